<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>导入权限</title></head>
<body>
<p><a href="main.do">权限管理</a> <a href="tree.do">权限树</a></p>
<p id="result"><%= "true".equals(request.getAttribute("finish")) ? "导入完成！" : "" %></p>
</body>
</html>
