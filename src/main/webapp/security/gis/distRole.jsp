<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>图层区域控制角色</title><script src="/commons/common.js"></script></head>
<body>
<h1>图层区域控制角色</h1>
<p><a href="/main.jsp">主页</a> <a href="secGislayerDistRoleAction.do?method=add">新增角色</a></p>
<form method="post" action="secGislayerDistRoleAction.do">
  <input type="hidden" name="method" value="list">
  角色名称：<input type="text" name="query_ROLE_NAME">
  区域编码：<input type="text" name="query_DISTRICT_CODE">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
