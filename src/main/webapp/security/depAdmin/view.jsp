<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="java.util.*,com.dortavel.security.entity.*" %><%
    DepAdminInfo admin = (DepAdminInfo) request.getAttribute("depAdminInfo1");
    java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
    if (admin == null) {
        out.print("<p id=\"error\">该用户不是部门管理员</p><p><a href=\"list.do\">部门管理员列表</a></p>");
        return;
    }
%><html>
<head><title>部门管理员</title></head>
<body>
<h1>部门管理员：<%= admin.getUserName() %>（<%= admin.getAccount() %>）</h1>
<p>有效：<%= admin.getValidInd() %> 有效期：<%= admin.getStartDate() == null ? "" : day.format(admin.getStartDate()) %> 至 <%= admin.getUptoDate() == null ? "" : day.format(admin.getUptoDate()) %></p>
<p>创建者：<%= admin.getCreateUserName() %> 办公电话：<%= admin.getOfficePhone() %> 手机：<%= admin.getMobile() %></p>
<h2>管理部门</h2>
<ul>
<% for (Iterator it = admin.getAdminDepList().iterator(); it.hasNext();) { Department dep = (Department) it.next(); %>
<li class="dep"><%= dep.getDepartmentName() %>（<%= dep.getDepartmentID() %>）</li>
<% } %>
</ul>
<h2>管理角色及其权限</h2>
<ul>
<% for (Iterator it = admin.getAdminRoleList().iterator(); it.hasNext();) { Role role = (Role) it.next(); %>
<li class="role"><%= role.getRoleName() %>（<%= role.getRoleID() %>）：<% for (Iterator p = role.getPermissions().iterator(); p.hasNext();) { Permission perm = (Permission) p.next(); %><%= perm.getPermName() %> <% } %></li>
<% } %>
</ul>
<p><a href="list.do">部门管理员列表</a></p>
</body>
</html>
