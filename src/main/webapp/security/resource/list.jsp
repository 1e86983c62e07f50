<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>资源列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="main.do">资源管理</a> <a href="add.do">新增资源</a></p>
<form method="get" action="list.do">
  资源名称：<input type="text" name="query_RESOURCE_NAME" value="<%= h(request.getParameter("query_RESOURCE_NAME")) %>">
  资源类型：<input type="text" name="query_RESOURCE_TYPE" value="<%= h(request.getParameter("query_RESOURCE_TYPE")) %>">
  <input type="submit" value="查找">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
