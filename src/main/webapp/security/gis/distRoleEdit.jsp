<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/gis/h.jspf" %><%
    Row info = (Row) request.getAttribute("secGislayerDistRoleInfo");
    String gdrId = info.getString("GDR_ID");
    String selDistrict = info.getString("DISTRICT_ID"), selPerm = info.getString("PERM_ID");
%><html>
<head><title>修改图层区域控制角色</title></head>
<body>
<h1>修改图层区域控制角色</h1>
<p><a href="secGislayerRoleRelAction.do?method=list&GDR_ID=<%= h(gdrId) %>">关联的图层</a>
   <a href="secGisroleGroupRelAction.do?method=list&GDR_ID=<%= h(gdrId) %>">关联的组织</a></p>
<form method="post" action="secGislayerDistRoleAction.do">
  <input type="hidden" name="method" value="update">
  <input type="hidden" name="GDR_ID" value="<%= h(gdrId) %>">
  <p>角色名称：<input type="text" name="ROLE_NAME" value="<%= h(info.getString("ROLE_NAME")) %>"></p>
<%@ include file="distRoleForm.jspf" %>
  <p>注释：<input type="text" name="REMARK" size="60" value="<%= h(info.getString("REMARK")) %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="secGislayerDistRoleAction.do?method=list">角色列表</a></p>
</body>
</html>
