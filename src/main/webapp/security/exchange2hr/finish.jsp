<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    // 完成后回到 Exchange2HrAction 放入请求的 action（列表）
    response.sendRedirect("exchang2hr.do?action=" + request.getAttribute("action"));
%>
