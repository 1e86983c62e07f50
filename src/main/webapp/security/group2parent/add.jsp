<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/group/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
    String postType = request.getParameter("postType") == null ? "" : request.getParameter("postType");
%><html>
<head><title>关联上级组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="/security/group2parent/list.do?GROUP_ID=<%= h(rec.getString("GROUP_ID")) %>&amp;postType=<%= h(postType) %>">返回</a></p>
<h2>关联上级组织</h2>
<form method="post" action="/security/group2parent/save.do">
<input type="hidden" name="GROUP_ID" value="<%= h(rec.getString("GROUP_ID")) %>">
<input type="hidden" name="postType" value="<%= h(postType) %>">
<table>
<tr><td>上级组织ID（多个以逗号分隔）</td><td><input name="PARENT_IDs"></td></tr>
<% if (postType.length() > 0) { %><input type="hidden" name="TYPE" value="岗位"><% } else { %>
<tr><td>关系类别</td><td><select name="TYPE"><option>人事</option><option>业务</option></select></td></tr><% } %>
<tr><td>排序</td><td><input name="TURN"></td></tr>
<tr><td>备注</td><td><input name="REMARK"></td></tr>
</table>
<input type="submit" value="保存">
</form>
</body>
</html>
