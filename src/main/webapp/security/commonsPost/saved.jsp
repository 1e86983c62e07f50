<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    String groupId = request.getAttribute("GROUP_ID") != null ? (String) request.getAttribute("GROUP_ID") : request.getParameter("GROUP_ID");
%><html>
<head><title>保存通用岗位</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功" : "保存失败" %></p>
<p><a href="editMain.do?GROUP_ID=<%= groupId %>">通用岗位 <%= groupId %></a> <a href="tree.do">通用岗位树</a> <a href="list.do">通用岗位列表</a></p>
</body>
</html>
