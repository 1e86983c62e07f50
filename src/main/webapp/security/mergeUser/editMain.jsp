<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/group/h.jspf" %><%
    Object userId = request.getAttribute("USER_ID");
%><html>
<head><title>合并用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do">合并用户列表</a></p>
<p>用户ID：<span id="userId"><%= h(userId) %></span></p>
<p><a href="/security/user/editMain.do?USER_ID=<%= h(userId) %>">查看该用户</a></p>
</body>
</html>
