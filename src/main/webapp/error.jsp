<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    Throwable error = (Throwable) request.getAttribute("org.apache.struts.action.EXCEPTION");
    String message = error == null ? "操作失败！" : error.getMessage();
%><html>
<head><title>出错</title></head>
<body>
<p class="error" id="error"><%= message == null ? error.toString() : message.replace("<", "&lt;") %></p>
<p><a href="/main.jsp">主页</a> <a href="/login.jsp">登录</a></p>
</body>
</html>
