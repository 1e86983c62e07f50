<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object id = request.getAttribute("RESOURCE_ID") != null ? request.getAttribute("RESOURCE_ID") : request.getParameter("RESOURCE_ID");
   String from = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")); %><html>
<head><title>资源</title></head>
<body>
<p id="result"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功！" : "操作成功！" %></p>
<p><a href="main.do">资源管理</a> <a href="list.do">资源列表</a>
<% if (id != null && !from.endsWith("/delete.do")) { %> <a href="editMain.do?RESOURCE_ID=<%= h(id) %>">资源详情</a><% } %></p>
</body>
</html>
