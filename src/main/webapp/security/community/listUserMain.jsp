<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String communityId = request.getParameter("COMMUNITY_ID");
%><html>
<head><title>群组用户</title></head>
<body>
<h1>群组 <%= communityId %> 的用户</h1>
<ul>
<li><a href="communityAction.do?method=executeListUser&COMMUNITY_ID=<%= communityId %>">全部用户（按条件选出的与手工添加的）</a></li>
<li><a href="communityUsersAction.do?method=executeList&COMMUNITY_ID=<%= communityId %>">手工添加的用户</a></li>
</ul>
<p><a href="communityAction.do?method=executeList">群组列表</a></p>
</body>
</html>
