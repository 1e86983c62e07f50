<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>组织合并</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h2>组织合并</h2>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
<form method="post" action="save.do">
<input type="submit" value="处理全部需处理的组织业务数据">
</form>
</body>
</html>
