<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/group/h.jspf" %><html>
<head><title>组织列表</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">组织管理</a> <a href="add.do?PARENT_ID=1">新增组织</a></p>
<form method="post" action="list.do">
组名 <input name="query_GROUP_NAME" value="<%= h(request.getParameter("query_GROUP_NAME")) %>">
编号 <input name="query_GROUP_NO" value="<%= h(request.getParameter("query_GROUP_NO")) %>">
<input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
