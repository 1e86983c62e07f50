<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.DataRecord" %><%
    DataRecord v = (DataRecord) request.getAttribute("editInfo");
    String communityId = v.getString("COMMUNITY_ID");
%><html>
<head><title>修改群组</title></head>
<body>
<h1>修改群组 <%= v.getString("NAME") %></h1>
<% if (request.getAttribute("promptInfo") != null) { %><p id="prompt"><%= request.getAttribute("promptInfo") %></p><% } %>
<form method="post" action="communityAction.do">
  <input type="hidden" name="method" value="executeUpdate">
  <input type="hidden" name="COMMUNITY_ID" value="<%= communityId %>">
  <p>群组名称：<input type="text" name="NAME" value="<%= v.getString("NAME") %>"></p>
  <p>备注说明：<input type="text" name="REMARK" value="<%= v.getString("REMARK") %>"></p>
  <h2>群组用户的条件</h2>
  <p>姓名以此开头的用户：<input type="text" name="USER_NAME" value="<%= v.getString("USER_NAME") %>"> 性别：<input type="text" name="GENDER" value="<%= v.getString("GENDER") %>"></p>
  <p>人事组织ID（多个以逗号分隔）：<input type="text" name="HR_GROUP_IDs" value="<%= v.getString("HR_GROUP_IDs") %>"> 名称：<input type="text" name="HR_GROUP_NAMEs" value="<%= v.getString("HR_GROUP_NAMEs") %>"></p>
  <p>业务组织ID：<input type="text" name="BUSINESS_GROUP_IDs" value="<%= v.getString("BUSINESS_GROUP_IDs") %>"> 名称：<input type="text" name="BUSINESS_GROUP_NAMEs" value="<%= v.getString("BUSINESS_GROUP_NAMEs") %>"></p>
  <p>通用岗位ID：<input type="text" name="POST_GROUP_IDs" value="<%= v.getString("POST_GROUP_IDs") %>"> 名称：<input type="text" name="POST_GROUP_NAMEs" value="<%= v.getString("POST_GROUP_NAMEs") %>"></p>
  <p>学历：<input type="text" name="EDUCATION" value="<%= v.getString("EDUCATION") %>"> 年龄：<input type="text" name="AGE_START" value="<%= v.getString("AGE_START") %>"> 至 <input type="text" name="AGE_END" value="<%= v.getString("AGE_END") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="listUserMain.jsp?COMMUNITY_ID=<%= communityId %>">群组用户</a> <a href="communityAction.do?method=executeList">群组列表</a></p>
</body>
</html>
