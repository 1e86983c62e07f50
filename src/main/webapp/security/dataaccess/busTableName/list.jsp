<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../h.jspf" %><html>
<head><title>业务表名</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="busTableNameAction.do?method=add">新增业务表</a></p>
<form method="post" action="busTableNameAction.do">
<input type="hidden" name="method" value="list">
业务名称 <input name="query_NAME" value="<%= h(request.getParameter("query_NAME")) %>">
数据库表名 <input name="query_DBNAME" value="<%= h(request.getParameter("query_DBNAME")) %>">
<input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
