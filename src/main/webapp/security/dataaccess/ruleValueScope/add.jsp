<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><% Object info = request.getAttribute("ruleValueScopeInfo"); List options = (List) request.getAttribute("COLUMN_VALUE_OPTIONS"); %><html>
<head><title>为规则分配字段值控制范围</title></head>
<body>
<p><a href="ruleValueScope.do?method=list&DAR_ID=<%= h(info, "DAR_ID") %>">字段值控制范围列表</a></p>
<form method="post" action="ruleValueScope.do">
<input type="hidden" name="method" value="save">
<input type="hidden" name="DAR_ID" value="<%= h(info, "DAR_ID") %>">
<input type="hidden" name="DAR_SCOPE_ID" value="">
<table border="1" cellspacing="0"><tr><th>选择</th><th>控制字段值</th><th>控制级别</th></tr>
<% for (int i = 0; options != null && i < options.size(); i++) { String[] option = (String[]) options.get(i); %>
<tr><td><input type="checkbox" name="COLUMN_VALUE" value="<%= h(option[0]) %>"></td><td><%= h(option[1]) %>（<%= h(option[0]) %>）</td>
<td><select name="CTRL_LEVEL_<%= h(option[0]) %>"><option value=""></option><option value="DISABLE">不可见，或无权访问</option><option value="VIEWABLE">可见，但不可编辑</option><option value="EDITABLE">可编辑（包括可见）</option></select></td></tr>
<% } %></table>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
