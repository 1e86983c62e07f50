<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>用户的角色</title><script src="/commons/common.js"></script></head>
<body>
<h1>用户 <%= request.getParameter("USER_ID") %> 的角色</h1>
<%= request.getAttribute("listRole") == null ? "<p id=\"error\">无法列出角色</p>" : request.getAttribute("listRole") %>
<form method="post" action="save.do">
  <input type="hidden" name="USER_ID" value="<%= request.getParameter("USER_ID") %>">
  <input type="hidden" name="PARENT_ID" value="<%= request.getParameter("PARENT_ID") == null ? "-1" : request.getParameter("PARENT_ID") %>">
  <p>授予的角色ID（每个后跟逗号，如 3,4,）：<input type="text" name="selectTr"></p>
  <p>收回的角色ID（每个后跟逗号）：<input type="text" name="unSelectTr"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="main.do?USER_ID=<%= request.getParameter("USER_ID") %>">返回</a></p>
</body>
</html>
