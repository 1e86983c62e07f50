<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String parentId = (String) request.getAttribute("PARENT_ID");
%><html>
<head><title>新增岗位</title></head>
<body>
<h1>在组织 <%= parentId %> 下新增岗位</h1>
<form method="post" action="save.do">
  <input type="hidden" name="PARENT_ID" value="<%= parentId %>">
  <input type="hidden" name="TYPE" value="岗位">
  <p>岗位名称：<input type="text" name="GROUP_NAME"></p>
  <p>排序：<input type="text" name="TURN"></p>
  <p><input type="submit" value="保存"></p>
</form>
<h2>或由通用岗位新增</h2>
<form method="post" action="save.do">
  <input type="hidden" name="PARENT_ID" value="<%= parentId %>">
  <input type="hidden" name="TYPE" value="岗位">
  <input type="hidden" name="post" value="commons">
  <p>通用岗位ID：<input type="text" name="CHILD_ID"> （见 <a href="../commonsPost/list.do">通用岗位列表</a>）</p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="tree.do">岗位树</a></p>
</body>
</html>
