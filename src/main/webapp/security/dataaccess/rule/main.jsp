<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><html>
<head><title>数据访问控制规则</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<form method="post" action="rule.do">
<input type="hidden" name="method" value="listColumn">
业务名称 <input name="query_a.BIZ_NAME">
列名称 <input name="query_b.COLUMN_NAME">
<input type="submit" value="查询控制字段">
</form>
</body>
</html>
