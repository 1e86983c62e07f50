<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>导航管理</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>导航管理</h1>
<ul>
<li><a href="tree.do">导航树</a></li>
<li><a href="list.do">导航列表</a></li>
<li><a href="add.do?PARENT_ID=1">新增导航</a></li>
<li><a href="listResource.do">我的导航</a></li>
</ul>
</body>
</html>
