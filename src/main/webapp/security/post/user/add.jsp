<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String groupId = request.getParameter("GROUP_ID");
%><html>
<head><title>岗位新增用户</title></head>
<body>
<h1>岗位 <%= groupId %> 新增用户</h1>
<form method="post" action="save.do">
  <input type="hidden" name="GROUP_ID" value="<%= groupId %>">
  <input type="hidden" name="TYPE" value="岗位">
  <p>用户ID（多个以逗号分隔）：<input type="text" name="USER_IDs"></p>
  <p>用户姓名（与用户ID一一对应，以逗号分隔）：<input type="text" name="USER_NAMEs"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="list.do?GROUP_ID=<%= groupId %>">返回</a></p>
</body>
</html>
