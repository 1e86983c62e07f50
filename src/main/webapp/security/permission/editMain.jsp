<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><% Object perm = request.getAttribute("permissionInfo");
   String id = f(perm, "PERM_ID"); %><html>
<head><title>权限：<%= f(perm, "PERM_NAME") %></title></head>
<body>
<p><a href="main.do">权限管理</a></p>
<h1>权限：<%= f(perm, "PERM_NAME") %>（<%= id %>）</h1>
<p>权限标识码：<%= f(perm, "PERM_CODE") %> 类别：<%= f(perm, "PERM_TYPE") %> 父权限：<%= f(perm, "PARENT_NAME") %>（<%= f(perm, "PARENT_ID") %>） 排序：<%= f(perm, "TURN") %> 备注：<%= f(perm, "REMARK") %></p>
<ul>
<li><a href="edit.do?PERM_ID=<%= id %>">修改</a></li>
<li><a href="add.do?PARENT_ID=<%= id %>">新增下级权限</a></li>
<li><a href="../permission2role/list.do?PERM_ID=<%= id %>">角色</a></li>
<li><a href="../perm2resource/list.do?PERM_ID=<%= id %>">资源</a></li>
<li><a href="listUser.do?PERM_ID=<%= id %>">拥有此权限的用户</a></li>
<li><a href="listGroup.do?PERM_ID=<%= id %>">拥有此权限的组织</a></li>
<li><a href="listPost.do?PERM_ID=<%= id %>">拥有此权限的岗位</a></li>
<li><a href="listCommonsPost.do?PERM_ID=<%= id %>">拥有此权限的通用岗位</a></li>
<li><a href="delete.do?PERM_ID=<%= id %>" onclick="return confirm('是否确认删除此记录')">删除</a></li>
</ul>
<h2>导出</h2>
<form method="post" action="exportToXML.do">
  <input type="hidden" name="PERM_ID" value="<%= id %>">
  <p><label><input type="radio" name="exportType" value="A" checked>权限及其关联数据</label>：
    <label><input type="checkbox" name="ROLE" value="ROLE">角色</label>
    <label><input type="checkbox" name="USER" value="USER">用户</label>
    <label><input type="checkbox" name="GROUP" value="GROUP">组织</label></p>
  <p><label><input type="radio" name="exportType" value="P">只导出权限码（systemSecurity.xml）</label></p>
  <p><input type="submit" value="导出"></p>
</form>
</body>
</html>
