<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="../h.jspf" %><html>
<head><title>修改业务表</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "" %></p>
<p><a href="busTableNameAction.do?method=edit&BTN_ID=<%= h(request.getParameter("BTN_ID")) %>">继续修改</a>
<a href="busTableNameAction.do?method=list">业务表列表</a></p>
</body>
</html>
