<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>岗位树</title>
<script>
function go(id, type) { location.href = type == "P" ? "editMain.do?GROUP_ID=" + id : "add.do?PARENT_ID=" + id; }
function dbGo(id, type) { go(id, type); }
</script></head>
<body>
<p><a href="main.do">岗位管理</a> <a href="list.do">岗位列表</a></p>
<%= request.getAttribute("xtree") %>
</body>
</html>
