<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>图层资源</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="../resource/main.do">资源管理</a></p>
<h1>图层资源</h1>
<ul>
<li><a href="list.do">图层列表</a></li>
<li><a href="add.do">新增图层</a></li>
</ul>
</body>
</html>
