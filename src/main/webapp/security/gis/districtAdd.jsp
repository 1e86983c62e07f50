<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8"
    import="com.dortavel.security.ext.SecurityExtApi,com.dortavel.security.entity.GisDistrict,java.util.List" %><%@ include file="/security/gis/h.jspf" %><%
    List districts = SecurityExtApi.getAllDistricts();
%><html>
<head><title>新增区域</title></head>
<body>
<h1>新增区域</h1>
<form method="post" action="secGisDistrictAction.do">
  <input type="hidden" name="method" value="create">
  <p>区域编码：<input type="text" name="DISTRICT_CODE"></p>
  <p>区域名称：<input type="text" name="DISTRICT_NAME"></p>
  <p>区域级别：<%= request.getAttribute("DISTRICT_LEVEL") %></p>
  <p>区域对应图层：<input type="text" name="DISTRICT_LAYER"></p>
  <p>区域图形查询条件：<input type="text" name="DISTRICT_WHERE" size="60"></p>
  <p>上级区域：<select name="PARENT_ID"><option value="">（无）</option>
<% for (int i = 0; districts != null && i < districts.size(); i++) { GisDistrict d = (GisDistrict) districts.get(i); %>
    <option value="<%= d.getDistrictId() %>"><%= h(d.getDistrictName()) %></option>
<% } %></select></p>
  <p>注释：<input type="text" name="REMARK" size="60"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="secGisDistrictAction.do?method=list">区域列表</a></p>
</body>
</html>
