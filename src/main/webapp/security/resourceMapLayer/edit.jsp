<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object layer = request.getAttribute("resourceMapLayerInfo"); %><html>
<head><title>修改图层</title></head>
<body>
<p><a href="main.do">图层资源</a> <a href="list.do">图层列表</a></p>
<h1>修改图层 <%= f(layer, "LAYER_ID") %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="LAYER_ID" value="<%= f(layer, "LAYER_ID") %>">
<%@ include file="form.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="delete.do?LAYER_ID=<%= f(layer, "LAYER_ID") %>" onclick="return confirm('是否确认删除此记录')">删除</a></p>
</body>
</html>
