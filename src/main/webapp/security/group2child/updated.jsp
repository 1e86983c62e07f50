<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/group/h.jspf" %><html>
<head><title>设置下级组织的单位</title></head>
<body>
<p id="prompt">已把单位 <%= h(request.getParameter("bureau")) %> 设到所有下级组织。</p>
<p><a href="list.do?GROUP_ID=<%= h(request.getParameter("groupId")) %>">下级组织</a> <a href="/security/group/editMain.do?GROUP_ID=<%= h(request.getParameter("groupId")) %>">返回组织</a></p>
</body>
</html>
