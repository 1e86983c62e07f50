<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object id = request.getAttribute("LAYER_ID") != null ? request.getAttribute("LAYER_ID") : request.getParameter("LAYER_ID");
   String from = String.valueOf(request.getAttribute("javax.servlet.forward.servlet_path")); %><html>
<head><title>图层</title></head>
<body>
<p id="result">操作成功！</p>
<p><a href="main.do">图层资源</a> <a href="list.do">图层列表</a>
<% if (id != null && !from.endsWith("/delete.do")) { %> <a href="editMain.do?LAYER_ID=<%= h(id) %>">图层 <%= h(id) %></a><% } %></p>
</body>
</html>
