<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/gis/h.jspf" %><%
    Row info = (Row) request.getAttribute("secGislayerRoleRelInfo");
%><html>
<head><title>修改角色关联的图层</title></head>
<body>
<h1>修改角色关联的图层</h1>
<% if (info == null) { %><p id="error">找不到该关联。</p><% } else { String sel = info.getString("LAYER_ID"); %>
<form method="post" action="secGislayerRoleRelAction.do">
  <input type="hidden" name="method" value="update">
  <input type="hidden" name="GRR_ID" value="<%= h(info.getString("GRR_ID")) %>">
  <input type="hidden" name="GDR_ID" value="<%= h(info.getString("GDR_ID")) %>">
<%@ include file="layerRelForm.jspf" %>
  <p>注释：<input type="text" name="REMARK" size="60" value="<%= h(info.getString("REMARK")) %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<% } %>
<p><a href="secGislayerRoleRelAction.do?method=list&GDR_ID=<%= h(request.getParameter("GDR_ID")) %>">返回列表</a></p>
</body>
</html>
