<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row post = (Row) request.getAttribute("info");
    String groupId = post.getString("GROUP_ID");
%><html>
<head><title>修改岗位</title></head>
<body>
<h1>修改岗位 <%= groupId %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="GROUP_ID" value="<%= groupId %>">
  <p>岗位名称：<input type="text" name="GROUP_NAME" value="<%= post.getString("GROUP_NAME") %>"></p>
  <p>排序：<input type="text" name="TURN" value="<%= post.getString("TURN") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<h2>或改为通用岗位</h2>
<form method="post" action="update.do">
  <input type="hidden" name="GROUP_ID" value="<%= groupId %>">
  <input type="hidden" name="post" value="commons">
  <p>通用岗位ID：<input type="text" name="GENERAL_POSITION_ID" value="<%= post.getString("GENERAL_POSITION_ID") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="editMain.do?GROUP_ID=<%= groupId %>">返回</a></p>
</body>
</html>
