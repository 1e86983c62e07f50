<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>权限转授</title><script src="/commons/common.js"></script></head>
<body>
<h1>权限转授</h1>
<p><a href="/main.jsp">主页</a> <a href="secUserPermDevolveAction.do?method=add">新增转授</a></p>
<form method="post" action="secUserPermDevolveAction.do">
  <input type="hidden" name="method" value="list">
  委托人姓名：<input type="text" name="query_FROM_USER_NAME">
  代理人姓名：<input type="text" name="query_TO_USER_NAME">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
