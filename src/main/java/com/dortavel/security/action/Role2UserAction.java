/*
 * Manages which users hold a role, with all data work going through a UserRoleDelegate held in a
 * field. executeAdd looks up the role to find the group that created it and roots the selection
 * tree there. executeDelete and executeSave copy the session user's identity into the record.
 * executeList restricts the listing for callers without the system-manager permission by adding
 * isAccred and the session staffID. checkPermission admits system or department managers.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.UserRoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

/**
 * 设置角色下的用户 - Action
 *  
 */
public class Role2UserAction extends SecurityAction
{
	/**
	 * Created once with the action object and shared by delete, list and save.
	 */
	private UserRoleDelegate delegate = new UserRoleDelegate();

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String roleID = rec.getString("ROLE_ID");
		// 获取角色所属组
		RoleDelegate roleDelegate = new RoleDelegate();
		// The result is cast to Row; if no role matches ROLE_ID, the getString call below throws
		// NullPointerException.
		Row roleInfo = (Row) roleDelegate.findRecordByID(roleID);
		String createGroupID = roleInfo.getString("CREATE_GROUP_ID");
		// "rootGroupIDs" is set only when the role records a creating group; otherwise the tree
		// keeps whatever roots setDepTreeSelectionParameters gives it.
		if (createGroupID != null && !"".equals(createGroupID))
			request.setAttribute("rootGroupIDs", createGroupID);

		this.setDepTreeSelectionParameters(request);
		request.setAttribute("rec", rec);
	}

	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// get login user
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		// Needs a "userInfo" object in the session; the same three fields are stamped before both
		// delete and save.
		rec.setString("CREATOR_NAME", user.getUserName());
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());
		delegate.delete(rec);
	}

	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		boolean ret1 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
		if (!ret1)
		{// 不是管理员权限
			// Without the system-manager permission, the flag and the session's staffID are added
			// so the delegate can limit the users it lists.
			rec.setString("isAccred", "true");
			HttpSession session = request.getSession();
			rec.setString("staffID", (String) session.getAttribute("staffID"));
		}
		request.setAttribute("listInfo", delegate.getUserListByRoleID(rec).getHtmlList());
	}

	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// get login user
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		rec.setString("CREATOR_NAME", user.getUserName());
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());
		delegate.createRole2User(rec);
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
