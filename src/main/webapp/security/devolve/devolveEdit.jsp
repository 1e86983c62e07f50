<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/gis/h.jspf" %><%
    Row info = (Row) request.getAttribute("secUserPermDevolveInfo");
%><html>
<head><title>修改权限转授</title></head>
<body>
<h1>修改权限转授</h1>
<% if (info == null) { %><p id="error">找不到该转授记录。</p><% } else { String withdrew = info.getString("BEEN_WITHDREW"); %>
<form method="post" action="secUserPermDevolveAction.do">
  <input type="hidden" name="method" value="update">
  <input type="hidden" name="UPD_ID" value="<%= h(info.getString("UPD_ID")) %>">
  <p>委托人ID：<input type="text" name="FROM_USER_ID" value="<%= h(info.getString("FROM_USER_ID")) %>">
     委托人姓名：<input type="text" name="FROM_USER_NAME" value="<%= h(info.getString("FROM_USER_NAME")) %>"></p>
  <p>代理人ID：<input type="text" name="TO_USER_ID" value="<%= h(info.getString("TO_USER_ID")) %>">
     代理人姓名：<input type="text" name="TO_USER_NAME" value="<%= h(info.getString("TO_USER_NAME")) %>"></p>
  <p>生效开始日期：<input type="text" name="EFFECT_FROM_DATE" value="<%= h(info.getString("EFFECT_FROM_DATE")) %>">
     生效截止日期：<input type="text" name="EFFECT_TO_DATE" value="<%= h(info.getString("EFFECT_TO_DATE")) %>"></p>
  <p>是否已撤消：<select name="BEEN_WITHDREW">
    <option value="N"<%= "Y".equals(withdrew) ? "" : " selected" %>>否</option>
    <option value="Y"<%= "Y".equals(withdrew) ? " selected" : "" %>>是（撤消转授）</option></select></p>
  <p>备注：<input type="text" name="REMARK" size="60" value="<%= h(info.getString("REMARK")) %>"></p>
  <p>创建人：<%= h(info.getString("CREATOR_NAME")) %>，创建日期：<%= h(info.getString("CREATE_DATE")) %></p>
  <p><input type="submit" value="保存"></p>
</form>
<% } %>
<p><a href="secUserPermDevolveAction.do?method=list">转授列表</a></p>
</body>
</html>
