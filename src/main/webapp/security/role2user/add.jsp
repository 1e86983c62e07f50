<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String owner = f(request.getAttribute("rec"), "ROLE_ID"); %><html>
<head><title>角色关联用户</title></head>
<body>
<p><a href="list.do?ROLE_ID=<%= owner %>">返回列表</a></p>
<h1>角色关联用户</h1>
<% if (request.getAttribute("rootGroupIDs") != null) { %><p>角色可用的组织：<%= h(request.getAttribute("rootGroupIDs")) %></p><% } %>
<% if (request.getAttribute("allRelatedGroupIDs") != null) { %><p>可选的组织：<%= h(request.getAttribute("allRelatedGroupIDs")) %></p><% } %>
<% if (request.getAttribute("unselectableGroupIDs") != null) { %><p>不可选的组织：<%= h(request.getAttribute("unselectableGroupIDs")) %></p><% } %>
<form method="post" action="save.do">
  <input type="hidden" name="ROLE_ID" value="<%= owner %>">
  <input type="hidden" name="role_name" value="<%= f(request.getAttribute("rec"), "role_name") %>">
<% if ("部门管理员".equals(f(request.getAttribute("rec"), "role_name"))) { %>
  <p>授权管理的组织ID：<input type="text" name="manage_group_ids"></p>
  <p>授权管理的组织名称：<input type="text" name="manage_group_names"></p>
<% } %>
  <p>用户ID（多个以逗号分隔）：<input type="text" name="USER_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
