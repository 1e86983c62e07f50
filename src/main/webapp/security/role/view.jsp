<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><% Object role = request.getAttribute("roleInfo"); %><html>
<head><title>角色</title></head>
<body>
<p><a href="main.do">角色管理</a></p>
<table border="1" cellspacing="0" id="role">
<tr><th>角色ID</th><td><%= f(role, "ROLE_ID") %></td></tr>
<tr><th>角色名</th><td><%= f(role, "ROLE_NAME") %></td></tr>
<tr><th>类型</th><td><%= f(role, "TYPE") %></td></tr>
<tr><th>所属分类</th><td><%= f(role, "PARENT_ID") %></td></tr>
<tr><th>排序</th><td><%= f(role, "TURN") %></td></tr>
<tr><th>可用组织</th><td><%= f(role, "CREATE_GROUP_ID") %></td></tr>
<tr><th>备注</th><td><%= f(role, "REMARK") %></td></tr>
</table>
</body>
</html>
