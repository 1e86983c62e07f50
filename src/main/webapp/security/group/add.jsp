<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/group/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
%><html>
<head><title>新增组织</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="main.do">组织管理</a></p>
<h2>新增组织</h2>
<form method="post" action="save.do">
<table>
<tr><td>上级组织ID</td><td><input name="PARENT_ID" value="<%= h(rec.getString("PARENT_ID")) %>"></td></tr>
<tr><td>与上级的关系</td><td><select name="RELATE_TYPE"><option>人事</option><option>业务</option></select></td></tr>
<tr><td>组名</td><td><input name="GROUP_NAME"></td></tr>
<tr><td>编号</td><td><input name="GROUP_NO"></td></tr>
<tr><td>类别</td><td><select name="TYPE"><option>人事</option><option>业务</option></select></td></tr>
<tr><td>单位</td><td><%= request.getAttribute("bureauList") %></td></tr>
<tr><td>区位标识符</td><td><input name="DIST_FLAG"></td></tr>
<tr><td>电子邮件</td><td><input name="EMAIL"></td></tr>
<tr><td>传真</td><td><input name="FAX"></td></tr>
<tr><td>排序</td><td><input name="TURN"></td></tr>
<tr><td>内部组织</td><td><select name="IS_INNER_GROUP"><option value="1">是</option><option value="0">否</option></select></td></tr>
<tr><td>通讯录显示</td><td><select name="IS_ADDRESSLIST_GROUP"><option value="1">是</option><option value="0">否</option></select></td></tr>
<tr><td>备注</td><td><input name="REMARK"></td></tr>
</table>
<input type="submit" value="保存">
</form>
</body>
</html>
