/*
 * Manages the roles assigned to a group. Add prepares the form: it looks up the id of the
 * department-manager role once per action instance and caches it. For department managers it also
 * exposes, as request attributes, the role ids they may assign. Save and delete copy the session
 * user onto the record and hand it to GroupRoleDelegate. List picks between two role lists by the
 * caller's manager level.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.GroupRoleDelegate;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class Group2RoleAction extends SecurityAction {
  /**
   * Cached id of the role named "部门管理员". It stays null until the first add fills it, and later add
   * calls on the same instance reuse it.
   */
  private String depManageRoleId = null;

  /**
   * 新建
   * 
   */
  @Override
  public void executeAdd(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    // The role lookup runs only while the cache is empty, so a null result from
    // getRoleIdbyRoleName makes the next add query again.
    if (depManageRoleId == null) {
      RoleDelegate rd = new RoleDelegate();
      depManageRoleId = rd
          .getRoleIdbyRoleName("部门管理员");
    }

    request.setAttribute("dep_manager_id", depManageRoleId);

    request.setAttribute("rec", rec);
    
    UserInfo userInfo = getLoginUserInfo(request);

  	// Only department managers get the assignable role ids, joined into one string by convert2Str,
  	// and the "isDepManager" flag. Other users get neither attribute, so the page must treat their
  	// absence as unrestricted or non-manager.
  	boolean isDepManager = SecurityExtApi.isDeptManager(request);
  	if (isDepManager) {
  		// 部门管理员只能分配其可分配的角色
      RoleDelegate rd = new RoleDelegate();
      Collection assignableRoleIDs = rd.getAuthGroupReleatedRoleIDsByUser(userInfo);
      String assignableRoleIDStr = SecurityUtil.getInstance().convert2Str(assignableRoleIDs);
  		request.setAttribute("assignableRoleIDs", assignableRoleIDStr);

  		request.setAttribute("isDepManager", "true");
  	}
  }

  /**
   * 删除
   * 
   */
  @Override
  public void executeDelete(ActionMapping actionMapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    // The operator comes from the "userInfo" session attribute. If it is missing, getUserName
    // throws NullPointerException before the delegate deletes anything.
    UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
    rec.setString("CREATOR_NAME", user
        .getUserName());
    rec.setString("OPERATE_USER_ID", user.getUserID());
    rec.setString("OPERATE_USER_NAME", user.getUserName());

    GroupRoleDelegate delegate = new GroupRoleDelegate();
    delegate.delete(rec);
  }

  /**
   * 保存
   * 
   */
  @Override
  public void executeSave(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
    rec.setString("CREATOR_NAME", user
        .getUserName());
    rec.setString("OPERATE_USER_ID", user.getUserID());
    rec.setString("OPERATE_USER_NAME", user.getUserName());

    GroupRoleDelegate delegate = new GroupRoleDelegate();
    delegate.createGroup2Role(rec);
  }

  /**
   * 列表定位
   * 
   */
  @Override
  public void executeList(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {

  	GroupRoleDelegate delegate = new GroupRoleDelegate();
  	// System managers get the group's full role list and department managers a department-scoped
  	// list. A caller who passes neither check gets no "listInfo" attribute at all.
  	if(SecurityExtApi.checkSysManager(request)) {
    request.setAttribute("listInfo", delegate.getRoleListByGroupID(rec)
        .getHtmlList());
  	}else if(SecurityExtApi.checkDepManager(request)) {
    request.setAttribute("listInfo", delegate.getDepRoleListByGroupID(rec)
        .getHtmlList());
  	}
  }
}
