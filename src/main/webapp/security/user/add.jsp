<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><%
    Object user = null;
%><html>
<head><title>新增用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">用户管理</a></p>
<h1>新增用户</h1>
<form method="post" action="save.do">
  <%-- 由人事交换新增时带入：人事库人员ID、人事机构ID、交换任务ID --%>
  <input type="hidden" name="HR_USER_ID" value="<%= v(request, "HR_USER_ID") %>">
  <input type="hidden" name="toParenID" value="<%= v(request, "toParenID") %>">
  <input type="hidden" name="exchangeID" value="<%= v(request, "exchangeID") %>">
<%@ include file="fields.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
