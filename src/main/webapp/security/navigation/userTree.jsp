<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>我的导航</title>
<script>
// 没有链接地址的节点（导航分类）不做什么
function go(id) { }
function dbGo(id) { }
</script></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<%= request.getAttribute("xtree") == null ? "" : request.getAttribute("xtree") %>
</body>
</html>
