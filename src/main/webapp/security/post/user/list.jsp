<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>岗位用户</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="../editMain.do?GROUP_ID=<%= request.getParameter("GROUP_ID") %>">返回岗位</a></p>
<%= request.getAttribute("listInfo") %>
</body>
</html>
