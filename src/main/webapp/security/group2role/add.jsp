<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/group/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
%><html>
<head><title>关联角色</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?GROUP_ID=<%= h(rec.getString("GROUP_ID")) %>">返回</a></p>
<h2>关联角色</h2>
<p>部门管理员角色ID：<span id="depManagerId"><%= h(request.getAttribute("dep_manager_id")) %></span></p>
<% if ("true".equals(request.getAttribute("isDepManager"))) { %>
<p>可分配的角色ID：<span id="assignableRoleIDs"><%= h(request.getAttribute("assignableRoleIDs")) %></span></p>
<% } %>
<form method="post" action="save.do">
<input type="hidden" name="GROUP_ID" value="<%= h(rec.getString("GROUP_ID")) %>">
<input type="hidden" name="postType" value="<%= h(rec.getString("postType")) %>">
角色ID（多个以逗号分隔） <input name="ROLE_IDs">
<input type="submit" value="保存">
</form>
<p><a href="/security/role/list.do">角色列表</a></p>
</body>
</html>
