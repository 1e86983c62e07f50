<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>群组列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="communityAction.do?method=executeMain">群组管理</a> <a href="communityAction.do?method=executeAdd">新增群组</a></p>
<form method="post" action="communityAction.do">
  <input type="hidden" name="method" value="executeList">
  群组名称：<input type="text" name="query_NAME" value="<%= request.getParameter("query_NAME") == null ? "" : request.getParameter("query_NAME") %>">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") %>
</body>
</html>
