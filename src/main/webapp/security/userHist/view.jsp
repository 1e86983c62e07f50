<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../user/value.jspf" %><%
    Object user = request.getAttribute("userInfo");
    java.util.Map ext = (java.util.Map) request.getAttribute("userExtInfo");
    String[][] fields = { { "USER_ID", "人员ID" }, { "ACCOUNT", "帐号" }, { "USER_NAME", "姓名" },
            { "NICK_NAME", "昵称" }, { "GENDER", "性别" }, { "OFFICE_PHONE", "办公室电话" }, { "MOBILE1", "手机" },
            { "EMAIL", "电子邮件" }, { "IM_ACCOUNT", "IM帐号" }, { "HR_USER_ID", "人事库人员ID" }, { "REMARK", "备注" } };
%><html>
<head><title>查看历史用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="/security/userhistAction.do?method=list">历史用户列表</a></p>
<h1>查看历史用户</h1>
<table border="1" cellspacing="0">
<% for (String[] field : fields) { %>
  <tr><th><%= field[1] %></th><td><%= v(user, field[0]) %></td></tr>
<% } %>
  <tr><th>域用户</th><td><%= ext != null && "1".equals(ext.get("USER_DN")) ? "是" : "否" %></td></tr>
</table>
<h2>曾属组织</h2>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
