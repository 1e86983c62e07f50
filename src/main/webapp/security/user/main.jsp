<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><html>
<head><title>用户管理</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>用户管理</h1>
<%@ include file="search.jspf" %>
</body>
</html>
