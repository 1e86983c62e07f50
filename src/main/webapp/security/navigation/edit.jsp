<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object nav = request.getAttribute("navigationInfo"); %><html>
<head><title>修改导航</title></head>
<body>
<p><a href="main.do">导航管理</a> <a href="tree.do">导航树</a></p>
<h1>修改导航 <%= f(nav, "NAV_ID") %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="NAV_ID" value="<%= f(nav, "NAV_ID") %>">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="add.do?PARENT_ID=<%= f(nav, "NAV_ID") %>">新增下级导航</a>
 <a href="delete.do?NAV_ID=<%= f(nav, "NAV_ID") %>" onclick="return confirm('是否确认删除此记录')">删除</a></p>
</body>
</html>
