<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ page import="com.dortavel.commons.database.Row" %><%
    Row b = (Row) request.getAttribute("bureauInfo");
%><html>
<head><title>修改局别</title></head>
<body>
<h1>修改局别 <%= b.getString("BUREAU_CHI_NAME") %></h1>
<form method="post" action="update.do">
  <input type="hidden" name="BUREAU_ID" value="<%= b.getString("BUREAU_ID") %>">
  <p>局别代码：<input type="text" name="BUREAU_CODE" value="<%= b.getString("BUREAU_CODE") %>"> 局别简码：<input type="text" name="BUREAU_NAME" value="<%= b.getString("BUREAU_NAME") %>"></p>
  <p>局全称：<input type="text" name="BUREAU_FULL_NAME" value="<%= b.getString("BUREAU_FULL_NAME") %>"> 局简称：<input type="text" name="BUREAU_CHI_NAME" value="<%= b.getString("BUREAU_CHI_NAME") %>"></p>
  <p>联系电话：<input type="text" name="PHONE" value="<%= b.getString("PHONE") %>"> 传真：<input type="text" name="FAX" value="<%= b.getString("FAX") %>"></p>
  <p>联系地址：<input type="text" name="ADDRESS" value="<%= b.getString("ADDRESS") %>"></p>
  <p>对应组织ID：<input type="text" name="GROUP_ID" value="<%= b.getString("GROUP_ID") %>">（<%= b.getString("GROUP_NAME") %>）
     有效（1 是，0 否）：<input type="text" name="VALID" value="<%= b.getString("VALID") %>"></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="list.do">局别列表</a></p>
</body>
</html>
