<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/gis/h.jspf" %><html>
<head><title>角色关联的图层</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "关联已保存！" : "保存未成功。" %></p>
<p><a href="secGislayerRoleRelAction.do?method=list&GDR_ID=<%= h(request.getParameter("GDR_ID")) %>">返回列表</a></p>
</body>
</html>
