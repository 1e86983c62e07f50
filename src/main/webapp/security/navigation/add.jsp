<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object nav = request.getAttribute("rec"); %><html>
<head><title>新增导航</title></head>
<body>
<p><a href="main.do">导航管理</a></p>
<h1>新增导航</h1>
<form method="post" action="save.do">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
