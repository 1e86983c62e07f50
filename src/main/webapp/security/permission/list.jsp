<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>权限列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="main.do">权限管理</a> <a href="add.do?PARENT_ID=1">新增权限</a></p>
<form method="get" action="list.do">
  权限名称：<input type="text" name="query_PERM_NAME" value="<%= h(request.getParameter("query_PERM_NAME")) %>">
  权限标识码：<input type="text" name="query_PERM_CODE" value="<%= h(request.getParameter("query_PERM_CODE")) %>">
  <input type="submit" value="查找">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
