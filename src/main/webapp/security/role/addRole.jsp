<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>新增关联</title></head>
<body>
<p><a href="main.do">角色管理</a> <a href="listRole.do?PARENT_ID=<%= h(request.getParameter("PARENT_ID")) %>">分类下的角色</a></p>
<h1>把角色归入分类 <%= h(request.getParameter("PARENT_ID")) %></h1>
<form method="post" action="updateRelation.do">
  <input type="hidden" name="relation" value="add">
  <input type="hidden" name="PARENT_ID" value="<%= h(request.getParameter("PARENT_ID")) %>">
  <p>角色ID（多个以逗号分隔）：<input type="text" name="ROLE_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
