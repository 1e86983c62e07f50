<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><% Object role = null; %><html>
<head><title>新增角色</title></head>
<body>
<p><a href="main.do">角色管理</a></p>
<h1>新增角色</h1>
<form method="post" action="save.do">
  <input type="hidden" name="CREATE_GROUP_ID" value="<%= h(request.getAttribute("CREATE_GROUP_ID")) %>">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
