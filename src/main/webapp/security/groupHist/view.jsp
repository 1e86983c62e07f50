<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/group/h.jspf" %><%
    Row g = (Row) request.getAttribute("groupInfo");
%><html>
<head><title>历史组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="/security/grouphistAction.do?method=main">组织历史</a></p>
<% if (g == null) { %>
<p id="prompt">历史库中没有该组织。</p>
<% } else { %>
<h2 id="groupName"><%= v(g, "GROUP_NAME") %></h2>
<p>组ID：<%= v(g, "GROUP_ID") %>　编号：<%= v(g, "GROUP_NO") %>　类别：<%= v(g, "TYPE") %>　备注：<%= v(g, "REMARK") %></p>
<% } %>
<h3>曾在该组织的人员</h3>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
