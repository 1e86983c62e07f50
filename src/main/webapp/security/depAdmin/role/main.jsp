<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="java.util.*,com.dortavel.commons.database.Row" %><%
    List types = (List) request.getAttribute("codeList");
%><html>
<head><title>为用户分配角色</title></head>
<body>
<h1>为用户分配角色</h1>
<form method="get" action="listRole.do">
  <p>用户ID：<input type="text" name="USER_ID" value="<%= request.getParameter("USER_ID") == null ? "" : request.getParameter("USER_ID") %>"></p>
  <p>角色分类：<select name="PARENT_ID"><option value="-1">全部</option>
<% for (int i = 0; types != null && i < types.size(); i++) { Row type = (Row) types.get(i); %>
    <option value="<%= type.getString("ROLE_ID") %>"><%= type.getString("ROLE_NAME") %></option>
<% } %>
  </select></p>
  <p><input type="checkbox" name="displayPerm" value="Y">只列出本人可管理的角色
     <input type="checkbox" name="isPerm" value="Y">只列出该用户已有的角色</p>
  <p><input type="submit" value="列出角色"></p>
</form>
<p><a href="../list.do">部门管理员列表</a> <a href="/main.jsp">主页</a></p>
</body>
</html>
