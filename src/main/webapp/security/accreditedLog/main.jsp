<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>授权日志</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>授权日志</h1>
<form method="get" action="list.do">
  <p>操作类型：<input type="text" name="query_TYPE">
  角色名：<input type="text" name="query_ROLE_NAME">
  权限名：<input type="text" name="query_PERM_NAME">
  操作人：<input type="text" name="query_CREATOR_NAME">
  <input type="submit" value="查询"></p>
</form>
<p><a href="list.do">全部日志</a></p>
</body>
</html>
