<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><html>
<head><title>历史用户</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>历史用户</h1>
<%@ include file="search.jspf" %>
</body>
</html>
