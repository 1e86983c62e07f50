<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><%
    Object rec = request.getAttribute("rec");
    Object rel = null;
%><html>
<head><title>新增用户所属组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?USER_ID=<%= v(rec, "USER_ID") %>">用户所属组织</a></p>
<h1>新增用户所属组织</h1>
<form method="post" action="save.do">
  <input type="hidden" name="USER_ID" value="<%= v(rec, "USER_ID") %>">
  <p>组织ID：<input type="text" name="GROUP_IDs" value="">（多个以逗号分隔）</p>
<%@ include file="fields.jspf" %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
