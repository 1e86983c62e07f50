<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>已退出</title></head>
<body>
<p>您已退出系统。</p>
<p><a href="/login.jsp">重新登录</a></p>
</body>
</html>
