<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/group/h.jspf" %><%
    Row g = (Row) request.getAttribute("groupInfo");
%><html>
<head><title>修改组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="editMain.do?GROUP_ID=<%= v(g, "GROUP_ID") %>">返回组织</a></p>
<h2>修改组织</h2>
<form method="post" action="update.do">
<input type="hidden" name="GROUP_ID" value="<%= v(g, "GROUP_ID") %>">
<table>
<tr><td>组名</td><td><input name="GROUP_NAME" value="<%= v(g, "GROUP_NAME") %>"></td></tr>
<tr><td>编号</td><td><input name="GROUP_NO" value="<%= v(g, "GROUP_NO") %>"></td></tr>
<tr><td>类别</td><td><input name="TYPE" value="<%= v(g, "TYPE") %>"></td></tr>
<tr><td>单位</td><td><%= request.getAttribute("bureauList") %></td></tr>
<tr><td>区位标识符</td><td><input name="DIST_FLAG" value="<%= v(g, "DIST_FLAG") %>"></td></tr>
<tr><td>电子邮件</td><td><input name="EMAIL" value="<%= v(g, "EMAIL") %>"></td></tr>
<tr><td>传真</td><td><input name="FAX" value="<%= v(g, "FAX") %>"></td></tr>
<tr><td>排序</td><td><input name="TURN" value="<%= v(g, "TURN") %>"></td></tr>
<tr><td>内部组织（1 是，0 否）</td><td><input name="IS_INNER_GROUP" value="<%= v(g, "IS_INNER_GROUP") %>"></td></tr>
<tr><td>通讯录显示（1 是，0 否；同时改本组织及下级组织的用户）</td><td><input name="IS_ADDRESSLIST_GROUP" value="<%= v(g, "IS_ADDRESSLIST_GROUP") %>"></td></tr>
<tr><td>备注</td><td><input name="REMARK" value="<%= v(g, "REMARK") %>"></td></tr>
</table>
<input type="submit" value="保存">
</form>
<h3>把单位设到所有下级组织</h3>
<form method="post" action="../group2child/update.do">
<input type="hidden" name="groupId" value="<%= v(g, "GROUP_ID") %>">
单位编码 <input name="bureau" value="<%= v(g, "BUREAU") %>">
<input type="submit" value="设置">
</form>
</body>
</html>
