<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>局别列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="main.do">局别管理</a> <a href="add.do">新增局别</a></p>
<form method="post" action="list.do">
  局简称：<input type="text" name="query_BUREAU_CHI_NAME" value="<%= request.getParameter("query_BUREAU_CHI_NAME") == null ? "" : request.getParameter("query_BUREAU_CHI_NAME") %>">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") %>
</body>
</html>
