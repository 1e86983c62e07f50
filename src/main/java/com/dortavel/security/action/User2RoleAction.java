/*
 * Struts action handlers for user-to-role assignments. Each executeXxx method takes the request's
 * DataRecord, calls UserRoleDelegate or RoleDelegate, and passes results to the view as request
 * attributes. Listing and preparing the add form branch on whether the caller is a system manager
 * or a department manager. A department manager's list is built from their own login info. Save
 * and delete stamp the session user as operator before delegating.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserRoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class User2RoleAction extends SecurityAction
{
    /**
     * Holds the id of the department manager role. The first executeAdd call on this instance
     * looks it up by role name, and later calls reuse it. It is null until that first call.
     */
    private String depManageRoleId = null;
    /** 查询 用户-角色*/
    public void executeList(ActionMapping mapping, DataRecord rec,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception
    {
      UserRoleDelegate delegate =new UserRoleDelegate();
      // System managers are checked first, so a user who is both gets the unrestricted role list.
      // A caller who is neither gets no listInfo attribute at all.
      if(SecurityExtApi.checkSysManager(request)){
        request.setAttribute("listInfo",
                             delegate.getRoleListByUserID(rec).getHtmlList());
      }else if(SecurityExtApi.checkDepManager(request)){
          request.setAttribute("listInfo",
                          delegate.getDepRoleListByUserID(rec,getLoginUserInfo(request)).getHtmlList());
      }
      // Set on every path, including when no list was produced, so the view always knows whose
      // roles it concerns.
      request.setAttribute("user_id",rec.getString("user_id"));
    }

    /** 增添用户角色关系*/
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                           HttpServletRequest request,
                           HttpServletResponse response) throws Exception
    {
      if(depManageRoleId==null){
        RoleDelegate rd = new RoleDelegate();
        depManageRoleId=rd.getRoleIdbyRoleName("部门管理员");
      }
      request.setAttribute("dep_manager_id",depManageRoleId);
      request.setAttribute("rec", rec);
      //获取当前用户信息
      UserInfo userInfo = getLoginUserInfo(request);
      //判断是否部门管理员
      boolean isDepManager =SecurityExtApi.isDeptManager(request);
      // Only department managers get the assignable role ids, joined into one string by
      // SecurityUtil, plus the isDepManager flag. For other callers both attributes stay absent.
      if(isDepManager)
      {
          //获取授权组
          Collection assignableRoleIDs = new RoleDelegate().getAuthGroupReleatedRoleIDsByUser(userInfo);
          //将授权组转换为sql字符串
          String assignableRoleIDStr = SecurityUtil.getInstance().convert2Str(assignableRoleIDs);
          request.setAttribute("assignableRoleIDs",assignableRoleIDStr);
          request.setAttribute("isDepManager","true");
      }
    }

    /**删除用户角色关系*/
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      UserRoleDelegate delegate = new UserRoleDelegate();
      // Expects a UserInfo under the session key userInfo. Its name and id are written into the
      // record as creator and operator fields before the delegate deletes the relation.
      UserInfo user =(UserInfo)request.getSession().getAttribute("userInfo");
      rec.setString("CREATOR_NAME",user.getUserName());
      rec.setString("OPERATE_USER_ID",user.getUserID());
      rec.setString("OPERATE_USER_NAME",user.getUserName());
      delegate.delete(rec);
    }

    /**保存添加的用户-角色关系*/
    public void executeSave(ActionMapping mapping, DataRecord rec,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception
    {
      // Uses the same operator stamping as executeDelete. The logged-in user's name fills both
      // CREATOR_NAME and OPERATE_USER_NAME.
      UserInfo user =(UserInfo)request.getSession().getAttribute("userInfo");
      rec.setString("CREATOR_NAME",user.getUserName());
      rec.setString("OPERATE_USER_ID",user.getUserID());
      rec.setString("OPERATE_USER_NAME",user.getUserName());
      UserRoleDelegate delegate = new UserRoleDelegate();
      delegate.createUser2Role(rec);
    }

    /**
     * Stores the delegate's role selection under listinfo (lower-case, unlike executeList's
     * listInfo), together with the incoming record for the view.
     */
    public void selectRolesList(ActionMapping mapping, DataRecord rec,
                         HttpServletRequest request,
                         HttpServletResponse response) throws Exception
    {
      UserRoleDelegate delegate =new UserRoleDelegate();
      request.setAttribute("listinfo", delegate.selectRolesList(rec));
      request.setAttribute("rec",rec);
    }
}
