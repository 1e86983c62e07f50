<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><% Object info = request.getAttribute("ruleValueScopeInfo"); List options = (List) request.getAttribute("COLUMN_VALUE_OPTIONS"); %><html>
<head><title>修改字段值控制范围</title></head>
<body>
<form method="post" action="ruleValueScope.do">
<input type="hidden" name="method" value="save">
<input type="hidden" name="DAR_ID" value="<%= h(info, "DAR_ID") %>">
<input type="hidden" name="DAR_SCOPE_ID" value="<%= h(info, "DAR_SCOPE_ID") %>">
<p>控制字段值 <select name="COLUMN_VALUE">
<% for (int i = 0; options != null && i < options.size(); i++) { String[] option = (String[]) options.get(i); %>
<option value="<%= h(option[0]) %>"<%= option[0].equals(h(info, "COLUMN_VALUE")) ? " selected" : "" %>><%= h(option[1]) %>（<%= h(option[0]) %>）</option>
<% } %></select></p>
<p>控制级别 <select name="CTRL_LEVEL">
<% String[][] levels = { { "DISABLE", "不可见，或无权访问" }, { "VIEWABLE", "可见，但不可编辑" }, { "EDITABLE", "可编辑（包括可见）" } };
    for (int i = 0; i < levels.length; i++) { %><option value="<%= levels[i][0] %>"<%= levels[i][0].equals(h(info, "CTRL_LEVEL")) ? " selected" : "" %>><%= levels[i][1] %></option><% } %></select></p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
