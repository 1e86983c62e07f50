<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>GIS 区域</title><script src="/commons/common.js"></script></head>
<body>
<h1>GIS 区域</h1>
<p><a href="/main.jsp">主页</a> <a href="secGisDistrictAction.do?method=add">新增区域</a></p>
<form method="post" action="secGisDistrictAction.do">
  <input type="hidden" name="method" value="list">
  区域编码：<input type="text" name="query_DISTRICT_CODE">
  区域名称：<input type="text" name="query_DISTRICT_NAME">
  <input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
