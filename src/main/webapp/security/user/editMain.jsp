<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><%
    Object user = request.getAttribute("userInfo");
    String id = v(user, "USER_ID");
%><html>
<head><title>维护用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do">用户列表</a></p>
<h1>维护用户：<%= v(user, "USER_NAME") %>（<%= v(user, "ACCOUNT") %>）</h1>
<ul>
  <li><a href="edit.do?USER_ID=<%= id %>">修改基本信息</a></li>
  <li><a href="view.do?USER_ID=<%= id %>">查看</a></li>
  <li><a href="../user2group/list.do?USER_ID=<%= id %>">所属组织</a></li>
  <li><a href="../user2role/list.do?USER_ID=<%= id %>">角色</a></li>
  <li><a href="../user2post/list.do?USER_ID=<%= id %>">岗位</a></li>
  <li><a href="listPerm.do?USER_ID=<%= id %>">权限</a></li>
</ul>
</body>
</html>
