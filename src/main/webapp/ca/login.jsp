<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    // 最后一步交给 LoginServlet：表单与 cookie 中的随机码相同才受理（同 login.jsp）
    String randId = java.util.UUID.randomUUID().toString();
    Cookie randCookie = new Cookie("authenRandId", randId);
    randCookie.setPath("/");
    response.addCookie(randCookie);
%><html>
<head><title>CA 证书登录</title></head>
<body>
<h1>CA 证书登录</h1>
<p>每一步的答复为 JSON（errcode 0 为成功），看过后返回本页做下一步。</p>
<h2>1. 验证签名证书，取随机数</h2>
<form method="post" action="/gdcaLogin">
  <input type="hidden" name="auth_step" value="step1">
  <p>签名证书（Base64 或 PEM）：<br><textarea name="user_sign_cert" rows="8" cols="70"></textarea></p>
  <p><input type="submit" value="验证证书"></p>
</form>
<h2>2. 提交对随机数（random_data）的签名（SHA-1）</h2>
<form method="post" action="/gdcaLogin">
  <input type="hidden" name="auth_step" value="step2">
  <p>签名值（Base64）：<br><textarea name="user_signed_data" rows="4" cols="70"></textarea></p>
  <p>证书密码：<input type="password" name="password"></p>
  <p><input type="submit" value="验证签名"></p>
</form>
<h2>3. 查询证书关联的帐号</h2>
<form method="post" action="/gdcaLogin">
  <input type="hidden" name="auth_step" value="get_account">
  <p><input type="submit" value="查询帐号"></p>
</form>
<h2>4. 登录</h2>
<form method="post" action="/login">
  <input type="hidden" name="onFailGoto" value="/login.jsp">
  <input type="hidden" name="authenRandId" value="<%= randId %>">
  <p>帐号：<input type="text" name="username"></p>
  <p>密码（外聘人员填写）：<input type="password" name="password"></p>
  <p><input type="submit" value="登录"></p>
</form>
<p><a href="/login.jsp">用户名、密码登录</a></p>
</body>
</html>
