<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row rel = (Row) request.getAttribute("relInfo");
%><html>
<head><title>修改岗位用户</title></head>
<body>
<h1>岗位 <%= rel.getString("GROUP_NAME") %> 的用户 <%= rel.getString("USER_NAME") %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="UGR_ID" value="<%= rel.getString("UGR_ID") %>">
  <input type="hidden" name="USER_ID" value="<%= rel.getString("USER_ID") %>">
  <input type="hidden" name="GROUP_ID" value="<%= rel.getString("GROUP_ID") %>">
  <input type="hidden" name="TYPE" value="<%= rel.getString("TYPE") %>">
  <p>职务名称：<input type="text" name="DUTY_NAME" value="<%= rel.getString("DUTY_NAME") %>"></p>
  <p>排序：<input type="text" name="TURN" value="<%= rel.getString("TURN") %>"></p>
  <p>是否领导（1 是，0 否）：<input type="text" name="IS_LEADER" value="<%= rel.getString("IS_LEADER") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="list.do?GROUP_ID=<%= rel.getString("GROUP_ID") %>">返回</a></p>
</body>
</html>
