<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>通用岗位树</title>
<script>
function go(id) { location.href = "editMain.do?GROUP_ID=" + id; }
function dbGo(id) { go(id); }
</script></head>
<body>
<p><a href="main.do">通用岗位</a> <a href="list.do">通用岗位列表</a></p>
<%= request.getAttribute("xtree") %>
</body>
</html>
