<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.security.ext.UserInfo" %><%
    UserInfo user = (UserInfo) session.getAttribute("userInfo");
    String added = (String) request.getAttribute("USER_ID");
    boolean done = request.getParameter("ACTION_TYPE") != null && added != null && added.length() > 0;
%><html>
<head><title>新增部门管理员</title></head>
<body>
<h1>新增部门管理员</h1>
<% if (done) { %>
<p id="prompt">已将用户 <%= added %> 设为部门管理员</p>
<p><a href="edit.do?USER_ID=<%= added %>">修改其管理部门与角色</a> <a href="list.do">部门管理员列表</a></p>
<% } else { %>
<form method="post" action="add.do">
  <input type="hidden" name="CREATE_USER_ID" value="<%= user.getUserID() %>">
  <input type="hidden" name="CREATE_USER_NAME" value="<%= user.getUserName() %>">
  <input type="hidden" name="VALID_IND" value="Y">
  <p><input type="radio" name="ACTION_TYPE" value="1" checked>按下列管理部门新建
     <input type="radio" name="ACTION_TYPE" value="2">复制本人的管理部门与角色，建同级部门管理员</p>
  <p>用户ID：<input type="text" name="USER_ID"> 姓名：<input type="text" name="USER_NAME"></p>
  <p>管理部门ID（多个以逗号分隔）：<input type="text" name="GROUP_IDS"></p>
  <p>有效期：<input type="text" name="START_DATE"> 至 <input type="text" name="UPTO_DATE">（yyyy-MM-dd）</p>
  <p>显示全部按钮（Y/N）：<input type="text" name="DISPLAY_DETAIL" value="N"></p>
  <p><input type="submit" value="保存"></p>
</form>
<% } %>
<p><a href="list.do">部门管理员列表</a></p>
</body>
</html>
