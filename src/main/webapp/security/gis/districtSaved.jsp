<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>区域</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "区域已保存！" : "保存未成功。" %>
<% if (request.getAttribute("DISTRICT_ID") != null) { %>新区域ID：<%= request.getAttribute("DISTRICT_ID") %><% } %></p>
<p><a href="secGisDistrictAction.do?method=list">区域列表</a> <a href="secGisDistrictAction.do?method=add">继续新增</a></p>
</body>
</html>
