<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.security.ext.UserInfo" %><%
    UserInfo user = (UserInfo) session.getAttribute("userInfo");
%><html>
<head><title>权限管理</title></head>
<body>
<h1>权限管理</h1>
<p id="user">当前用户：<%= user.getUserName() %>（<%= user.getUserAccount() %>） <a href="/logout.do">退出</a></p>
<ul id="modules">
<!-- 用户 -->
<!-- 组织 -->
<!-- 角色、权限、资源、导航 -->
<li><a href="/security/role/list.do">角色列表</a></li>
<!-- 岗位、部门管理员、局别、群组、人事交换、CA 密钥 -->
<!-- 数据访问控制 -->
<li><a href="/security/dataaccess/busTableNameAction.do?method=main">业务表名</a></li>
<li><a href="/security/dataaccess/dataAccessAction.do?method=main">数据访问控制</a></li>
<li><a href="/security/dataaccess/dataAccessAuthAction.do?method=main">数据访问授权</a></li>
<li><a href="/security/dataaccess/rule.do?method=main">数据访问控制规则</a></li>
<li><a href="/security/dataaccess/warrant.do?method=main">控制规则授权</a></li>
<!-- GIS、权限转授、菜单 -->
<!-- CA 登录、单点登录 -->
</ul>
</body>
</html>
