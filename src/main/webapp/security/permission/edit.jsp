<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object perm = request.getAttribute("permissionInfo"); %><html>
<head><title>修改权限</title></head>
<body>
<p><a href="main.do">权限管理</a> <a href="editMain.do?PERM_ID=<%= f(perm, "PERM_ID") %>">权限详情</a></p>
<h1>修改权限</h1>
<form method="post" action="update.do">
  <input type="hidden" name="PERM_ID" value="<%= f(perm, "PERM_ID") %>">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
