<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>新增局别</title></head>
<body>
<h1>新增局别</h1>
<form method="post" action="save.do">
  <p>局别代码：<input type="text" name="BUREAU_CODE"> 局别简码：<input type="text" name="BUREAU_NAME"></p>
  <p>局全称：<input type="text" name="BUREAU_FULL_NAME"> 局简称：<input type="text" name="BUREAU_CHI_NAME"></p>
  <p>联系电话：<input type="text" name="PHONE"> 传真：<input type="text" name="FAX"></p>
  <p>联系地址：<input type="text" name="ADDRESS"></p>
  <p>对应组织ID：<input type="text" name="GROUP_ID"> 有效（1 是，0 否）：<input type="text" name="VALID" value="1"></p>
  <p>已有局别：<%= request.getAttribute("bureauList") %></p>
  <p><input type="submit" value="保存"></p>
</form>
<p><a href="list.do">局别列表</a></p>
</body>
</html>
