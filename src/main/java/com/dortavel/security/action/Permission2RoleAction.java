/*
 * Manages links between permissions and roles, all through a RolePermissionDelegate made fresh in
 * each handler. Save and delete stamp OPERATE_USER_ID and OPERATE_USER_NAME from the session's
 * userInfo onto rec before the delegate call. This way the delegate gets the operator together
 * with the link data. The session must hold userInfo, or these handlers fail on null.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.RolePermissionDelegate;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 权限与角色
 */
public class Permission2RoleAction extends SecurityAction {
	@Override
	public void executeAdd(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// rec is echoed back so the add page starts from the submitted values.
		request.setAttribute("rec",rec);
	}
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		RolePermissionDelegate delegate = new RolePermissionDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		delegate.delete(rec);
	}
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		RolePermissionDelegate delegate = new RolePermissionDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		delegate.createPerm2Role(rec);
	}
	@Override
	public void executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		RolePermissionDelegate delegate = new RolePermissionDelegate();
		// Lists the roles linked to the permission given in rec as HTML under listInfo.
		request.setAttribute("listInfo",delegate.getRoleListByPermID(rec).getHtmlList());
	}
}
