<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String communityId = (String) request.getAttribute("COMMUNITY_ID");
%><html>
<head><title>群组维护</title></head>
<body>
<h1>群组 <%= communityId %></h1>
<ul>
<li><a href="communityAction.do?method=executeEdit&COMMUNITY_ID=<%= communityId %>">修改群组信息</a></li>
<li><a href="listUserMain.jsp?COMMUNITY_ID=<%= communityId %>">群组用户</a></li>
</ul>
<p><a href="communityAction.do?method=executeList">群组列表</a></p>
</body>
</html>
