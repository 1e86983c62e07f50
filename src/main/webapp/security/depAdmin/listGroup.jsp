<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="java.util.*,com.dortavel.security.entity.Department" %><%
    Collection deps = (Collection) request.getAttribute("adminDepList");
    String adminUserId = (String) request.getAttribute("DEP_ADMIN_ID");
%><html>
<head><title>添加管理部门</title></head>
<body>
<h1>为部门管理员 <%= adminUserId %> 添加管理部门</h1>
<form method="post" action="save.do">
  <input type="hidden" name="ADMIN_USER_ID" value="<%= adminUserId %>">
<% for (Iterator it = deps.iterator(); it.hasNext();) { Department dep = (Department) it.next(); %>
  <p><input type="checkbox" name="GROUP_IDS" value="<%= dep.getDepartmentID() %>"> <%= dep.getDepartmentName() %>（<%= dep.getDepartmentID() %>）</p>
<% } %>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="edit.do?USER_ID=<%= adminUserId %>">返回</a></p>
</body>
</html>
