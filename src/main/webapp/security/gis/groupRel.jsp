<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/gis/h.jspf" %><html>
<head><title>角色关联的组织</title><script src="/commons/common.js"></script></head>
<body>
<h1>角色关联的组织</h1>
<p><a href="/main.jsp">主页</a> <a href="secGislayerDistRoleAction.do?method=editMain&GDR_ID=<%= h(request.getParameter("GDR_ID")) %>">返回角色</a></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
