<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String owner = f(request.getAttribute("rec"), "ROLE_ID"); %><html>
<head><title>角色关联组织</title></head>
<body>
<p><a href="list.do?ROLE_ID=<%= owner %>">返回列表</a></p>
<h1>角色关联组织</h1>
<% if (request.getAttribute("rootGroupIDs") != null) { %><p>角色可用的组织：<%= h(request.getAttribute("rootGroupIDs")) %></p><% } %>
<% if (request.getAttribute("allRelatedGroupIDs") != null) { %><p>可选的组织：<%= h(request.getAttribute("allRelatedGroupIDs")) %></p><% } %>
<% if (request.getAttribute("unselectableGroupIDs") != null) { %><p>不可选的组织：<%= h(request.getAttribute("unselectableGroupIDs")) %></p><% } %>
<form method="post" action="save.do">
  <input type="hidden" name="ROLE_ID" value="<%= owner %>">
  <p>组织ID（多个以逗号分隔）：<input type="text" name="GROUP_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
