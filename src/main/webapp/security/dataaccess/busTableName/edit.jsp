<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../h.jspf" %><% Object info = request.getAttribute("busTableNameInfo"); %><html>
<head><title>修改业务表</title></head>
<body>
<p><a href="busTableNameAction.do?method=list">业务表列表</a></p>
<form method="post" action="busTableNameAction.do">
<input type="hidden" name="method" value="update">
<input type="hidden" name="BTN_ID" value="<%= h(info, "BTN_ID") %>">
<p>业务名称 <input name="NAME" value="<%= h(info, "NAME") %>"></p>
<p>数据库表名 <input name="DBNAME" value="<%= h(info, "DBNAME") %>"></p>
<p>备注 <input name="REMARK" value="<%= h(info, "REMARK") %>"></p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
