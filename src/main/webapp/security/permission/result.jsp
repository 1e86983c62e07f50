<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object id = request.getAttribute("PERM_ID") != null ? request.getAttribute("PERM_ID") : request.getParameter("PERM_ID");
   String from = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")); %><html>
<head><title>权限</title></head>
<body>
<p id="result"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功！" : "操作成功！" %></p>
<p><a href="main.do">权限管理</a> <a href="list.do">权限列表</a> <a href="tree.do">权限树</a>
<% if (id != null && !from.endsWith("/delete.do")) { %> <a href="editMain.do?PERM_ID=<%= h(id) %>">权限详情</a><% } %></p>
</body>
</html>
