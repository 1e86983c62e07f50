<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String owner = f(request.getAttribute("rec"), "RESOURCE_ID"); %><html>
<head><title>资源关联权限</title></head>
<body>
<p><a href="list.do?RESOURCE_ID=<%= owner %>">返回列表</a></p>
<h1>资源关联权限</h1>
<form method="post" action="save.do">
  <input type="hidden" name="RESOURCE_ID" value="<%= owner %>">
  <p>权限ID（多个以逗号分隔）：<input type="text" name="PERM_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
