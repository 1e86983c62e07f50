<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.Row" %><%@ include file="/security/group/h.jspf" %><%
    Row r = (Row) request.getAttribute("rec");
%><html>
<head><title>修改用户关联</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?GROUP_ID=<%= v(r, "GROUP_ID") %>">返回</a></p>
<h2>修改用户关联：<%= v(r, "USER_NAME") %>（<%= v(r, "GROUP_NAME") %>）</h2>
<form method="post" action="update.do">
<input type="hidden" name="UGR_ID" value="<%= v(r, "UGR_ID") %>">
<input type="hidden" name="USER_ID" value="<%= v(r, "USER_ID") %>">
<table>
<tr><td>组织ID</td><td><input name="GROUP_ID" value="<%= v(r, "GROUP_ID") %>"></td></tr>
<tr><td>关联类别</td><td><input name="TYPE" value="<%= v(r, "TYPE") %>"></td></tr>
<tr><td>职务名称</td><td><input name="DUTY_NAME" value="<%= v(r, "DUTY_NAME") %>"></td></tr>
<tr><td>是否领导（1 是，0 否）</td><td><input name="IS_LEADER" value="<%= v(r, "IS_LEADER") %>"></td></tr>
<tr><td>通讯录显示（1 是，0 否）</td><td><input name="IS_ADDRESSLIST" value="<%= v(r, "IS_ADDRESSLIST") %>"></td></tr>
<tr><td>办文人员标识（0 办文人员，1 部门办文联络员，2 非办文人员）</td><td><input name="IS_BANWEN" value="<%= v(r, "IS_BANWEN") %>"></td></tr>
<tr><td>排序</td><td><input name="TURN" value="<%= v(r, "TURN") %>"></td></tr>
</table>
<input type="submit" value="保存">
</form>
</body>
</html>
