<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><html>
<head><title>控制字段</title><script src="/commons/common.js"></script>
<script>function listRule(url) { window.location = url; }</script></head>
<body>
<p><a href="rule.do?method=main">数据访问控制规则</a></p>
<form method="post" action="rule.do">
<input type="hidden" name="method" value="listColumn">
业务名称 <input name="query_a.BIZ_NAME" value="<%= h(request.getParameter("query_a.BIZ_NAME")) %>">
列名称 <input name="query_b.COLUMN_NAME" value="<%= h(request.getParameter("query_b.COLUMN_NAME")) %>">
<input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
