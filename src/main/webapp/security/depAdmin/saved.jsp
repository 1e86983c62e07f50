<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>添加管理部门</title></head>
<body>
<p id="prompt">已添加管理部门</p>
<p><a href="edit.do?USER_ID=<%= request.getAttribute("USER_ID") %>">返回部门管理员</a> <a href="list.do">部门管理员列表</a></p>
</body>
</html>
