<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8"
    import="com.dortavel.commons.database.Row,com.dortavel.commons.util.DictDropList,com.dortavel.security.ext.SecurityExtApi,com.dortavel.security.entity.GisDistrict,java.util.List" %><%@ include file="/security/gis/h.jspf" %><%
    Row info = (Row) request.getAttribute("secGisDistrictInfo");
    List districts = SecurityExtApi.getAllDistricts();
%><html>
<head><title>修改区域</title></head>
<body>
<h1>修改区域</h1>
<% if (info == null) { %><p id="error">找不到该区域。</p><% } else { %>
<form method="post" action="secGisDistrictAction.do">
  <input type="hidden" name="method" value="update">
  <input type="hidden" name="DISTRICT_ID" value="<%= h(info.getString("DISTRICT_ID")) %>">
  <p>区域编码：<input type="text" name="DISTRICT_CODE" value="<%= h(info.getString("DISTRICT_CODE")) %>"></p>
  <p>区域名称：<input type="text" name="DISTRICT_NAME" value="<%= h(info.getString("DISTRICT_NAME")) %>"></p>
  <p>区域级别：<%= DictDropList.getDropList("DISTRICT_LEVEL", "GIS_DISTRICT_LEVEL", info.getString("DISTRICT_LEVEL"), "") %></p>
  <p>区域对应图层：<input type="text" name="DISTRICT_LAYER" value="<%= h(info.getString("DISTRICT_LAYER")) %>"></p>
  <p>区域图形查询条件：<input type="text" name="DISTRICT_WHERE" size="60" value="<%= h(info.getString("DISTRICT_WHERE")) %>"></p>
  <p>上级区域（现为 <%= h(info.getString("PARENT_NAME")) %>）：<select name="PARENT_ID"><option value="">（无）</option>
<% for (int i = 0; districts != null && i < districts.size(); i++) { GisDistrict d = (GisDistrict) districts.get(i);
       if (d.getDistrictId().equals(info.getString("DISTRICT_ID"))) continue; %>
    <option value="<%= d.getDistrictId() %>"<%= d.getDistrictId().equals(info.getString("PARENT_ID")) ? " selected" : "" %>><%= h(d.getDistrictName()) %></option>
<% } %></select></p>
  <p>注释：<input type="text" name="REMARK" size="60" value="<%= h(info.getString("REMARK")) %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<% } %>
<p><a href="secGisDistrictAction.do?method=list">区域列表</a></p>
</body>
</html>
