<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../h.jspf" %><html>
<head><title>业务表名</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<ul>
<li><a href="busTableNameAction.do?method=list">业务表列表</a></li>
<li><a href="busTableNameAction.do?method=add">新增业务表</a></li>
</ul>
</body>
</html>
