<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><html>
<head><title>新增数据访问控制</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %>，编号 <%= h(request.getAttribute("DA_ID")) %></p>
<p><a href="dataAccessAction.do?method=editMain&DA_ID=<%= h(request.getAttribute("DA_ID")) %>">查看</a>
<a href="dataAccessAction.do?method=add">继续新增</a> <a href="dataAccessAction.do?method=list">数据访问控制列表</a></p>
</body>
</html>
