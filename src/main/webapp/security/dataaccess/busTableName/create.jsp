<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../h.jspf" %><html>
<head><title>新增业务表</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %>，编号 <%= h(request.getAttribute("BTN_ID")) %></p>
<p><a href="busTableNameAction.do?method=edit&BTN_ID=<%= h(request.getAttribute("BTN_ID")) %>">修改</a>
<a href="busTableNameAction.do?method=add">继续新增</a> <a href="busTableNameAction.do?method=list">业务表列表</a></p>
</body>
</html>
