<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><% Object role = request.getAttribute("roleInfo");
   String id = f(role, "ROLE_ID");
   String name = java.net.URLEncoder.encode(f(role, "ROLE_NAME"), "GBK"); %><html>
<head><title>角色：<%= f(role, "ROLE_NAME") %></title></head>
<body>
<p><a href="main.do">角色管理</a></p>
<h1>角色：<%= f(role, "ROLE_NAME") %>（<%= id %>）</h1>
<p>类型：<%= f(role, "TYPE") %> 所属分类：<%= f(role, "PARENT_ID") %> 排序：<%= f(role, "TURN") %> 备注：<%= f(role, "REMARK") %></p>
<ul>
<li><a href="view.do?ROLE_ID=<%= id %>">查看</a></li>
<li><a href="edit.do?ROLE_ID=<%= id %>">修改</a></li>
<li><a href="../role2permission/list.do?ROLE_ID=<%= id %>">权限</a></li>
<li><a href="../role2user/list.do?ROLE_ID=<%= id %>&role_name=<%= name %>">用户</a></li>
<li><a href="../role2group/list.do?ROLE_ID=<%= id %>&role_name=<%= name %>">组织</a></li>
<li><a href="../role2post/list.do?ROLE_ID=<%= id %>&role_name=<%= name %>">岗位</a></li>
<li><a href="../role2commonsPost/list.do?ROLE_ID=<%= id %>&role_name=<%= name %>">通用岗位</a></li>
<li><a href="listRole.do?PARENT_ID=<%= id %>">分类下的角色</a></li>
<li><a href="delete.do?ROLE_ID=<%= id %>" onclick="return confirm('是否确认删除此记录')">删除</a></li>
</ul>
</body>
</html>
