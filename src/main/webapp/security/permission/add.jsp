<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object perm = request.getAttribute("rec"); %><html>
<head><title>新增权限</title></head>
<body>
<p><a href="main.do">权限管理</a></p>
<h1>新增权限</h1>
<form method="post" action="save.do">
<%@ include file="form.jspf" %>
  <p>链接地址：<input type="text" name="TO_URL" value="<%= f(perm, "TO_URL") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
