<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>处理用户业务数据</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">用户合并</a></p>
<% if (request.getAttribute("displayDetail") != null) { %>
<p>显示明细：<span id="displayDetail"><%= request.getAttribute("displayDetail") %></span></p>
<% } %>
<p>把状态为“业务需处理”或“业务处理出错”的合并用户，在各业务表中的国土用户ID换成规划用户ID。</p>
<form method="post" action="save.do">
<input type="submit" value="处理">
</form>
</body>
</html>
