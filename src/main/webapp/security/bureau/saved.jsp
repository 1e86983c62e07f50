<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String bureauId = request.getAttribute("BUREAU_ID") != null ? (String) request.getAttribute("BUREAU_ID") : request.getParameter("BUREAU_ID");
%><html>
<head><title>保存局别</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "保存失败" %></p>
<p><a href="edit.do?BUREAU_ID=<%= bureauId %>">局别 <%= bureauId %></a> <a href="list.do">局别列表</a></p>
</body>
</html>
