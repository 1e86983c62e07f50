<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/gis/h.jspf" %><%
    Row info = (Row) request.getAttribute("secGisroleGroupRelInfo");
%><html>
<head><title>修改角色关联的组织</title></head>
<body>
<h1>修改角色关联的组织</h1>
<% if (info == null) { %><p id="error">找不到该关联。</p><% } else { String sel = info.getString("GROUP_ID"); %>
<form method="post" action="secGisroleGroupRelAction.do">
  <input type="hidden" name="method" value="update">
  <input type="hidden" name="GGR_ID" value="<%= h(info.getString("GGR_ID")) %>">
  <input type="hidden" name="GDR_ID" value="<%= h(info.getString("GDR_ID")) %>">
<%@ include file="groupRelForm.jspf" %>
  <p>注释：<input type="text" name="REMARK" size="60" value="<%= h(info.getString("REMARK")) %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<% } %>
<p><a href="secGisroleGroupRelAction.do?method=list&GDR_ID=<%= h(request.getParameter("GDR_ID")) %>">返回列表</a></p>
</body>
</html>
