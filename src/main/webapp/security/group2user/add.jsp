<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.commons.database.DataRecord" %><%@ include file="/security/group/h.jspf" %><%
    DataRecord rec = (DataRecord) request.getAttribute("rec");
%><html>
<head><title>关联用户</title></head>
<body>
<p><a href="/main.jsp">主页</a> <a href="list.do?GROUP_ID=<%= h(rec.getString("GROUP_ID")) %>">返回</a></p>
<h2>关联用户</h2>
<% if (request.getAttribute("allRelatedGroupIDs") != null) { %>
<p>可管理的组织树节点：<span id="allRelatedGroupIDs"><%= h(request.getAttribute("allRelatedGroupIDs")) %></span></p>
<p>不可选择的节点：<span id="unselectableGroupIDs"><%= h(request.getAttribute("unselectableGroupIDs")) %></span></p>
<% } %>
<p><a href="/security/extjs/group.do?method=tree">组织与人员树（用户的 ID 为 U_ 之后的数字）</a></p>
<form method="post" action="save.do">
<input type="hidden" name="GROUP_ID" value="<%= h(rec.getString("GROUP_ID")) %>">
<table>
<tr><td>用户ID（多个以逗号分隔）</td><td><input name="USER_IDs"></td></tr>
<tr><td>用户名称（与用户ID一一对应）</td><td><input name="USER_NAMEs"></td></tr>
<tr><td>关联类别</td><td><select name="TYPE"><option>人事</option><option>业务</option></select></td></tr>
<tr><td>职务名称</td><td><input name="DUTY_NAME"></td></tr>
<tr><td>是否领导</td><td><select name="IS_LEADER"><option value="0">否</option><option value="1">是</option></select></td></tr>
<tr><td>通讯录显示</td><td><select name="IS_ADDRESSLIST"><option value="1">是</option><option value="0">否</option></select></td></tr>
<tr><td>办文人员标识</td><td><select name="IS_BANWEN"><option value="0">办文人员</option><option value="1">部门办文联络员</option><option value="2">非办文人员</option></select></td></tr>
<tr><td>排序</td><td><input name="TURN"></td></tr>
</table>
<input type="submit" value="保存">
</form>
</body>
</html>
