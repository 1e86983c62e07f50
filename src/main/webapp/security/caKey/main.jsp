<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>CA 密钥</title></head>
<body>
<h1>CA 密钥</h1>
<h2>按姓名查找用户</h2>
<form method="post" action="caKey.do">
  <input type="hidden" name="method" value="loadUsers">
  姓名：<input type="text" name="user_name"> <input type="submit" value="查找">
</form>
<h2>为用户绑定 CA 证书</h2>
<form method="post" action="caKey.do">
  <input type="hidden" name="method" value="bindCaUser">
  用户ID：<input type="text" name="user_id"> 证书信任号：<input type="text" name="ca_trust_id"> <input type="submit" value="绑定">
</form>
<h2>切换用户的 CA 登录</h2>
<form method="post" action="caKey.do">
  <input type="hidden" name="method" value="switchCaLogin">
  用户ID：<input type="text" name="user_id">
  <select name="ca_status"><option value="1">只能以 CA 证书登录</option><option value="0">取消 CA 登录</option></select>
  <input type="submit" value="切换">
</form>
<h2>用户的权限</h2>
<form method="post" action="caKey.do">
  <input type="hidden" name="method" value="updateLoginType">
  用户ID：<input type="text" name="USER_ID"> <input type="submit" value="查看">
</form>
<p><a href="/main.jsp">主页</a></p>
</body>
</html>
