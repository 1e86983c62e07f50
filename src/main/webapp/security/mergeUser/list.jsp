<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>合并用户列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">用户合并</a></p>
<form method="post" action="list.do">
状态 <input name="query_um.STATUS">
<input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
