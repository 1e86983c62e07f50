<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/group/h.jspf" %><%
    Row group = (Row) request.getAttribute("groupInfo");
    String id = group == null ? "" : v(group, "GROUP_ID");
%><html>
<head><title>组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">组织管理</a> <a href="tree.do">组织树</a> <a href="list.do">组织列表</a></p>
<% if (group == null) { %>
<p id="prompt">没有该组织。</p>
<% } else { %>
<h2 id="groupName"><%= v(group, "GROUP_NAME") %></h2>
<p>组ID：<%= id %>　编号：<%= v(group, "GROUP_NO") %>　类别：<%= v(group, "TYPE") %>　单位：<%= v(group, "BUREAU") %></p>
<ul>
<li><a href="edit.do?GROUP_ID=<%= id %>">修改组织信息</a></li>
<li><a href="add.do?PARENT_ID=<%= id %>">新增下级组织</a></li>
<li><a href="../group2child/list.do?GROUP_ID=<%= id %>">下级组织</a></li>
<li><a href="../group2parent/list.do?GROUP_ID=<%= id %>">上级组织</a></li>
<li><a href="../group2user/list.do?GROUP_ID=<%= id %>">用户</a></li>
<li><a href="../group2role/list.do?GROUP_ID=<%= id %>">角色</a></li>
<li><a href="../group2post/list.do?GROUP_ID=<%= id %>">岗位</a>（<a href="../group2generalPost/add.do?GROUP_ID=<%= id %>">关联岗位</a>）</li>
<li><a href="../group2child/list.do?postType=commonsPost&amp;GROUP_ID=<%= id %>">岗位关系（含通用岗位）</a>（<a href="../group2commonsPost/add.do?GROUP_ID=<%= id %>">关联通用岗位</a>）</li>
<li><a href="../group2user/listUser.do?GROUP_ID=<%= id %>">担任此通用岗位的用户</a></li>
<li><a href="listPerm.do?GROUP_ID=<%= id %>">拥有的权限</a></li>
</ul>
<% } %>
</body>
</html>
