<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% Object rec = request.getAttribute("dataAccessInfo"); List bustypes = (List) request.getAttribute("bustypes"); %><html>
<head><title>修改数据访问控制</title></head>
<body>
<p><a href="dataAccessAction.do?method=list">数据访问控制列表</a></p>
<form method="post" action="dataAccessAction.do">
<input type="hidden" name="method" value="update">
<input type="hidden" name="DA_ID" value="<%= h(rec, "DA_ID") %>">
<p>业务 <select name="BTN_ID">
<% for (int i = 0; bustypes != null && i < bustypes.size(); i++) { Object bus = bustypes.get(i); %>
<option value="<%= h(bus, "btn_id") %>"<%= h(bus, "btn_id").equals(h(rec, "BTN_ID")) ? " selected" : "" %>><%= h(bus, "name") %></option>
<% } %></select></p>
<p>字段名 <input name="COLUMN_NAME" value="<%= h(rec, "COLUMN_NAME") %>"></p>
<p>字段取值 <input name="DATA_SCOPE" value="<%= h(rec, "DATA_SCOPE") %>"></p>
<p>取值的名称 <input name="VALUE_NAME" value="<%= h(rec, "VALUE_NAME") %>"></p>
<p>操作类型 <select name="OPT_TYPE"><option value="view">view 查看</option>
<option value="edit"<%= "edit".equals(h(rec, "OPT_TYPE")) ? " selected" : "" %>>edit 编辑</option></select></p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
