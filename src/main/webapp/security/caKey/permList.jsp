<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>用户的权限</title></head>
<body>
<h1>用户 <%= request.getParameter("USER_ID") %> 的权限</h1>
<%= request.getAttribute("listInfo") %>
<p><a href="main.jsp">CA 密钥</a></p>
</body>
</html>
