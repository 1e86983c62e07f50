<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><% Object id = request.getAttribute("ROLE_ID") != null ? request.getAttribute("ROLE_ID") : request.getParameter("ROLE_ID");
   String from = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")); %><html>
<head><title>角色</title></head>
<body>
<p id="result"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功！" : "操作成功！" %></p>
<p><a href="main.do">角色管理</a> <a href="list.do">角色列表</a>
<% if (request.getParameter("relation") != null) { %> <a href="listRole.do?PARENT_ID=<%= h(request.getParameter("PARENT_ID")) %>">分类下的角色</a><% } %>
<% if (id != null && !from.endsWith("/delete.do")) { %> <a href="editMain.do?ROLE_ID=<%= h(id) %>">角色详情</a><% } %></p>
</body>
</html>
