<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>组织管理</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h2>组织管理</h2>
<ul>
<li><a href="tree.do">组织树</a></li>
<li><a href="list.do">组织列表</a></li>
<li><a href="add.do?PARENT_ID=1">新增组织</a></li>
<li><a href="/security/extjs/group.do?method=tree">组织与人员树（JSON）</a></li>
<li><a href="/security/grouphistAction.do?method=main">组织历史</a></li>
</ul>
</body>
</html>
