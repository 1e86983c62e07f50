<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>新增数据访问授权</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %></p>
<p><a href="dataAccessAuthAction.do?method=list&DA_ID=<%= h(request.getParameter("DA_ID")) %>">授权列表</a>
<a href="dataAccessAuthAction.do?method=add&DA_ID=<%= h(request.getParameter("DA_ID")) %>">继续新增</a></p>
</body>
</html>
