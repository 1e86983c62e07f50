/*
 * Manages the links between users and groups. Add prepares selection data for the group tree:
 * department managers get a restricted tree, everyone else the standard parameters. Save, delete
 * and update copy the session user's id and name onto the record before calling UserGroupDelegate.
 * The list handlers render HTML lists into the "listInfo" request attribute.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.DepAdminDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserGroupDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class Group2UserAction extends SecurityAction {

  /**
   * Fills the inherited pkName and delegate fields. The handlers below still each build their own
   * UserGroupDelegate rather than using this field.
   */
  public Group2UserAction() {
    pkName = "UGR_ID";
    delegate = new UserGroupDelegate();
  }

  /**
   * 加载用户组组信息
   * 
   */
  @Override
  public void executeAdd(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
  	// Department managers get two id strings for the Dynatree: the groups related to their
  	// departments, which can be picked, and the groups they cannot manage, which are shown but not
  	// selectable. Other users get whatever setDepTreeSelectionParameters supplies.
  	if (SecurityExtApi.isDeptManager(request)) {
	    DepAdminDelegate adminDelegate = new DepAdminDelegate();
	    
	    // Dynatree可供选择的Group
	    request.setAttribute("allRelatedGroupIDs", 
	    		SecurityUtil.getInstance().convert2Str(adminDelegate.getRelativeDepIds(getLoginUserInfo(request))));
	    
	    // Dynatree不可供选择的Group
	    request.setAttribute("unselectableGroupIDs",
	    		SecurityUtil.getInstance().convert2Str(adminDelegate.getUnmanageableGroupIdsByAdminId(getLoginUserInfo(request))));
  	} else {
  		setDepTreeSelectionParameters(request);
  	}

    request.setAttribute("rec", rec);
  }

  @Override
  public void executeList(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    UserGroupDelegate delegate = new UserGroupDelegate();
    // Unlike the other list handler, this list is built from both the record and the logged-in
    // user, so its content can depend on who asks.
    request.setAttribute("listInfo", delegate.getUserListByGroupID(rec, getLoginUserInfo(request)).getHtmlList());
  }

  /**
   * 保存用户组来自哪个部门
   * 
   */
  @Override
  public void executeSave(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    UserGroupDelegate delegate = new UserGroupDelegate();
    UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
    rec.setString("OPERATE_USER_ID",user.getUserID());
    rec.setString("OPERATE_USER_NAME",user.getUserName());
    // "U7" is the log type carried on the record for this insert. The creator fields appended next
    // must already be on the record when createGroup2User receives it.
    rec.setString("LOG_TYPE","U7");
    appendCreateInfo(rec,request);
    DataRecord userInfo = (DataRecord) delegate.createGroup2User(rec);
    // GROUP_ID is echoed back from the submitted record, not from the delegate's result.
    request.setAttribute("GROUP_ID",rec.getString("GROUP_ID"));
  }

  /**
   * 删除用户组
   * 
   */
  @Override
  public void executeDelete(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    UserGroupDelegate delegate = new UserGroupDelegate();
    UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
    rec.setString("OPERATE_USER_ID",user.getUserID());
    rec.setString("OPERATE_USER_NAME",user.getUserName());
    // Delete appends modify info rather than create info, and unlike save it sets no LOG_TYPE.
    appendModifyInfo(rec,request);
    delegate.delete(rec);
  }

  @Override
  public void executeListUser(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    UserGroupDelegate delegate = new UserGroupDelegate();
    // Members are listed by the common post id carried in the record rather than by group id.
    request.setAttribute("listInfo", delegate.getUserListByCommonsPostID(rec).getHtmlList());
  }

  @Override
  public void executeUpdate(ActionMapping mapping, DataRecord rec,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
		UserGroupDelegate delegate = new UserGroupDelegate();
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
    // Update carries only the operator id and name; neither create nor modify info is appended
    // here.
    delegate.updateUserGroupRel(rec);
  }
}
