<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>图层列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="main.do">图层资源</a> <a href="add.do">新增图层</a></p>
<form method="get" action="list.do">
  图层名：<input type="text" name="query_LYR_NAME" value="<%= h(request.getParameter("query_LYR_NAME")) %>">
  <input type="submit" value="查找">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
