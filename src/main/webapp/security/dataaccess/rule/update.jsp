<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List,java.util.Map" %><%@ include file="../h.jspf" %><html>
<head><title>控制规则</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %>，规则编号 <%= h(request.getAttribute("DAR_ID")) %></p>
<p><a href="ruleValueScope.do?method=list&DAR_ID=<%= h(request.getAttribute("DAR_ID")) %>">规则的字段值控制范围</a>
<a href="rule.do?method=edit&DAR_ID=<%= h(request.getAttribute("DAR_ID")) %>">修改规则</a>
<a href="rule.do?method=listRule&DAC_ID=<%= h(request.getParameter("DAC_ID")) %>">规则列表</a></p>
</body>
</html>
