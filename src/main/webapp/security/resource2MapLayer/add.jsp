<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% String rid = f(request.getAttribute("rec"), "resource_id"); %><html>
<head><title>关联图层</title></head>
<body>
<p><a href="view.do?resource_id=<%= rid %>">返回</a></p>
<h1>资源 <%= rid %> 关联图层</h1>
<form method="post" action="save.do">
  <input type="hidden" name="resource_id" value="<%= rid %>">
  <p>图层ID：<input type="text" name="layer_id"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
