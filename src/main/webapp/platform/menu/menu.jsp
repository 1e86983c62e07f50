<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>菜单项</title></head>
<body>
<h1>菜单项</h1>
<p><a href="/main.jsp">主页</a>
   <a href="menuItemAction.do?method=getAllItemsForPluiTreegrid">全部菜单项（树表数据）</a>
   <a href="menuItemAction.do?method=showMenu">我的菜单（按权限）</a></p>
<p>以下各操作返回 JSON：errcode 为 0 表示成功，msg 为提示。第一级菜单项的上级菜单ID为 1（菜单树根）。</p>

<h2>查看菜单项</h2>
<form method="post" action="menuItemAction.do">
  <input type="hidden" name="method" value="getItemJson">
  菜单项ID：<input type="text" name="id"> <input type="submit" value="查看">
</form>

<h2>新增菜单项</h2>
<form method="post" action="menuItemAction.do">
  <input type="hidden" name="method" value="saveItem">
  <input type="hidden" name="id" value="">
  <p>上级菜单ID：<input type="text" name="parent_id" value="1"> 名称：<input type="text" name="item_name">
     提示：<input type="text" name="item_tip"> 顺序：<input type="text" name="item_seq"></p>
  <p>地址：<input type="text" name="url" size="50"> 打开方式：<input type="text" name="open_type" value="tab">
     图标：<input type="text" name="icon_cls"></p>
  <p>权限码（逗号分隔，空为所有用户可见）：<input type="text" name="perm_code" size="50"></p>
  <p><input type="submit" value="新增"></p>
</form>

<h2>修改菜单项</h2>
<form method="post" action="menuItemAction.do">
  <input type="hidden" name="method" value="updateItem">
  <p>菜单项ID：<input type="text" name="id"> 名称：<input type="text" name="item_name">
     提示：<input type="text" name="item_tip"> 顺序：<input type="text" name="item_seq"></p>
  <p>地址：<input type="text" name="url" size="50"> 打开方式：<input type="text" name="open_type" value="tab">
     图标：<input type="text" name="icon_cls"></p>
  <p>权限码：<input type="text" name="perm_code" size="50"></p>
  <p><input type="submit" value="修改"></p>
</form>

<h2>删除菜单项</h2>
<form method="post" action="menuItemAction.do">
  <input type="hidden" name="method" value="deleteItem">
  菜单项ID：<input type="text" name="id"> <input type="submit" value="删除">
</form>
</body>
</html>
