<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object id = request.getAttribute("NAV_ID") != null ? request.getAttribute("NAV_ID") : request.getParameter("NAV_ID");
   String from = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")); %><html>
<head><title>导航</title></head>
<body>
<p id="result"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功！" : "操作成功！" %></p>
<p><a href="main.do">导航管理</a> <a href="tree.do">导航树</a>
<% if (id != null && !from.endsWith("/delete.do")) { %> <a href="edit.do?NAV_ID=<%= h(id) %>">导航 <%= h(id) %></a><% } %></p>
</body>
</html>
