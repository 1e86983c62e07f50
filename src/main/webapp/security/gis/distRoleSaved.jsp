<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/gis/h.jspf" %><%
    Row info = (Row) request.getAttribute("secGislayerDistRoleInfo");
    String gdrId = info != null ? info.getString("GDR_ID") : request.getParameter("GDR_ID");
%><html>
<head><title>图层区域控制角色</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "角色已保存！" : "保存未成功。" %></p>
<% if (info != null) { %>
<p id="saved">角色：<%= h(info.getString("ROLE_NAME")) %>，区域编码：<%= h(info.getString("DISTRICT_CODE")) %>，依赖的功能权限：<%= h(info.getString("PERM_NAME")) %></p>
<% } %>
<p><a href="secGislayerRoleRelAction.do?method=list&GDR_ID=<%= h(gdrId) %>">关联的图层</a>
   <a href="secGisroleGroupRelAction.do?method=list&GDR_ID=<%= h(gdrId) %>">关联的组织</a>
   <a href="secGislayerDistRoleAction.do?method=list">角色列表</a></p>
</body>
</html>
