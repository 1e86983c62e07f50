<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/group/h.jspf" %><%
    Object id = request.getAttribute("GROUP_ID") != null ? request.getAttribute("GROUP_ID") : request.getParameter("GROUP_ID");
%><html>
<head><title>保存组织</title></head>
<body>
<p id="prompt"><%= "true".equals(request.getAttribute("successSave")) ? "保存成功！" : "保存失败！" %></p>
<p><a href="editMain.do?GROUP_ID=<%= h(id) %>">查看组织</a> <a href="tree.do">组织树</a> <a href="list.do">组织列表</a></p>
</body>
</html>
