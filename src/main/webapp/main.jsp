<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.security.ext.UserInfo" %><%
    UserInfo user = (UserInfo) session.getAttribute("userInfo");
%><html>
<head><title>权限管理</title></head>
<body>
<h1>权限管理</h1>
<p id="user">当前用户：<%= user.getUserName() %>（<%= user.getUserAccount() %>） <a href="/logout.do">退出</a></p>
<ul id="modules">
</ul>
</body>
</html>
