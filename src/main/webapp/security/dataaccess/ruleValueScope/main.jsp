<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><% String darId = h(request.getParameter("DAR_ID")); %><html>
<head><title>规则的字段值控制范围</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="rule.do?method=edit&DAR_ID=<%= darId %>">控制规则</a>
<a href="ruleValueScope.do?method=add&DAR_ID=<%= darId %>">新增字段值控制范围</a></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
