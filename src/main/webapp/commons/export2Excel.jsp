<%@ page contentType="application/vnd.ms-excel; charset=GBK" pageEncoding="UTF-8" %><%
    // 列表的“导出Excel”表单提交列表表格的 HTML（字段 content），作为 Excel 文件下载
    request.setCharacterEncoding("GBK");
    String content = request.getParameter("content");
    response.setHeader("Content-Disposition", "attachment; filename=\"export.xls\"");
%><html>
<head><meta http-equiv="Content-Type" content="application/vnd.ms-excel; charset=GBK"></head>
<body>
<%= content == null ? "" : content %>
</body>
</html>
