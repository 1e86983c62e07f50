<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row post = (Row) request.getAttribute("groupInfo");
    String groupId = post.getString("GROUP_ID");
%><html>
<head><title>通用岗位维护</title></head>
<body>
<h1>通用岗位：<%= post.getString("GROUP_NAME") %>（<%= groupId %>）</h1>
<ul>
<li><a href="edit.do?GROUP_ID=<%= groupId %>">修改</a></li>
<li><a href="add.do?PARENT_ID=<%= groupId %>">在其下新增通用岗位</a></li>
<li><a href="delete.do?GROUP_ID=<%= groupId %>">删除</a></li>
</ul>
<p><a href="tree.do">通用岗位树</a> <a href="list.do">通用岗位列表</a></p>
</body>
</html>
