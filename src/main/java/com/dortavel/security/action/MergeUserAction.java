/*
 * Handles user records that keep one user ID per bureau: each handler reads the submitted
 * DataRecord, calls a delegate and passes results to the page as request attributes. List, update
 * and the bulk save go through MergeUserDelegate. Delete and turn-to-history go through
 * UserDelegate, after the operating user from the session is stamped onto the record. Both of
 * those need a logged-in user under the session key userInfo, and both refuse to act on that
 * user's own ID.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.DepAdminDelegate;
import com.dortavel.security.delegate.MergeUserDelegate;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class MergeUserAction extends SecurityAction {

	@Override
	public void executeAdd(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Only department managers get the displayDetail flag; for any other user the attribute is
		// not set at all.
		if(SecurityExtApi.isDeptManager(request)){
			// 是部门管理员
			// 判断当前是否为部门管理员登录，如果是，则返回相应的标志
			DepAdminDelegate depDelegate = new DepAdminDelegate();
			UserInfo info = getLoginUserInfo(request);
			request.setAttribute("displayDetail",depDelegate.getShowDetailFlag(info.getUserID()));
		}
	}

	@Override
	public void executeMain(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	}

	@Override
	public void executeEdit(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	}

	/**
	 * 按局别取对应的用户ID
	 */
	@Override
	public void executeEditMain(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {	
		// bureau must be present, since a null value fails before either branch. Any value other
		// than "P" falls to the else branch, so an unknown bureau code is handled like the second
		// bureau and USER_ID comes from HOME_ID.
		String bureau=rec.getString("bureau");
		if(bureau.equals("P")){
			//房管局
			request.setAttribute("USER_ID",rec.getString("LAND_ID"));
		}else{
			//国土局
			request.setAttribute("USER_ID",rec.getString("HOME_ID")); 
		} 
	}
	
	/**
	 * 删除的问题
	 */
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		UserInfo user=(UserInfo)request.getSession().getAttribute("userInfo");
		// The self-check runs before OPERATE_USER_* is set or the delegate is called, so a
		// rejected request changes neither the record nor the stored data. The session must hold
		// userInfo, or getUserID is called on null.
		if(user.getUserID().equals(rec.getString("user_id"))){
			throw new GeneralFailureException("删除用户时不能删除自己");
		}
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		UserDelegate delegate=new UserDelegate();
		delegate.delete(rec);
	}
	
	/**
	 * 转化成某个人的历史记录
	 */	
	@Override
	public void executeTurnHis(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		UserInfo user=(UserInfo)request.getSession().getAttribute("userInfo");
		// Same guard as delete: the logged-in user cannot move their own account to history.
		if(user.getUserID().equals(rec.getString("user_id"))){
			throw new GeneralFailureException("用户不能将自己变历史");
		}
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		UserDelegate delegate=new UserDelegate();
		delegate.turnHis(rec);
	}	
	/**
	 * 房管局国土局人员数据的处理
	 */
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// rec is not passed on, so the delegate processes the bureau user data without any input
		// from this request.
		MergeUserDelegate delegate=new MergeUserDelegate();
		delegate.processBusinessUserData();		
	}
	/**
	 * 保存
	 */
	@Override
	public void executeUpdate(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		MergeUserDelegate delegate=new MergeUserDelegate();
		delegate.update(rec);	
	}

	
	@Override
	public void executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		MergeUserDelegate delegate=new MergeUserDelegate();
		String htmlList = "";
		// The empty initial value is overwritten at once; listInfo receives the HTML list the
		// delegate builds from the filter fields in rec.
		htmlList = delegate.getHtmlList(rec).getHtmlList();
		request.setAttribute("listInfo",htmlList);
	
	}
	

}
