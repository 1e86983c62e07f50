<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String communityId = request.getParameter("COMMUNITY_ID");
%><html>
<head><title>群组手工添加的用户</title></head>
<body>
<h1>群组 <%= communityId %> 手工添加的用户</h1>
<%= request.getAttribute("listInfo") %>
<p><a href="listUserMain.jsp?COMMUNITY_ID=<%= communityId %>">返回</a></p>
</body>
</html>
