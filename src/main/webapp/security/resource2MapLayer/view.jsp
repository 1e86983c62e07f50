<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object rid = request.getAttribute("resource_id");
   Object layer = request.getAttribute("resourceMapLayerInfo"); %><html>
<head><title>资源的图层</title></head>
<body>
<p><a href="../resource/editMain.do?RESOURCE_ID=<%= h(rid) %>">资源详情</a></p>
<h1>资源 <%= h(rid) %> 关联的图层</h1>
<% if (layer == null) { %>
<p id="layer">未关联图层。 <a href="add.do?resource_id=<%= h(rid) %>">关联图层</a></p>
<% } else { %>
<table border="1" cellspacing="0" id="layer">
<tr><th>图层ID</th><th>图层名</th><th>SDE要素类名</th><th>图层组名</th><th>操作</th></tr>
<tr><td><%= f(layer, "LAYER_ID") %></td><td><%= f(layer, "LYR_NAME") %></td><td><%= f(layer, "DATA_FCLASS") %></td><td><%= f(layer, "LYR_GROUPNAME") %></td>
<td><a href="delete.do?resource_id=<%= h(rid) %>&layer_id=<%= f(layer, "LAYER_ID") %>" onclick="return confirm('是否确认解除关联')">解除关联</a></td></tr>
</table>
<% } %>
</body>
</html>
