<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><% String dacId = h(request.getParameter("DAC_ID")); %><html>
<head><title>控制规则</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="rule.do?method=listColumn">控制字段列表</a>
<a href="rule.do?method=add&DAC_ID=<%= dacId %>">新增规则</a>
<a href="ctrlColumnAttr.do?method=list&DAC_ID=<%= dacId %>">控制字段属性</a></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
