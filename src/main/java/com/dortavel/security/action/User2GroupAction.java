/*
 * Handles the user-to-group relation pages dispatched by SecurityAction.execute, calling
 * UserGroupDelegate and putting its results on the request for the page. Department managers, as
 * reported by SecurityExtApi, get tree restrictions from DepAdminDelegate on add and edit and a
 * flagged list query, while system managers get the unflagged list. The write handlers stamp the
 * operating user from the session userInfo before calling the delegate.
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

public class User2GroupAction extends SecurityAction {

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {	
		// Department managers get both tree attributes from DepAdminDelegate; everyone else falls
		// to setDepTreeSelectionParameters, which sets attributes only when SecurityContext
		// reports a department manager.
		if(SecurityExtApi.isDeptManager(request)){
			DepAdminDelegate adminDelegate = new DepAdminDelegate();
			request.setAttribute("allRelatedGroupIDs",SecurityUtil.getInstance().convert2Str(adminDelegate.getRelativeDepIds(getLoginUserInfo(request))));
			request.setAttribute("unselectableGroupIDs",SecurityUtil.getInstance().convert2Str(adminDelegate.getUnmanageableGroupIdsByAdminId(getLoginUserInfo(request))));
		}else{
			this.setDepTreeSelectionParameters(request);
		}
		request.setAttribute("rec", rec);
	}	
	
	public void executeEdit(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserGroupDelegate delegate = new UserGroupDelegate();
		request.setAttribute("rec", rec);
		// The relation is looked up by the UGR_ID request parameter.
		request.setAttribute("relInfo", delegate.findRecordByID(rec.getString("UGR_ID")));
		if(SecurityExtApi.isDeptManager(request)){
			
			DepAdminDelegate adminDelegate = new DepAdminDelegate();
			// For department managers the related IDs go under "subGroups" here, not under
			// "allRelatedGroupIDs" as in executeAdd.
			request.setAttribute("unselectableGroupIDs",SecurityUtil.getInstance().convert2Str(adminDelegate.getUnmanageableGroupIdsByAdminId(getLoginUserInfo(request))));
			request.setAttribute("subGroups",SecurityUtil.getInstance().convert2Str(adminDelegate.getRelativeDepIds(getLoginUserInfo(request))));
		}
	}
	
	public void executeEditMain(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserGroupDelegate delegate = new UserGroupDelegate();
		// Looks up by the USER_ID parameter and exposes the result as the "userInfo" request
		// attribute.
		request.setAttribute("userInfo", delegate.findRecordByID(rec.getString("USER_ID"))); 		
	}
	
	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserGroupDelegate delegate = new UserGroupDelegate();
 		UserInfo operateUser = getLoginUserInfo(request);
 		// System manager is checked first, so a user who is both gets the unflagged list; a user
 		// who is neither gets no listInfo attribute.
 		if(SecurityExtApi.checkSysManager(request)){
 			request.setAttribute("listInfo", delegate.getGroupListByUserID(rec,operateUser).getHtmlList());
 		}
 		else if(SecurityExtApi.checkDepManager(request)){
 			// IS_DEP_MANAGER=Y is the only difference between the two queries.
 			rec.setString("IS_DEP_MANAGER","Y");
 			request.setAttribute("listInfo", delegate.getGroupListByUserID(rec,operateUser).getHtmlList());
 		}
	}
	
	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserGroupDelegate delegate = new UserGroupDelegate();
 		// Requires a userInfo in the session; a null value fails at getUserID before anything is
 		// deleted.
 		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
 		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		// Also adds MODIFY_USER_ID, MODIFY_USER_NAME and MODIFY_DATE before the delegate deletes.
		this.appendModifyInfo(rec,request);
		delegate.delete(rec);
	}	
	
	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
 		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
 		rec.setString("OPERATE_USER_ID",user.getUserID());
 		// Save tags its log entry as U4, while update below sets no LOG_TYPE.
 		rec.setString("LOG_TYPE","U4"); 
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		UserGroupDelegate delegate = new UserGroupDelegate();
		delegate.createUser2Group(rec);
	}	

	public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserGroupDelegate delegate = new UserGroupDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		delegate.updateUserGroupRel(rec);
	}	
 	
}
