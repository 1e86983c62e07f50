<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>规则的授权</title><script src="/commons/common.js"></script></head>
<body>
<p><% if ("hideUserInfoList".equals(request.getParameter("method"))) { %><a href="warrant.do?method=edit&DAA_ID=<%= h(request.getParameter("DAA_ID")) %>">组的授权</a><% } else { %>
<a href="warrant.do?method=ruleMain&DAR_ID=<%= h(request.getParameter("DAR_ID")) %>">规则授权管理</a><% } %></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
