<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="value.jspf" %><%
    Object user = request.getAttribute("userInfo");
    java.util.Map ext = (java.util.Map) request.getAttribute("userExtInfo");
    Object displayDetail = request.getAttribute("displayDetail");
%><html>
<head><title>修改用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do">用户列表</a> <a href="editMain.do?USER_ID=<%= v(user, "USER_ID") %>">维护此用户</a></p>
<h1>修改用户</h1>
<% if (ext != null && "1".equals(ext.get("USER_DN"))) { %><p>此用户为域用户。</p><% } %>
<form method="post" action="update.do">
  <input type="hidden" name="USER_ID" value="<%= v(user, "USER_ID") %>">
<%@ include file="fields.jspf" %>
<% if (displayDetail != null) { %>
  <p><label><input type="checkbox" name="DISPLAY_DETAIL" value="Y"<%= "Y".equals(displayDetail) ? " checked" : "" %>>显示部门详细信息</label></p>
<% } %>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
