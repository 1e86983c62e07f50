<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String owner = f(request.getAttribute("rec"), "PERM_ID"); %><html>
<head><title>权限关联角色</title></head>
<body>
<p><a href="list.do?PERM_ID=<%= owner %>">返回列表</a></p>
<h1>权限关联角色</h1>
<form method="post" action="save.do">
  <input type="hidden" name="PERM_ID" value="<%= owner %>">
  <p>角色ID（多个以逗号分隔）：<input type="text" name="ROLE_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
