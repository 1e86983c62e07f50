<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/gis/h.jspf" %><html>
<head><title>权限转授</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "权限转授已保存！" : "保存未成功。" %>
<% if (request.getAttribute("UPD_ID") != null) { %>新转授记录ID：<%= h(request.getAttribute("UPD_ID")) %><% } %></p>
<p><a href="secUserPermDevolveAction.do?method=list">转授列表</a> <a href="secUserPermDevolveAction.do?method=add">继续新增</a></p>
</body>
</html>
