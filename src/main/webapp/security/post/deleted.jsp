<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>删除岗位</title></head>
<body>
<p id="prompt">已删除岗位 <%= request.getParameter("GROUP_ID") %></p>
<p><a href="tree.do">岗位树</a> <a href="list.do">岗位列表</a></p>
</body>
</html>
