<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/gis/h.jspf" %><%
    String selDistrict = "", selPerm = "";
%><html>
<head><title>新增图层区域控制角色</title></head>
<body>
<h1>新增图层区域控制角色</h1>
<form method="post" action="secGislayerDistRoleAction.do">
  <input type="hidden" name="method" value="create">
  <p>角色名称：<input type="text" name="ROLE_NAME"></p>
<%@ include file="distRoleForm.jspf" %>
  <p>注释：<input type="text" name="REMARK" size="60"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="secGislayerDistRoleAction.do?method=list">角色列表</a></p>
</body>
</html>
