<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    // 本次登录的随机码：表单与 cookie 中的值相同，LoginServlet 才受理
    String randId = java.util.UUID.randomUUID().toString();
    Cookie randCookie = new Cookie("authenRandId", randId);
    randCookie.setPath("/");
    response.addCookie(randCookie);
    String errorType = request.getParameter("errorType");
    String reason = null;
    if ("1".equals(errorType) || "3".equals(errorType))
        reason = "登录失败，检查用户名和密码是否正确，注意大小写！";
    else if ("2".equals(errorType))
        reason = "您是CA用户，只能使用CA登录！";
    else if ("4".equals(errorType))
        reason = "登录限制，您失败登录超过 " + request.getParameter("allowLoginFailTimes") + " 次！您将在 "
                + request.getParameter("disableTime") + " 分钟内不能登录！";
    else if ("5".equals(errorType))
        reason = "非法跨域登录！";
%><html>
<head><title>登录</title></head>
<body>
<h1>用户登录</h1>
<% if (reason != null) { %><p class="error" id="reason"><%= reason %></p><% } %>
<form method="post" action="/login">
  <input type="hidden" name="onFailGoto" value="/login.jsp">
  <input type="hidden" name="authenRandId" value="<%= randId %>">
  <p>帐号：<input type="text" name="username"></p>
  <p>密码：<input type="password" name="password"></p>
  <p><input type="submit" value="登录"></p>
</form>
<p><a href="/ca/login.jsp">CA 证书登录</a> <a href="/casLogin.do">CAS 单点登录</a></p>
</body>
</html>
