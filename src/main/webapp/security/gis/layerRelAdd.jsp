<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/gis/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
    String sel = "";
%><html>
<head><title>新增角色关联的图层</title></head>
<body>
<h1>新增角色关联的图层</h1>
<form method="post" action="secGislayerRoleRelAction.do">
  <input type="hidden" name="method" value="create">
  <input type="hidden" name="GDR_ID" value="<%= h(rec.getString("GDR_ID")) %>">
<%@ include file="layerRelForm.jspf" %>
  <p>注释：<input type="text" name="REMARK" size="60"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="secGislayerRoleRelAction.do?method=list&GDR_ID=<%= h(rec.getString("GDR_ID")) %>">返回列表</a></p>
</body>
</html>
