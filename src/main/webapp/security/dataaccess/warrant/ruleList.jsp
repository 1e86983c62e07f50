<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>控制规则授权</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="warrant.do?method=main">控制规则授权</a></p>
<form method="post" action="warrant.do">
<input type="hidden" name="method" value="list">
业务名称 <input name="query_a.BIZ_NAME" value="<%= h(request.getParameter("query_a.BIZ_NAME")) %>">
规则名称 <input name="query_c.RULE_NAME" value="<%= h(request.getParameter("query_c.RULE_NAME")) %>">
<input type="submit" value="查询">
</form>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
