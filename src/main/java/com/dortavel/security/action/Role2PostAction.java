/*
 * Links roles to posts through GroupRoleDelegate, marking each record with postType "post".
 * executeAdd just passes the chosen ROLE_ID on to the page. executeDelete and executeSave copy the
 * logged-in user's ID and name from the session into the record before calling the delegate.
 * executeList narrows the listing for anyone without the system-manager permission by adding their
 * staff ID to the query record.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.GroupRoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

public class Role2PostAction extends SecurityAction
{
	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String roleID = rec.getString("ROLE_ID");
		request.setAttribute("ROLE_ID", roleID);
	}

	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		GroupRoleDelegate delegate = new GroupRoleDelegate();

		// get login user
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		// The user name is written both as CREATOR_NAME and as OPERATE_USER_NAME.
		rec.setString("CREATOR_NAME", user.getUserName());
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		// Tells GroupRoleDelegate which kind of group record this is; save sets the same value, so
		// the two stay in step.
		rec.setString("postType", "post");
		delegate.delete(rec);
	}

	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		boolean ret1 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
		if (!ret1)
		{// 不是管理员权限
			// The isAccred flag and the session's staffID go to the delegate with the record;
			// staffID is null if the session holds no such attribute.
			rec.setString("isAccred", "true");
			HttpSession session = request.getSession();
			rec.setString("staffID", (String) session.getAttribute("staffID"));
		}
		GroupRoleDelegate delegate = new GroupRoleDelegate();

		request.setAttribute("listInfo", delegate.getPostListByRoleID(rec).getHtmlList());
	}

	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// get login user
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		rec.setString("CREATOR_NAME", user.getUserName());
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		rec.setString("postType", "post");
		GroupRoleDelegate delegate = new GroupRoleDelegate();
		delegate.createRole2Group(rec);
	}

	/**
	 * Throws GeneralFailureException unless the request holds either the system-manager or the
	 * department-manager permission.
	 */
	protected void checkPermission(HttpServletRequest request) throws Exception
	{
		boolean ret1 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
		boolean ret2 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_DEP_MANAGER);

		if (!ret1 && !ret2)
			throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
	}
}
