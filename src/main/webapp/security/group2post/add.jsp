<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/group/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
%><html>
<head><title>关联岗位</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?GROUP_ID=<%= h(rec.getString("GROUP_ID")) %>">返回</a></p>
<h2>关联岗位</h2>
<form method="post" action="save.do">
<input type="hidden" name="GROUP_ID" value="<%= h(rec.getString("GROUP_ID")) %>">
<input type="hidden" name="TYPE" value="岗位">
<input type="hidden" name="postType" value="post">
岗位ID（多个以逗号分隔） <input name="CHILD_IDs">
<input type="submit" value="保存">
</form>
</body>
</html>
