<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>导出权限</title></head>
<body>
<p><a href="main.do">权限管理</a></p>
<p id="result">导出完成！<% if (request.getAttribute("fileName") != null) { %>文件：<span id="fileName"><%= h(request.getAttribute("fileName")) %></span><% } %></p>
</body>
</html>
