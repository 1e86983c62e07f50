<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><%
    Object rel = request.getAttribute("relInfo");
%><html>
<head><title>修改用户所属组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?USER_ID=<%= v(rel, "USER_ID") %>">用户所属组织</a></p>
<h1>修改用户所属组织：<%= v(rel, "USER_NAME") %> — <%= v(rel, "GROUP_NAME") %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="UGR_ID" value="<%= v(rel, "UGR_ID") %>">
  <input type="hidden" name="USER_ID" value="<%= v(rel, "USER_ID") %>">
  <p>组织ID：<input type="text" name="GROUP_ID" value="<%= v(rel, "GROUP_ID") %>"></p>
<%@ include file="fields.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
