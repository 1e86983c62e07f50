<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row msg = (Row) request.getAttribute("exchangeInfo");
    String exchangeId = (String) request.getAttribute("exchangeID");
%><%
    String userId = (String) request.getAttribute("USER_ID");
%><html>
<head><title>人事人员调动</title></head>
<body>
<h1>人事系统调动了人员</h1>
<p class="msg">对象：<%= msg.getString("OBJ_NAME") %>（人事库ID <%= msg.getString("OBJ_ID") %>），隶属：<%= msg.getString("OBJ_PARENT_NAME") %>（人事库ID <%= msg.getString("OBJ_PARENT_ID") %>），时间：<%= msg.getString("MSG_DATETIME") %></p>
<% if (userId == null || userId.length() == 0) { %>
<p id="noUser">本系统中没有人事库ID为 <%= msg.getString("OBJ_ID") %> 的用户</p>
<% } else { %>
<p><a href="../user/editMain.do?USER_ID=<%= userId %>">修改用户 <%= userId %> 的组织关系</a></p>
<% } %>
<p><a href="exchang2hr.do?action=finish&ID=<%= exchangeId %>">标记为已完成</a> <a href="exchang2hr.do?action=list">待处理列表</a></p>
</body>
</html>
