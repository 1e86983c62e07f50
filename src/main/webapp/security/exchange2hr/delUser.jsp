<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row msg = (Row) request.getAttribute("exchangeInfo");
    String exchangeId = (String) request.getAttribute("exchangeID");
%><html>
<head><title>人事删除人员</title></head>
<body>
<h1>人事系统删除了人员</h1>
<p class="msg">对象：<%= msg.getString("OBJ_NAME") %>（人事库ID <%= msg.getString("OBJ_ID") %>），隶属：<%= msg.getString("OBJ_PARENT_NAME") %>（人事库ID <%= msg.getString("OBJ_PARENT_ID") %>），时间：<%= msg.getString("MSG_DATETIME") %></p>
<p><a href="../user/list.do?query_su.HR_USER_ID=<%= request.getAttribute("_HR_USER_ID2") %>&exchangeID=<%= exchangeId %>">查找该用户</a></p>
<p><a href="exchang2hr.do?action=finish&ID=<%= exchangeId %>">标记为已完成</a> <a href="exchang2hr.do?action=list">待处理列表</a></p>
</body>
</html>
