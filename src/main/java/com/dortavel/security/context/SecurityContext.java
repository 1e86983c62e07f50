/*
 * Answers security questions about the current user from an HTTP request. It reads the user ID and
 * the department management region from session attributes, and checks system or department
 * manager permissions through SecurityExtApi. getManageGroupsString starts from the session's
 * region, expands it twice through SecurityUtil's child-group lookup, and returns the result as a
 * string. Every method reads only the request and its session, so the one shared instance keeps no
 * per-user state.
 */
package com.dortavel.security.context;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.SecurityExtApi;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <b>feature:单例的应用安全上下文</b><br/><br>
 * 封装了应用安全框架对使用者相关的上下文信息查询,即事实权限信息(如可操作可用数据范围等)
 */
public class SecurityContext{


    static SecurityContext sc=null;
    private SecurityContext() {
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SecurityContext getInstance(){
        if(sc==null){
            sc=new SecurityContext();
        }
        return sc;
    }
    // 获得Session中的部门管理范围
    public String getDepManageRegion(HttpServletRequest request) throws Exception {
        // getSession() creates a session when none exists, so in that case the attribute lookup
        // returns null instead of failing.
        HttpSession session = request.getSession();
        return (String)session.getAttribute("deptManageRegion");
    }
    public String getCurrentUserId(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        return  (String)session.getAttribute("staffID");
    }
    /**
     * 判断登陆者是否为系统管理员
     */
    public boolean checkSysManager(HttpServletRequest request) throws Exception {
        if (SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER)) // 判断登陆者角色是否为系统管理员
            return true;
        return false;
    }
    /**
     * 判断登陆者是否为部门管理员(系统管理员除外)
     */
    public boolean checkDepManager(HttpServletRequest request) throws Exception {
        // The system manager check runs first, so a user who holds both permissions is reported as
        // not a department manager.
        if (SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER)) // 判断登陆者角色是否为系统管理员
            return false;
        if (SecurityExtApi.checkPermission(request, SecurityConstants.PERM_DEP_MANAGER)) // 判断登陆者角色是否为部门管理员
            return true;
        return false;
    }

    /**
     * 获取当前管理员管理范围内的部门ID集合
     *
     * @return 返回 = 1,4,5,7 管理员的管理范围
     */
    public String getManageGroupsString(HttpServletRequest request) throws GeneralFailureException {
        SecurityUtil securityutil = SecurityUtil.getInstance(); // 声明一个工具类
        ArrayList groupList = new java.util.ArrayList(); // 声明一个存放 groupID 的对象
        // Any exception from reading the session is wrapped in GeneralFailureException, so callers
        // only handle that one checked type.
        try {
            groupList.add(getDepManageRegion(request)); // 不区分是分公司or中心管理员 第一步是都要查询出当前管理员所属管理范围的头ID
        } catch (Exception e) {
            throw new com.dortavel.commons.exception.GeneralFailureException(e);
        }
        Collection col = securityutil.getAllChildGroupsByGroups(groupList); // 查询出第一级子组
        // The result of the first lookup is fed back into the same lookup, which reaches groups
        // two levels below the region head before they are joined into a string.
        String subGroupIDs = securityutil.convert2Str(securityutil.getAllChildGroupsByGroups(col)); // 查询出第二级子组
        return subGroupIDs;
    }

}
