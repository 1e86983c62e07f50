<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><% Object role = request.getAttribute("roleInfo"); %><html>
<head><title>修改角色</title></head>
<body>
<p><a href="main.do">角色管理</a> <a href="editMain.do?ROLE_ID=<%= f(role, "ROLE_ID") %>">角色详情</a></p>
<h1>修改角色</h1>
<form method="post" action="update.do">
  <input type="hidden" name="ROLE_ID" value="<%= f(role, "ROLE_ID") %>">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
