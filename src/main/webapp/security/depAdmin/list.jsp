<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>部门管理员</title><script src="/commons/common.js"></script></head>
<body>
<h1>部门管理员</h1>
<p><a href="/main.jsp">主页</a> <a href="add.do">新增部门管理员</a> <a href="role/main.do">为用户分配角色</a></p>
<form method="post" action="list.do">
  帐号：<input type="text" name="query_ACCOUNT" value="<%= request.getParameter("query_ACCOUNT") == null ? "" : request.getParameter("query_ACCOUNT") %>">
  姓名：<input type="text" name="query_USER_NAME" value="<%= request.getParameter("query_USER_NAME") == null ? "" : request.getParameter("query_USER_NAME") %>">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") %>
</body>
</html>
