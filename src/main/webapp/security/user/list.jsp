<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><html>
<head><title>用户列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>用户列表</h1>
<%@ include file="search.jspf" %>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
