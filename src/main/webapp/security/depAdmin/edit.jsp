<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="java.util.*,com.dortavel.security.entity.*" %><%
    DepAdminInfo mine = (DepAdminInfo) request.getAttribute("depAdminInfo1");
    DepAdminInfo admin = (DepAdminInfo) request.getAttribute("depAdminInfo2");
    java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
    Set hasRoles = new HashSet();
    if (admin == null) {
        out.print("<p id=\"error\">该用户不是部门管理员</p><p><a href=\"list.do\">部门管理员列表</a></p>");
        return;
    }
%><html>
<head><title>修改部门管理员</title></head>
<body>
<h1>部门管理员：<%= admin.getUserName() %>（<%= admin.getAccount() %>）</h1>
<form method="post" action="update.do">
  <input type="hidden" name="DEPA_ID" value="<%= admin.getDepaId() %>">
  <input type="hidden" name="ADMIN_USER_ID" value="<%= admin.getUserId() %>">
  <p>有效（Y/N）：<input type="text" name="VALID_IND" value="<%= admin.getValidInd() %>"></p>
  <p>有效期：<input type="text" name="START_DATE" value="<%= admin.getStartDate() == null ? "" : day.format(admin.getStartDate()) %>">
     至 <input type="text" name="UPTO_DATE" value="<%= admin.getUptoDate() == null ? "" : day.format(admin.getUptoDate()) %>"></p>
  <p>显示全部按钮（Y/N）：<input type="text" name="DISPLAY_DETAIL" value="<%= admin.getDisplayDetail() %>"></p>
  <h2>管理部门（勾选的将被移除）</h2>
<% for (Iterator it = admin.getAdminDepList().iterator(); it.hasNext();) { Department dep = (Department) it.next(); %>
  <p class="dep"><input type="checkbox" name="DELETE_DEP_VALUE" value="<%= dep.getDepartmentID() %>"> <%= dep.getDepartmentName() %>（<%= dep.getDepartmentID() %>）</p>
<% } %>
  <p><a href="listGroup.do?DEP_ADMIN_ID=<%= admin.getUserId() %>">添加管理部门</a></p>
  <h2>管理角色（勾选的将被移除）</h2>
<% for (Iterator it = admin.getAdminRoleList().iterator(); it.hasNext();) { Role role = (Role) it.next(); hasRoles.add(role.getRoleID()); %>
  <p class="role"><input type="checkbox" name="DELETE_ROLE_VALUE" value="<%= role.getRoleID() %>"> <%= role.getRoleName() %>（<%= role.getRoleID() %>）</p>
<% } %>
  <h2>可添加的管理角色</h2>
<% for (Iterator it = mine.getAdminRoleList().iterator(); it.hasNext();) { Role role = (Role) it.next(); if (hasRoles.contains(role.getRoleID())) continue; %>
  <p class="addRole"><input type="checkbox" name="ADD_ROLE_VALUE" value="<%= role.getRoleID() %>"> <%= role.getRoleName() %>（<%= role.getRoleID() %>）</p>
<% } %>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="list.do">部门管理员列表</a></p>
</body>
</html>
