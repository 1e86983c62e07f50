<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><html>
<head><title>人事交换</title></head>
<body>
<h1>与人事系统的交换</h1>
<ul>
<li><a href="exchang2hr.do?action=list">待处理的人事变动</a></li>
</ul>
<p><a href="/main.jsp">主页</a></p>
</body>
</html>
