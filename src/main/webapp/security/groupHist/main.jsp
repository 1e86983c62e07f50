<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>组织历史</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h2>组织历史</h2>
<form method="post" action="/security/grouphistAction.do?method=list">
组名 <input name="query_GROUP_NAME">
编号 <input name="query_GROUP_NO">
<input type="submit" value="查询">
</form>
<p><a href="/security/grouphistAction.do?method=list">全部历史组织</a></p>
</body>
</html>
