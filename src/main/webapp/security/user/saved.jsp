<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><%
    String userId = request.getAttribute("USER_ID") != null ? (String) request.getAttribute("USER_ID")
            : request.getParameter("USER_ID");
%><html>
<head><title>保存用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">用户管理</a> <a href="list.do">用户列表</a></p>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功！" : "保存失败！" %></p>
<p>用户：<%= v(request, "USER_NAME") %>（ID <%= v(userId, "") %>）
  <a href="editMain.do?USER_ID=<%= v(userId, "") %>">维护此用户</a></p>
</body>
</html>
