<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>列表</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
