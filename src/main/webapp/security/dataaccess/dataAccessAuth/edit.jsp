<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %><%@ include file="../h.jspf" %><% Object rec = request.getAttribute("dataAccessAuthInfo"); %><html>
<head><title>修改数据访问授权</title></head>
<body>
<form method="post" action="dataAccessAuthAction.do">
<input type="hidden" name="method" value="update">
<input type="hidden" name="DAA_ID" value="<%= h(rec, "DAA_ID") %>">
<p>访问控制ID <input name="DA_ID" value="<%= h(rec, "DA_ID") %>"></p>
<p>用户或组ID <input name="GU_ID" value="<%= h(rec, "GU_ID") %>"></p>
<p>用户或组名 <input name="GU_NAME" value="<%= h(rec, "GU_NAME") %>"></p>
<p>类型 <select name="TYPE"><option value="U">U 用户</option><option value="G"<%= "G".equals(h(rec, "TYPE")) ? " selected" : "" %>>G 组</option></select></p>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
