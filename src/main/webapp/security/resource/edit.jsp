<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object res = request.getAttribute("resourceInfo"); %><html>
<head><title>修改资源</title></head>
<body>
<p><a href="main.do">资源管理</a> <a href="editMain.do?RESOURCE_ID=<%= f(res, "RESOURCE_ID") %>">资源详情</a></p>
<h1>修改资源</h1>
<form method="post" action="update.do">
  <input type="hidden" name="RESOURCE_ID" value="<%= f(res, "RESOURCE_ID") %>">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
