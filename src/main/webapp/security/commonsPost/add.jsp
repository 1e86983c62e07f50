<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String parentId = (String) request.getAttribute("PARENT_ID");
%><html>
<head><title>新增通用岗位</title></head>
<body>
<h1>在 <%= parentId %> 下新增通用岗位</h1>
<form method="post" action="save.do">
  <input type="hidden" name="PARENT_ID" value="<%= parentId %>">
  <input type="hidden" name="TYPE" value="通用岗位">
  <p>岗位名称：<input type="text" name="GROUP_NAME"></p>
  <p>编号：<input type="text" name="GROUP_NO"></p>
  <p>排序：<input type="text" name="TURN"></p>
  <p>备注：<input type="text" name="REMARK"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="tree.do">通用岗位树</a></p>
</body>
</html>
