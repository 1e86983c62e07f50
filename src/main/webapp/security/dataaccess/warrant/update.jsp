<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% boolean group = "G".equals(request.getParameter("TARGET_TYPE")); %><html>
<head><title>规则授权</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %></p>
<p id="msg"><%= h(request.getAttribute("MSG")) %></p>
<p><a href="warrant.do?method=edit&DAA_ID=<%= h(request.getAttribute("DAA_ID")) %>">修改</a>
<a href="warrant.do?method=<%= group ? "userGroupInfoList" : "userInfoList" %>&DAR_ID=<%= h(request.getParameter("DAR_ID")) %>">授权列表</a></p>
</body>
</html>
