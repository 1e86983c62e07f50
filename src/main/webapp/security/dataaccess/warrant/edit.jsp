<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% Object info = request.getAttribute("warrantInfo"); boolean group = "G".equals(h(info, "TARGET_TYPE"));
    String from = h(info, "EFFECT_FROM_DATE"), to = h(info, "EFFECT_TO_DATE"); // shown as yyyy-MM-dd
    from = from.length() > 10 ? from.substring(0, 10) : from;
    to = to.length() > 10 ? to.substring(0, 10) : to; %><html>
<head><title>规则授权</title></head>
<body>
<p><a href="warrant.do?method=<%= group ? "userGroupInfoList" : "userInfoList" %>&DAR_ID=<%= h(info, "DAR_ID") %>">授权列表</a>
<% if (group && h(info, "DAA_ID").length() > 0) { %><a href="warrant.do?method=hideUserInfoList&DAA_ID=<%= h(info, "DAA_ID") %>">组内用户的授权</a><% } %></p>
<p id="msg"><%= h(request.getAttribute("MSG")) %></p>
<form method="post" action="warrant.do">
<input type="hidden" name="method" value="save">
<input type="hidden" name="DAA_ID" value="<%= h(info, "DAA_ID") %>">
<input type="hidden" name="DAR_ID" value="<%= h(info, "DAR_ID") %>">
<input type="hidden" name="TARGET_TYPE" value="<%= h(info, "TARGET_TYPE") %>">
<p><%= group ? "用户组ID" : "用户ID" %> <input name="GU_ID" value="<%= h(info, "GU_ID") %>">（多个以逗号分隔）</p>
<p><%= group ? "用户组名" : "用户名" %> <input name="GU_NAME" value="<%= h(info, "GU_NAME") %>">（以逗号分隔，与ID一一对应）</p>
<p>生效开始日期 <input name="EFFECT_FROM_DATE" value="<%= from %>">（yyyy-MM-dd）</p>
<p>生效截止日期 <input name="EFFECT_TO_DATE" value="<%= to %>">（yyyy-MM-dd）</p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
