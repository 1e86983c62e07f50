<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><html>
<head><title>选择角色</title><script src="/commons/common.js"></script></head>
<body>
<h1>选择角色</h1>
<form method="post" action="selectRoles.do">
  <input type="hidden" name="USER_ID" value="<%= v(request, "USER_ID") %>">
  角色名称：<input type="text" name="query_ROLE_NAME" value="<%= v(request, "query_ROLE_NAME") %>">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listinfo") == null ? "" : request.getAttribute("listinfo") %>
<p><a href="add.do?USER_ID=<%= v(request, "USER_ID") %>">返回新增用户的角色</a></p>
</body>
</html>
