<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><%
    Object rec = request.getAttribute("rec");
%><html>
<head><title>新增用户的角色</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?USER_ID=<%= v(rec, "USER_ID") %>">用户的角色</a></p>
<h1>新增用户的角色</h1>
<p><a href="selectRoles.do?USER_ID=<%= v(rec, "USER_ID") %>" target="_blank">查看可选角色及其编号</a></p>
<form method="post" action="save.do">
  <input type="hidden" name="USER_ID" value="<%= v(rec, "USER_ID") %>">
  <p>角色编号：<input type="text" name="ROLE_IDs" value="">（多个以逗号分隔）</p>
  <p>备注：<input type="text" name="REMARK" value=""></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
