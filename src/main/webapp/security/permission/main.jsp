<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/role/field.jspf" %><html>
<head><title>权限管理</title></head>
<body>
<p><a href="/main.jsp">主页</a></p>
<h1>权限管理</h1>
<ul>
<li><a href="tree.do">权限树</a></li>
<li><a href="list.do">权限列表</a></li>
<li><a href="add.do?PARENT_ID=1">新增权限</a></li>
</ul>
<h2>导入权限数据</h2>
<form method="post" action="importToXML.do" enctype="multipart/form-data">
  <p>XML 文件：<input type="file" name="file"> <input type="submit" value="导入"></p>
</form>
</body>
</html>
