<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>历史组织列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="/security/grouphistAction.do?method=main">组织历史</a></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
