<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>角色的权限</title></head>
<body>
<h1>角色 <%= request.getParameter("ROLE_ID") %> 的权限</h1>
<%= request.getAttribute("permList") %>
</body>
</html>
