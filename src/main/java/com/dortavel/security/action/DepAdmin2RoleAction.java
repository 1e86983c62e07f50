/*
 * Handlers for assigning roles: one publishes the role-type code list, two publish HTML lists of
 * roles and of a role's permissions, and one batch-saves the chosen roles. Each handler builds its
 * own delegate, reads its inputs from the DataRecord and hands its results to the view as request
 * attributes, so no state is kept between calls.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.UserRoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

public class DepAdmin2RoleAction extends SecurityAction {

	/**
	 * @see com.dortavel.security.action.SecurityAction#executeMain(org.apache.struts.action.ActionMapping,
	 *      com.dortavel.commons.database.DataRecord, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void executeMain(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		RoleDelegate roleDelegate = new RoleDelegate();
		request.setAttribute("codeList", roleDelegate.getRoleType());
	}

	/**
	 * 从列表中选择角色列表
	 */
	public void executeListRole(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		RoleDelegate roleDelegate = new RoleDelegate();
		UserInfo user = getLoginUserInfo(request);
		try {
			// The role list is filtered using both the login user and the result of the
			// system-manager check on this request. The exception is printed and then rethrown, so
			// the caller still sees the failure.
			request.setAttribute("listRole", roleDelegate.getHtmlListByRoleTypeAndPerm(rec,
					user, SecurityExtApi.checkSysManager(request)).getHtmlList());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * 获取权限
	 */
	public void executeListPerm(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		RoleDelegate delegate = new RoleDelegate();
		request.setAttribute("permList", delegate.getPermHtmlListByRoleID(rec).getHtmlList());
	}

	/**
	 * 保存已选择的角色
	 */
	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		// The creator name is taken from the session's staffName attribute, not from the submitted
		// form, and is written into the record before the batch save.
		String staffName = (String) session.getAttribute("staffName");
		rec.setString("CREATOR_NAME", staffName);
		UserRoleDelegate delegate = new UserRoleDelegate();
		delegate.batchSaveRole2User(rec);
		// ROLE_BELONG_SYSTEM and displayPerm are copied from the record into request attributes
		// for the view that follows the save.
		request.setAttribute("ROLE_BELONG_SYSTEM", rec.getString("ROLE_BELONG_SYSTEM"));
		request.setAttribute("displayPerm", rec.getString("displayPerm"));
	}

}
