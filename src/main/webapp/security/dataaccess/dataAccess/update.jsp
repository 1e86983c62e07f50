<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>修改数据访问控制</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %></p>
<p><a href="dataAccessAction.do?method=editMain&DA_ID=<%= h(request.getParameter("DA_ID")) %>">查看</a>
<a href="dataAccessAction.do?method=list">数据访问控制列表</a></p>
</body>
</html>
