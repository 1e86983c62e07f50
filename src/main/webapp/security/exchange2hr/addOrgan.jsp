<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row msg = (Row) request.getAttribute("exchangeInfo");
    String exchangeId = (String) request.getAttribute("exchangeID");
%><html>
<head><title>人事新增机构</title></head>
<body>
<h1>人事系统新增了机构</h1>
<p class="msg">对象：<%= msg.getString("OBJ_NAME") %>（人事库ID <%= msg.getString("OBJ_ID") %>），隶属：<%= msg.getString("OBJ_PARENT_NAME") %>（人事库ID <%= msg.getString("OBJ_PARENT_ID") %>），时间：<%= msg.getString("MSG_DATETIME") %></p>
<form method="post" action="../group/save.do">
  <input type="hidden" name="exchangeID" value="<%= exchangeId %>">
  <input type="hidden" name="HR_GROUP_ID" value="<%= msg.getString("OBJ_ID") %>">
  <input type="hidden" name="PARENT_ID" value="<%= msg.getString("OBJ_PARENT_ID") %>">
  <input type="hidden" name="TYPE" value="人事">
  <input type="hidden" name="RELATE_TYPE" value="人事">
  <p>机构名称：<input type="text" name="GROUP_NAME" value="<%= msg.getString("OBJ_NAME") %>"> 编号：<input type="text" name="GROUP_NO"></p>
  <p><input type="submit" value="建立机构"></p>
</form>
<p><a href="exchang2hr.do?action=finish&ID=<%= exchangeId %>">标记为已完成</a> <a href="exchang2hr.do?action=list">待处理列表</a></p>
</body>
</html>
