<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>数据访问授权</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<form method="post" action="dataAccessAuthAction.do">
<input type="hidden" name="method" value="list">
访问控制ID <input name="DA_ID" value="<%= h(request.getParameter("DA_ID")) %>">
用户或组名 <input name="query_GU_NAME">
<input type="submit" value="查询">
</form>
<p><a href="dataAccessAuthAction.do?method=add&DA_ID=<%= h(request.getParameter("DA_ID")) %>">新增授权</a></p>
</body>
</html>
