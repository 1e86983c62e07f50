<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><html>
<head><title>用户所属组织</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="../user/list.do">用户列表</a> <a href="../user/editMain.do?USER_ID=<%= v(request, "USER_ID") %>">维护此用户</a></p>
<h1>用户所属组织</h1>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
