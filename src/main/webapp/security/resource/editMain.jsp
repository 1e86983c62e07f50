<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object res = request.getAttribute("resourceInfo");
   String id = f(res, "RESOURCE_ID"); %><html>
<head><title>资源：<%= f(res, "RESOURCE_NAME") %></title></head>
<body>
<p><a href="main.do">资源管理</a> <a href="list.do">资源列表</a></p>
<h1>资源：<%= f(res, "RESOURCE_NAME") %>（<%= id %>）</h1>
<p>资源类型：<%= f(res, "RESOURCE_TYPE") %> 关联业务ID：<%= f(res, "RESOURCE_REL_ID") %> 排序：<%= f(res, "TURN") %> 备注：<%= f(res, "REMARK") %></p>
<ul>
<li><a href="edit.do?RESOURCE_ID=<%= id %>">修改</a></li>
<li><a href="../resource2perm/list.do?RESOURCE_ID=<%= id %>">权限</a></li>
<li><a href="../resource2MapLayer/view.do?resource_id=<%= id %>">关联图层</a></li>
<li><a href="delete.do?RESOURCE_ID=<%= id %>" onclick="return confirm('是否确认删除此记录')">删除</a></li>
</ul>
</body>
</html>
