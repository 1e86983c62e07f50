<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>组织树</title>
<script>
// 树节点单击、双击时调用
function go(id) { location.href = "editMain.do?GROUP_ID=" + id; }
function dbGo(id) { location.href = "add.do?PARENT_ID=" + id; }
</script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">组织管理</a></p>
<p>单击组织查看，双击在其下新增组织。</p>
<%= request.getAttribute("xtree") == null ? "<p id=\"noTree\">没有可管理的组织</p>" : request.getAttribute("xtree") %>
</body>
</html>
