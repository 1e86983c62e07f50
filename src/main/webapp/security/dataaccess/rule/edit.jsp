<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><% Object rule = request.getAttribute("ruleInfo"); List types = (List) request.getAttribute("valueSourceTypes");
    String sourceType = h(rule, "VALUE_SOURCE_TYPE");
    for (int i = 0; types != null && i < types.size(); i++)
        if (((String[]) types.get(i))[0].equals(sourceType)) sourceType = ((String[]) types.get(i))[1]; %><html>
<head><title>控制规则</title></head>
<body>
<p><a href="rule.do?method=listRule&DAC_ID=<%= h(rule, "DAC_ID") %>">规则列表</a>
<% if (h(rule, "DAR_ID").length() > 0) { %><a href="ruleValueScope.do?method=list&DAR_ID=<%= h(rule, "DAR_ID") %>">规则的字段值控制范围</a><% } %></p>
<p>业务：<%= h(rule, "BIZ_NAME") %>（<%= h(rule, "DB_NAME") %>）
控制字段：<%= h(rule, "COLUMN_NAME") %>（<%= h(rule, "COLUMN_CODE") %>），数据来源方式：<%= sourceType %>，默认控制级别：<%= h(rule, "DEFAULT_CTRL_LEVEL") %></p>
<form method="post" action="rule.do">
<input type="hidden" name="method" value="save">
<input type="hidden" name="DAR_ID" value="<%= h(rule, "DAR_ID") %>">
<input type="hidden" name="DAC_ID" value="<%= h(rule, "DAC_ID") %>">
<p>规则名称 <input name="RULE_NAME" value="<%= h(rule, "RULE_NAME") %>"></p>
<p>规则类型 <select name="RULE_TYPE"><option value="ROW">行记录控制</option>
<option value="FIELD"<%= "FIELD".equals(h(rule, "RULE_TYPE")) ? " selected" : "" %>>域（字段）控制</option></select></p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
