<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% Object rule = request.getAttribute("ruleInfo"); List types = (List) request.getAttribute("valueSourceTypes");
    String sourceType = h(rule, "VALUE_SOURCE_TYPE");
    for (int i = 0; types != null && i < types.size(); i++)
        if (((String[]) types.get(i))[0].equals(sourceType)) sourceType = ((String[]) types.get(i))[1]; %><html>
<head><title>规则基本信息</title></head>
<body>
<p><a href="warrant.do?method=ruleMain&DAR_ID=<%= h(rule, "DAR_ID") %>">规则授权管理</a></p>
<table border="1" cellspacing="0">
<tr><th>业务代码</th><td><%= h(rule, "BIZ_CODE") %></td></tr>
<tr><th>业务名称</th><td><%= h(rule, "BIZ_NAME") %></td></tr>
<tr><th>数据库表名</th><td><%= h(rule, "DB_NAME") %></td></tr>
<tr><th>控制字段</th><td><%= h(rule, "COLUMN_NAME") %>（<%= h(rule, "COLUMN_CODE") %>）</td></tr>
<tr><th>数据来源方式</th><td><%= sourceType %></td></tr>
<tr><th>默认控制级别</th><td><%= h(rule, "DEFAULT_CTRL_LEVEL") %></td></tr>
<tr><th>规则名称</th><td><%= h(rule, "RULE_NAME") %></td></tr>
<tr><th>规则类型</th><td><%= h(rule, "RULE_TYPE") %></td></tr>
</table>
</body>
</html>
