<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><% String dacId = h(request.getAttribute("DAC_ID")); List attrs = (List) request.getAttribute("attrsInfo");
    Map scopes = (Map) request.getAttribute("attrValueScope"); %><html>
<head><title>控制字段属性</title></head>
<body>
<p><a href="rule.do?method=listRule&DAC_ID=<%= dacId %>">控制规则</a></p>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %></p>
<table border="1" cellspacing="0"><tr><th>属性代码</th><th>属性名称</th><th>属性值</th></tr>
<% for (int i = 0; attrs != null && i < attrs.size(); i++) { Object attr = attrs.get(i);
    List values = scopes == null ? null : (List) scopes.get(h(attr, "ATTR_CODE")); %>
<tr><td><%= h(attr, "ATTR_CODE") %></td><td><%= h(attr, "ATTR_NAME") %></td><td>
<form method="post" action="ctrlColumnAttr.do">
<input type="hidden" name="method" value="save">
<input type="hidden" name="DAC_ID" value="<%= dacId %>">
<input type="hidden" name="DAAC_ID" value="<%= h(attr, "DAAC_ID") %>">
<% if (values == null) { %><input name="ATTR_VALUE" value="<%= h(attr, "ATTR_VALUE") %>" size="40"><% } else { %>
<select name="ATTR_VALUE"><% for (int j = 0; j < values.size(); j++) { String[] value = (String[]) values.get(j); %>
<option value="<%= h(value[0]) %>"<%= value[0].equals(h(attr, "ATTR_VALUE")) ? " selected" : "" %>><%= h(value[1]) %></option><% } %></select><% } %>
<input type="submit" value="保存">
</form></td></tr>
<% } %></table>
<form method="post" action="ctrlColumnAttr.do">
<input type="hidden" name="method" value="recreate">
<input type="hidden" name="DAC_ID" value="<%= dacId %>">
<input type="submit" value="按数据来源方式重新生成属性">
</form>
</body>
</html>
