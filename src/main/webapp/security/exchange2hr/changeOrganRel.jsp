<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row msg = (Row) request.getAttribute("exchangeInfo");
    String exchangeId = (String) request.getAttribute("exchangeID");
%><%
    String groupId = (String) request.getAttribute("GROUP_ID");
%><html>
<head><title>人事机构调整</title></head>
<body>
<h1>人事系统调整了机构的隶属关系</h1>
<p class="msg">对象：<%= msg.getString("OBJ_NAME") %>（人事库ID <%= msg.getString("OBJ_ID") %>），隶属：<%= msg.getString("OBJ_PARENT_NAME") %>（人事库ID <%= msg.getString("OBJ_PARENT_ID") %>），时间：<%= msg.getString("MSG_DATETIME") %></p>
<% if (groupId == null || groupId.length() == 0) { %>
<p id="noGroup">本系统中没有人事库ID为 <%= msg.getString("OBJ_ID") %> 的机构</p>
<% } else { %>
<p><a href="../group/editMain.do?GROUP_ID=<%= groupId %>">修改机构 <%= groupId %> 的上级关系</a></p>
<% } %>
<p><a href="exchang2hr.do?action=finish&ID=<%= exchangeId %>">标记为已完成</a> <a href="exchang2hr.do?action=list">待处理列表</a></p>
</body>
</html>
