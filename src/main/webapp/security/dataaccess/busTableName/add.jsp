<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../h.jspf" %><% Object rec = request.getAttribute("rec"); %><html>
<head><title>新增业务表</title></head>
<body>
<p><a href="busTableNameAction.do?method=list">业务表列表</a></p>
<form method="post" action="busTableNameAction.do">
<input type="hidden" name="method" value="create">
<p>业务名称 <input name="NAME" value="<%= h(rec, "NAME") %>"></p>
<p>数据库表名 <input name="DBNAME" value="<%= h(rec, "DBNAME") %>"></p>
<p>备注 <input name="REMARK" value="<%= h(rec, "REMARK") %>"></p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
