<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/group/h.jspf" %><html>
<head><title>组织关系</title><script src="/commons/common.js"></script></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="/security/group/editMain.do?GROUP_ID=<%= h(request.getParameter("GROUP_ID")) %>">返回组织</a></p>
<%= request.getAttribute("listInfo") == null ? "" : request.getAttribute("listInfo") %>
</body>
</html>
