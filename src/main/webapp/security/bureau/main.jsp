<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>局别管理</title></head>
<body>
<h1>局别管理</h1>
<ul>
<li><a href="list.do">局别列表</a></li>
<li><a href="add.do">新增局别</a></li>
</ul>
<p><a href="/main.jsp">主页</a></p>
</body>
</html>
