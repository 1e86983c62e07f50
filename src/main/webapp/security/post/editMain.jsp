<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row post = (Row) request.getAttribute("postInfo");
    String groupId = post.getString("GROUP_ID");
%><html>
<head><title>岗位维护</title></head>
<body>
<h1>岗位：<%= post.getString("GROUP_NAME") %>（<%= groupId %>）</h1>
<ul>
<li><a href="edit.do?GROUP_ID=<%= groupId %>">修改岗位信息</a></li>
<li><a href="user/list.do?GROUP_ID=<%= groupId %>">岗位用户</a></li>
<li><a href="delete.do?GROUP_ID=<%= groupId %>">删除岗位</a></li>
</ul>
<p><a href="tree.do">岗位树</a> <a href="list.do">岗位列表</a></p>
</body>
</html>
