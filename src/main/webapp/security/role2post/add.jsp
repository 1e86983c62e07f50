<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String owner = h(request.getAttribute("ROLE_ID")); %><html>
<head><title>角色关联岗位</title></head>
<body>
<p><a href="list.do?ROLE_ID=<%= owner %>">返回列表</a></p>
<h1>角色关联岗位</h1>
<form method="post" action="save.do">
  <input type="hidden" name="ROLE_ID" value="<%= owner %>">
  <p>岗位ID（多个以逗号分隔）：<input type="text" name="GROUP_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
