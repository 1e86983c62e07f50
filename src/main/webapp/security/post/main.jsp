<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>岗位管理</title></head>
<body>
<h1>岗位管理</h1>
<ul>
<li><a href="tree.do">岗位树</a>（点击组织在其下新增岗位，点击岗位进入岗位维护）</li>
<li><a href="list.do">岗位列表</a></li>
<li><a href="../commonsPost/main.do">通用岗位</a></li>
</ul>
<p><a href="/main.jsp">主页</a></p>
</body>
</html>
