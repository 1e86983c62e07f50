/*
 * Assigns users to posts through UserPostDelegate. Save, update and delete each stamp the
 * operating user from the session's userInfo onto rec, together with a distinct LOG_TYPE code,
 * before calling the delegate. checkPermission demands the system manager permission.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.UserPostDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 岗位与用户
 */
public class Post2UserAction extends SecurityAction {
	/**
	 * Sets the inherited primary-key name and delegate. executeUpdate and executeDelete use that
	 * delegate, while executeSave builds its own UserPostDelegate instead.
	 */
	public Post2UserAction(){
		pkName = "UGR_ID";
		delegate = new UserPostDelegate();
	}
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		UserPostDelegate delegate = new UserPostDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		// Each of the three changing handlers sends its own LOG_TYPE code, so the delegate can
		// tell save, update and delete apart.
		rec.setString("LOG_TYPE","U7");
		DataRecord userInfo = (DataRecord)delegate.createGroup2User(rec);
	}
	
	@Override
	public void executeUpdate(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		// Relies on the inherited delegate set in the constructor rather than a local one.
		rec.setString("LOG_TYPE","U8");
		delegate.update(rec);
	}
	
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// The inherited delegate field is cast to UserPostDelegate below to reach its
		// delete(DataRecord). The cast holds because the constructor assigned a UserPostDelegate.
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		rec.setString("LOG_TYPE","U9");
		((UserPostDelegate) delegate).delete(rec);
	}
	
	@Override
	protected void checkPermission(HttpServletRequest request) throws Exception{
		// Same system manager check as the permission actions above; a failing check throws a
		// GeneralFailureException carrying a message for the user.
		boolean ret = SecurityExtApi.checkPermission(request,SecurityConstants.PERM_SYS_MANAGER);
		if(!ret)
			throw new GeneralFailureException("你无权进行该操作，请与管理员联系！");
	}
}
