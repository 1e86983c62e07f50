<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String communityId = request.getParameter("COMMUNITY_ID");
%><html>
<head><title>群组全部用户</title></head>
<body>
<h1>群组 <%= communityId %> 的全部用户</h1>
<form method="post" action="communityAction.do">
  <input type="hidden" name="method" value="executeListUser">
  <input type="hidden" name="COMMUNITY_ID" value="<%= communityId %>">
  姓名：<input type="text" name="USER_NAME"> 帐号：<input type="text" name="ACCOUNT">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") %>
<p><a href="listUserMain.jsp?COMMUNITY_ID=<%= communityId %>">返回</a></p>
</body>
</html>
