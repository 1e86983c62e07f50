<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="com.dortavel.security.ext.UserInfo" %><%
    UserInfo user = (UserInfo) session.getAttribute("userInfo");
%><html>
<head><title>权限管理</title></head>
<body>
<h1>权限管理</h1>
<p id="user">当前用户：<%= user.getUserName() %>（<%= user.getUserAccount() %>） <a href="/logout.do">退出</a></p>
<ul id="modules">
<!-- 用户 -->
<li><a href="/security/user/main.do">用户管理</a></li>
<li><a href="/security/userhistAction.do?method=main">历史用户</a></li>
<!-- 组织 -->
<li><a href="/security/group/main.do">组织管理</a></li>
<li><a href="/security/grouphistAction.do?method=main">组织历史</a></li>
<li><a href="/security/mergeGroup/list.do">组织合并</a></li>
<li><a href="/security/mergeUser/main.do">用户合并</a></li>
<!-- 角色、权限、资源、导航 -->
<li><a href="/security/role/list.do">角色列表</a></li>
<li><a href="/security/role/main.do">角色管理</a></li>
<li><a href="/security/permission/main.do">权限管理</a></li>
<li><a href="/security/resource/main.do">资源管理</a></li>
<li><a href="/security/resourceMapLayer/main.do">图层资源</a></li>
<li><a href="/security/navigation/main.do">导航管理</a></li>
<li><a href="/security/navigation/listResource.do">我的导航</a></li>
<li><a href="/security/accreditedLog/main.do">授权日志</a></li>
<!-- 岗位、部门管理员、局别、群组、人事交换、CA 密钥 -->
<li><a href="/security/post/main.do">岗位</a></li>
<li><a href="/security/commonsPost/main.do">通用岗位</a></li>
<li><a href="/security/depAdmin/list.do">部门管理员</a></li>
<li><a href="/security/depAdmin/role/main.do">为用户分配可管理的角色</a></li>
<li><a href="/security/bureau/main.do">局别</a></li>
<li><a href="/security/community/communityAction.do?method=executeMain">群组</a></li>
<li><a href="/security/exchange2hr/exchang2hr.do?action=main">人事交换</a></li>
<li><a href="/security/caKey/main.jsp">CA 密钥</a></li>
<!-- 数据访问控制 -->
<li><a href="/security/dataaccess/busTableNameAction.do?method=main">业务表名</a></li>
<li><a href="/security/dataaccess/dataAccessAction.do?method=main">数据访问控制</a></li>
<li><a href="/security/dataaccess/dataAccessAuthAction.do?method=main">数据访问授权</a></li>
<li><a href="/security/dataaccess/rule.do?method=main">数据访问控制规则</a></li>
<li><a href="/security/dataaccess/warrant.do?method=main">控制规则授权</a></li>
<!-- GIS、权限转授、菜单 -->
<li><a href="/security/gis/secGisDistrictAction.do?method=main">GIS 区域</a></li>
<li><a href="/security/gis/secGislayerDistRoleAction.do?method=main">图层区域控制角色</a></li>
<li><a href="/security/devolve/secUserPermDevolveAction.do?method=main">权限转授</a></li>
<li><a href="/platform/menu/menuItemAction.do?method=main">菜单项</a></li>
<li><a href="/platform/menuoften/often.jsp">常用菜单</a></li>
<!-- CA 登录、单点登录 -->
<li><a href="/ca/login.jsp">CA 证书登录</a></li>
<li><a href="/casLogin.do">CAS 单点登录</a></li>
<li><a href="/sso/loginThis.jsp">登录本系统（门户）</a></li>
</ul>
</body>
</html>
