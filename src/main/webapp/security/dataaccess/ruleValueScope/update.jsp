<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><html>
<head><title>字段值控制范围</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %></p>
<p><a href="ruleValueScope.do?method=list&DAR_ID=<%= h(request.getParameter("DAR_ID")) %>">字段值控制范围列表</a></p>
</body>
</html>
