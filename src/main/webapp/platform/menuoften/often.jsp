<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>常用菜单</title></head>
<body>
<h1>常用菜单</h1>
<p><a href="/main.jsp">主页</a>
   <a href="menuOftenAction.do?method=getJsonOftenMenuList">我的常用菜单（列表）</a>
   <a href="menuOftenAction.do?method=getJsonDataOftenMenu">我的常用菜单（树节点）</a>
   <a href="menuOftenAction.do?method=getUserJsonMenuList">我可用的全部菜单</a></p>

<h2>设置常用菜单</h2>
<p>按“菜单项ID,顺序”填写，多项以分号隔开，如 3,1;4,2。保存后原有的常用菜单被替换；返回 1 为成功，0 为失败。</p>
<form method="post" action="menuOftenAction.do">
  <input type="hidden" name="method" value="saveMenuOftenList">
  <input type="text" name="menuStr" size="60"> <input type="submit" value="保存">
</form>
</body>
</html>
