<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>待处理的人事变动</title><script src="/commons/common.js"></script></head>
<body>
<h1>待处理的人事变动</h1>
<p><a href="exchang2hr.do?action=main">人事交换</a></p>
<%= request.getAttribute("listInfo") %>
</body>
</html>
