<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% String darId = h(request.getParameter("DAR_ID")); %><html>
<head><title>规则授权管理</title></head>
<body>
<h3>规则：<%= h(request.getParameter("RULE_NAME")) %></h3>
<ul>
<li><a href="warrant.do?method=baseInfo&DAR_ID=<%= darId %>">规则基本信息</a></li>
<li><a href="warrant.do?method=userInfoList&DAR_ID=<%= darId %>">授权的用户</a></li>
<li><a href="warrant.do?method=userGroupInfoList&DAR_ID=<%= darId %>">授权的用户组</a></li>
</ul>
</body>
</html>
