<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String owner = f(request.getAttribute("rec"), "ROLE_ID"); %><html>
<head><title>角色关联权限</title></head>
<body>
<p><a href="list.do?ROLE_ID=<%= owner %>">返回列表</a></p>
<h1>角色关联权限</h1>
<% if (request.getAttribute("allRelatedPermIDs") != null) { %><p>可见的权限：<%= h(request.getAttribute("allRelatedPermIDs")) %></p><% } %>
<% if (request.getAttribute("unselectablePermIDs") != null) { %><p>不可选的权限：<%= h(request.getAttribute("unselectablePermIDs")) %></p><% } %>
<form method="post" action="save.do">
  <input type="hidden" name="ROLE_ID" value="<%= owner %>">
  <p>权限ID（多个以逗号分隔）：<input type="text" name="PERM_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
