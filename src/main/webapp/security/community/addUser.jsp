<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String communityId = (String) request.getAttribute("COMMUNITY_ID");
%><html>
<head><title>群组新增用户</title></head>
<body>
<h1>群组 <%= communityId %> 新增用户</h1>
<form method="post" action="communityUsersAction.do">
  <input type="hidden" name="method" value="executeSaveUser">
  <input type="hidden" name="COMMUNITY_ID" value="<%= communityId %>">
  <p>用户ID（多个以逗号分隔）：<input type="text" name="USER_IDs"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="communityUsersAction.do?method=executeList&COMMUNITY_ID=<%= communityId %>">返回</a></p>
</body>
</html>
