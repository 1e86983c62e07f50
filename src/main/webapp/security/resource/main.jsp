<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>资源管理</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>资源管理</h1>
<ul>
<li><a href="list.do">资源列表</a></li>
<li><a href="add.do">新增资源</a></li>
<li><a href="../resourceMapLayer/main.do">图层资源</a></li>
</ul>
</body>
</html>
