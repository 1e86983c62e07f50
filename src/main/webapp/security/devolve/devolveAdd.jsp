<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/gis/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
%><html>
<head><title>新增权限转授</title></head>
<body>
<h1>新增权限转授</h1>
<p>委托人在生效期内把自己的权限交给代理人；日期格式 yyyy-MM-dd。</p>
<form method="post" action="secUserPermDevolveAction.do">
  <input type="hidden" name="method" value="create">
  <input type="hidden" name="CREATOR_ID" value="<%= h(rec.getString("CREATOR_ID")) %>">
  <input type="hidden" name="CREATOR_NAME" value="<%= h(rec.getString("CREATOR_NAME")) %>">
  <input type="hidden" name="CREATE_DATE" value="<%= h(rec.getString("CREATE_DATE")) %>">
  <p>委托人ID：<input type="text" name="FROM_USER_ID"> 委托人姓名：<input type="text" name="FROM_USER_NAME"></p>
  <p>代理人ID：<input type="text" name="TO_USER_ID"> 代理人姓名：<input type="text" name="TO_USER_NAME"></p>
  <p>生效开始日期：<input type="text" name="EFFECT_FROM_DATE" value="<%= h(rec.getString("CREATE_DATE")) %>">
     生效截止日期：<input type="text" name="EFFECT_TO_DATE"></p>
  <p>备注：<input type="text" name="REMARK" size="60"></p>
  <p>创建人：<%= h(rec.getString("CREATOR_NAME")) %>，创建日期：<%= h(rec.getString("CREATE_DATE")) %></p>
  <p><input type="submit" value="保存"></p>
</form>
<%@ include file="users.jspf" %>
<p><a href="secUserPermDevolveAction.do?method=list">转授列表</a></p>
</body>
</html>
