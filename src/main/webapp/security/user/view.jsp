<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><%
    Object user = request.getAttribute("userInfo");
    java.util.Map ext = (java.util.Map) request.getAttribute("userExtInfo");
    String[][] fields = { { "USER_ID", "人员ID" }, { "ACCOUNT", "帐号" }, { "USER_NAME", "姓名" },
            { "NICK_NAME", "昵称" }, { "GENDER", "性别" }, { "ID_NO", "证件号码" }, { "OFFICE_PHONE", "办公室电话" },
            { "HOME_PHONE", "家庭电话" }, { "MOBILE1", "手机" }, { "MOBILE2", "手机2" }, { "FAX", "传真" },
            { "EMAIL", "电子邮件" }, { "IM_ACCOUNT", "IM帐号" }, { "EMP_EMPNO", "员工编号" }, { "HR_USER_ID", "人事库人员ID" },
            { "REMARK", "备注" }, { "CREATE_USER_NAME", "创建人" }, { "CREATE_DATE", "创建日期" },
            { "MODIFY_USER_NAME", "修改人" }, { "MODIFY_DATE", "修改日期" } };
%><html>
<head><title>查看用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do">用户列表</a></p>
<h1>查看用户</h1>
<table border="1" cellspacing="0">
<% for (String[] field : fields) { %>
  <tr><th><%= field[1] %></th><td><%= v(user, field[0]) %></td></tr>
<% } %>
  <tr><th>域用户</th><td><%= ext != null && "1".equals(ext.get("USER_DN")) ? "是" : "否" %></td></tr>
</table>
</body>
</html>
