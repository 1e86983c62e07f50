<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>删除通用岗位</title></head>
<body>
<p id="prompt">已删除通用岗位 <%= request.getParameter("GROUP_ID") %></p>
<p><a href="tree.do">通用岗位树</a> <a href="list.do">通用岗位列表</a></p>
</body>
</html>
