<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>通用岗位列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="main.do">通用岗位</a> <a href="tree.do">通用岗位树</a></p>
<form method="post" action="list.do">
  岗位名称：<input type="text" name="query_GROUP_NAME" value="<%= request.getParameter("query_GROUP_NAME") == null ? "" : request.getParameter("query_GROUP_NAME") %>">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") %>
</body>
</html>
