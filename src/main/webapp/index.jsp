<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %><%
    // 已登录时进入主页，否则进入登录页
    response.sendRedirect(session.getAttribute("userInfo") != null ? "/main.jsp" : "/login.jsp");
%>
