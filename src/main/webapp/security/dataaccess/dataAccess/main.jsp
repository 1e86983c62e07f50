<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% List bustypes = (List) request.getAttribute("bustypes"); %><html>
<head><title>数据访问控制</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="dataAccessAction.do?method=add">新增数据访问控制</a></p>
<form method="post" action="dataAccessAction.do">
<input type="hidden" name="method" value="list">
业务 <select name="DA_BTN_ID"><option value="">全部</option>
<% for (int i = 0; bustypes != null && i < bustypes.size(); i++) { Object bus = bustypes.get(i); %>
<option value="<%= h(bus, "btn_id") %>"><%= h(bus, "name") %></option>
<% } %></select>
字段名 <input name="query_COLUMN_NAME">
<input type="submit" value="查询">
</form>
</body>
</html>
