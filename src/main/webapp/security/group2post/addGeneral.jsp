<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%@ include file="/security/group/h.jspf" %><%
    String groupId = h(request.getParameter("GROUP_ID"));
%><html>
<head><title>关联岗位</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="/security/group/editMain.do?GROUP_ID=<%= groupId %>">返回组织</a></p>
<h2>关联岗位</h2>
<form method="post" action="/security/group2post/save.do">
<input type="hidden" name="GROUP_ID" value="<%= groupId %>">
<input type="hidden" name="TYPE" value="岗位">
<input type="hidden" name="postType" value="post">
岗位ID（多个以逗号分隔） <input name="CHILD_IDs">
<input type="submit" value="保存">
</form>
</body>
</html>
