<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>角色分类树</title>
<script>
// 树的节点单击列出该分类下的角色，双击打开该分类
function go(id) { location.href = "listRole.do?PARENT_ID=" + id; }
function dbGo(id) { location.href = "editMain.do?ROLE_ID=" + id; }
</script></head>
<body>
<p><a href="main.do">角色管理</a></p>
<%= request.getAttribute("xtree") == null ? "" : request.getAttribute("xtree") %>
</body>
</html>
