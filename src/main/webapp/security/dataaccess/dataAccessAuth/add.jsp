<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% Object rec = request.getAttribute("rec"); List bustypes = (List) request.getAttribute("bustypes"); %><html>
<head><title>新增数据访问授权</title></head>
<body>
<p><a href="dataAccessAuthAction.do?method=list&DA_ID=<%= h(rec, "DA_ID") %>">授权列表</a></p>
<form method="post" action="dataAccessAction.do" target="_blank">
<input type="hidden" name="method" value="list">
查找访问控制ID：业务 <select name="DA_BTN_ID">
<% for (int i = 0; bustypes != null && i < bustypes.size(); i++) { Object bus = bustypes.get(i); %>
<option value="<%= h(bus, "btn_id") %>"><%= h(bus, "name") %></option>
<% } %></select> <input type="submit" value="查看其数据访问控制">
</form>
<form method="post" action="dataAccessAuthAction.do">
<input type="hidden" name="method" value="create">
<p>访问控制ID <input name="DA_ID" value="<%= h(rec, "DA_ID") %>"></p>
<p>用户或组ID <input name="GU_ID" value="<%= h(rec, "GU_ID") %>">（以逗号分隔，组ID前加 /，如 2,/3）</p>
<p>用户或组名 <input name="GU_NAME" value="<%= h(rec, "GU_NAME") %>">（以逗号分隔，与ID一一对应）</p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
