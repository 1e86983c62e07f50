<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% Object rec = request.getAttribute("dataAccessInfo"); %><html>
<head><title>数据访问控制</title></head>
<body>
<p>访问控制ID <%= h(rec, "DA_ID") %>，业务表 <%= h(rec, "BTN_ID") %>，字段 <%= h(rec, "COLUMN_NAME") %>，
取值 <%= h(rec, "DATA_SCOPE") %>（<%= h(rec, "VALUE_NAME") %>），操作类型 <%= h(rec, "OPT_TYPE") %></p>
<p><a href="dataAccessAction.do?method=edit&DA_ID=<%= h(rec, "DA_ID") %>">修改</a>
<a href="dataAccessAuthAction.do?method=list&DA_ID=<%= h(rec, "DA_ID") %>">授权的用户和组</a>
<a href="dataAccessAction.do?method=list">数据访问控制列表</a></p>
<form method="post" action="dataAccessAuthAction.do">
<input type="hidden" name="method" value="auth">
<input type="hidden" name="DA_ID" value="<%= h(rec, "DA_ID") %>">
<input type="hidden" name="DATA_SCOPE" value="<%= h(rec, "DATA_SCOPE") %>">
<input type="hidden" name="VALUE_NAME" value="<%= h(rec, "VALUE_NAME") %>">
授权给：用户或组ID <input name="GU_ID">（以逗号分隔，组ID前加 /）
用户或组名 <input name="GU_NAME">（与ID一一对应）
<input type="submit" value="授权">
</form>
</body>
</html>
