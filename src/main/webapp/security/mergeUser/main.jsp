<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>用户合并</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h2>用户合并</h2>
<ul>
<li><a href="list.do">合并用户列表</a></li>
<li><a href="add.do">处理全部需处理的用户业务数据</a></li>
</ul>
<form method="post" action="delete.do">用户ID <input name="user_id"> <input type="submit" value="删除"></form>
<form method="post" action="turnHis.do">用户ID <input name="user_id"> <input type="submit" value="变历史"></form>
</body>
</html>
