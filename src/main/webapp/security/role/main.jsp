<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>角色管理</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>角色管理</h1>
<ul>
<li><a href="tree.do">角色分类树</a></li>
<li><a href="list.do">角色列表</a></li>
<li><a href="add.do">新增角色</a></li>
<li><a href="listRole.do?PARENT_ID=1">全部授权型角色（角色分类关系）</a></li>
<li><a href="listRole.do?isAssign=false">未分配给用户或组织的角色</a></li>
</ul>
<h2>角色分类</h2>
<ul id="codeList">
<% List codeList = (List) request.getAttribute("codeList");
   for (int i = 0; codeList != null && i < codeList.size(); i++) { Object row = codeList.get(i); %>
<li><a href="listRole.do?PARENT_ID=<%= f(row, "ROLE_ID") %>"><%= f(row, "ROLE_NAME") %></a>
 <a href="editMain.do?ROLE_ID=<%= f(row, "ROLE_ID") %>">详情</a></li>
<% } %>
</ul>
<h2>查找角色</h2>
<form method="get" action="list.do">
  角色名：<input type="text" name="query_ROLE_NAME"> <input type="submit" value="查找">
</form>
</body>
</html>
