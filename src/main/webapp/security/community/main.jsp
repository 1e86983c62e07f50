<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>群组管理</title></head>
<body>
<h1>群组管理</h1>
<ul>
<li><a href="communityAction.do?method=executeList">群组列表</a></li>
<li><a href="communityAction.do?method=executeAdd">新增群组</a></li>
</ul>
<p><a href="/main.jsp">主页</a></p>
</body>
</html>
