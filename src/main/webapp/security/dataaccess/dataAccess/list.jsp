<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>数据访问控制</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="dataAccessAction.do?method=main">数据访问控制</a> <a href="dataAccessAction.do?method=add">新增数据访问控制</a></p>
<form method="post" action="dataAccessAction.do">
<input type="hidden" name="method" value="list">
<input type="hidden" name="DA_BTN_ID" value="<%= h(request.getParameter("DA_BTN_ID")) %>">
字段名 <input name="query_COLUMN_NAME" value="<%= h(request.getParameter("query_COLUMN_NAME")) %>">
取值的名称 <input name="query_VALUE_NAME" value="<%= h(request.getParameter("query_VALUE_NAME")) %>">
<input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
