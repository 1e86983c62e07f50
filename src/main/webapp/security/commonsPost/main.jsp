<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>通用岗位</title></head>
<body>
<h1>通用岗位</h1>
<ul>
<li><a href="tree.do">通用岗位树</a>（点击节点进入维护，可在其下新增）</li>
<li><a href="list.do">通用岗位列表</a></li>
</ul>
<p><a href="/main.jsp">主页</a> <a href="../post/main.do">岗位管理</a></p>
</body>
</html>
