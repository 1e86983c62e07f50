<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><%
    Object rel = request.getAttribute("relInfo");
%><html>
<head><title>修改用户的岗位</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?USER_ID=<%= v(rel, "USER_ID") %>">用户的岗位</a></p>
<h1>修改用户的岗位：<%= v(rel, "USER_NAME") %> — <%= v(rel, "GROUP_NAME") %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="UGR_ID" value="<%= v(rel, "UGR_ID") %>">
  <input type="hidden" name="USER_ID" value="<%= v(rel, "USER_ID") %>">
  <input type="hidden" name="TYPE" value="岗位">
  <p>岗位编号：<input type="text" name="GROUP_ID" value="<%= v(rel, "GROUP_ID") %>"></p>
  <p>排序：<input type="text" name="TURN" value="<%= v(rel, "TURN") %>"></p>
  <p>备注：<input type="text" name="REMARK" value="<%= v(rel, "REMARK") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
