<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>登录本系统</title></head>
<body>
<h1>登录本系统</h1>
<p id="user">当前会话：<%= session.getAttribute("staffName") %>（<%= session.getAttribute("loginUser") %>）</p>
<form method="post" action="/sso/loginThis.do">
  <p>帐号：<input type="text" name="user_name"></p>
  <p>密码：<input type="password" name="password"></p>
  <p><input type="submit" value="登录本系统"></p>
</form>
<p><a href="/main.jsp">主页</a></p>
</body>
</html>
