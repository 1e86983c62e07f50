/*
 * Handles the user-to-post relation pages through UserPostDelegate, following the same
 * request-attribute pattern as User2GroupAction but without department-manager tree restrictions
 * on add or edit. Each write handler copies the session user into OPERATE_USER_ID and
 * OPERATE_USER_NAME and sets its own LOG_TYPE before calling the delegate.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.UserPostDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class User2PostAction extends SecurityAction {

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {	
		// Only echoes the request record back to the page.
		request.setAttribute("rec", rec);
	}	
	
	public void executeEdit(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserPostDelegate delegate = new UserPostDelegate();
		request.setAttribute("rec", rec);
		// The post relation is also looked up by the UGR_ID parameter.
		request.setAttribute("relInfo", delegate.findRecordByID(rec.getString("UGR_ID")));
	}

 	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserPostDelegate delegate = new UserPostDelegate();
 		// Requires a userInfo in the session; save and update below have the same requirement.
 		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
 		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		// Delete, save and update log as U9, U7 and U8; unlike User2GroupAction.executeDelete, no
		// MODIFY_ fields are added.
		rec.setString("LOG_TYPE","U9"); 
		delegate.delete(rec);
	}	
	
	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserPostDelegate delegate = new UserPostDelegate();
 		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
 		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		rec.setString("LOG_TYPE","U7"); 
		delegate.createUser2Post(rec);
	}	

	public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserPostDelegate delegate = new UserPostDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		rec.setString("LOG_TYPE","U8"); 
		delegate.update(rec);
	}	
	
	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserPostDelegate delegate = new UserPostDelegate();
 		UserInfo operateUser = getLoginUserInfo(request);
 		// System manager takes precedence over department manager; a user with neither role gets
 		// no listInfo.
 		if(SecurityExtApi.checkSysManager(request)){
 			request.setAttribute("listInfo", delegate.getPostListByUserID(rec,operateUser).getHtmlList());
 		}
 		else if(SecurityExtApi.checkDepManager(request)){
 			rec.setString("IS_DEP_MANAGER","Y");
 			request.setAttribute("listInfo", delegate.getPostListByUserID(rec, operateUser).getHtmlList());
 		}
	}
}
