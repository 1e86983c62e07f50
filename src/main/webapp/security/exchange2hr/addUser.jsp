<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row msg = (Row) request.getAttribute("exchangeInfo");
    String exchangeId = (String) request.getAttribute("exchangeID");
%><html>
<head><title>人事新增人员</title></head>
<body>
<h1>人事系统新增了人员</h1>
<p class="msg">对象：<%= msg.getString("OBJ_NAME") %>（人事库ID <%= msg.getString("OBJ_ID") %>），隶属：<%= msg.getString("OBJ_PARENT_NAME") %>（人事库ID <%= msg.getString("OBJ_PARENT_ID") %>），时间：<%= msg.getString("MSG_DATETIME") %></p>
<p><a href="../user/add.do?HR_USER_ID=<%= msg.getString("OBJ_ID") %>&toParenID=<%= msg.getString("OBJ_PARENT_ID") %>&exchangeID=<%= exchangeId %>">在其人事机构下新增该用户</a></p>
<p><a href="exchang2hr.do?action=finish&ID=<%= exchangeId %>">标记为已完成</a> <a href="exchang2hr.do?action=list">待处理列表</a></p>
</body>
</html>
