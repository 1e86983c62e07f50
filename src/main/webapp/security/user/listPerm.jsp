<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><html>
<head><title>用户的权限</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do">用户列表</a> <a href="editMain.do?USER_ID=<%= v(request, "USER_ID") %>">维护此用户</a></p>
<h1>用户的权限</h1>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
