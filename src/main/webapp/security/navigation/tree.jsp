<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>导航树</title>
<script>
// 树的节点单击修改该导航，双击在其下新增导航
function go(id) { location.href = "edit.do?NAV_ID=" + id; }
function dbGo(id) { location.href = "add.do?PARENT_ID=" + id; }
</script></head>
<body>
<p><a href="main.do">导航管理</a></p>
<%= request.getAttribute("xtree") == null ? "" : request.getAttribute("xtree") %>
</body>
</html>
