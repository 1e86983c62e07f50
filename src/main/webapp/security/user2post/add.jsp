<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><%
    Object rec = request.getAttribute("rec");
%><html>
<head><title>新增用户的岗位</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?USER_ID=<%= v(rec, "USER_ID") %>">用户的岗位</a></p>
<h1>新增用户的岗位</h1>
<form method="post" action="save.do">
  <input type="hidden" name="USER_ID" value="<%= v(rec, "USER_ID") %>">
  <input type="hidden" name="TYPE" value="岗位">
  <p>岗位编号：<input type="text" name="GROUP_IDs" value="">（多个以逗号分隔）</p>
  <p>排序：<input type="text" name="TURN" value=""></p>
  <p>备注：<input type="text" name="REMARK" value=""></p>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
