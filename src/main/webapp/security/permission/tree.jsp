<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>权限树</title>
<script>
// 树的节点单击打开该权限，双击修改该权限
function go(id) { location.href = "editMain.do?PERM_ID=" + id; }
function dbGo(id) { location.href = "edit.do?PERM_ID=" + id; }
</script></head>
<body>
<p><a href="main.do">权限管理</a></p>
<%= request.getAttribute("xtree") == null ? "" : request.getAttribute("xtree") %>
</body>
</html>
