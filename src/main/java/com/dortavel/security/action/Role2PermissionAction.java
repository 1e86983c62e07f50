/*
 * Handles the assignment of permissions to a role. executeAdd builds, for department managers, the
 * permission IDs the add page needs to draw its tree. executeDelete and executeSave stamp the
 * operator's ID and name into the record before passing it to RolePermissionDelegate. executeList
 * works out a canEdit flag for the given ROLE_ID and renders the role's permission list as HTML.
 * checkPermission rejects anyone holding neither the system-manager nor the department-manager
 * permission, while delete and save apply their own stricter checks as well.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.context.SecurityContext;
import com.dortavel.security.delegate.PermissionDelegate;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.RolePermissionDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMapping;

/**
 * 角色权限关系维护Action
 *
 */
public class Role2PermissionAction extends SecurityAction
{
	private static final Log logger = LogFactory.getLog(Role2PermissionAction.class);

	/**
	 * 设置角色权限
	 */
	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Set before the manager check so the page receives the submitted record even when the
		// method returns early.
		request.setAttribute("rec", rec);

		// Callers who are not department managers get only "rec"; "isDepManager" and the tree
		// attributes stay unset.
		boolean isDepManager = SecurityContext.getInstance().checkDepManager(request);
		if (!isDepManager)
			return;

		SecurityUtil secUtil = SecurityUtil.getInstance();
		request.setAttribute("isDepManager", "true");

		PermissionDelegate permDelegate = new PermissionDelegate();
		// With no assignable permissions the method returns after setting "isDepManager", leaving
		// both ID-list attributes absent.
		Collection assignablePermIDs = permDelegate.getAssignablePermissionIDsByUser(this.getLoginUserInfo(request));
		if (assignablePermIDs == null || assignablePermIDs.size() == 0)
			return;

		// Parents are needed so the tree can show the path down to each assignable node.
		Collection parentPermIDs = secUtil.getParentPermsByPermID(assignablePermIDs);
		// The copy keeps removeAll from changing the collection returned by SecurityUtil. The
		// result is every parent that is not itself assignable: parents {P1, P2} minus assignable
		// {P2, P5} leaves {P1}, shown in the tree but not selectable.
		Collection unselectablePermIDs = new ArrayList(parentPermIDs);
		unselectablePermIDs.removeAll(assignablePermIDs);

		// Continuing the example, {P1} combined with {P2, P5} gives the nodes P1, P2 and P5 to
		// draw.
		Collection allPermIDs4TreeNode = secUtil.distinctMerage(unselectablePermIDs, assignablePermIDs);
		request.setAttribute("allRelatedPermIDs", secUtil.convert2Str(allPermIDs4TreeNode));
		request.setAttribute("unselectablePermIDs", secUtil.convert2Str(unselectablePermIDs));
	}

	/**
	 * 删除角色权限
	 */
	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// 用户有高职能管理员权限
		boolean ret1 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
		// Deleting needs the system-manager permission alone, stricter than checkPermission, which
		// also lets department managers through.
		if (!ret1)
			throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");

		// Relies on a "userInfo" object in the session; if it is absent, the next line throws
		// NullPointerException.
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo"); // 获取用户信息的方法
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		RolePermissionDelegate delegate = new RolePermissionDelegate();

		delegate.delete(rec);
	}

	/**
	 * 查询某角色下的权限
	 */
	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		RolePermissionDelegate delegate = new RolePermissionDelegate();

		RoleDelegate roleDelegate = new RoleDelegate();
		String canEdit = null;

		// canEdit stays null for a caller who is neither kind of manager, and null is what gets
		// written into the record.
		if (SecurityExtApi.checkSysManager(request))
		{
			canEdit = "true";
		}
		else if (SecurityExtApi.checkDepManager(request))
		{
			String roleID = rec.getString("ROLE_ID");
			Collection manageableRoleIDs = roleDelegate.getManageableRoleIDsByUser(this.getLoginUserInfo(request));

			if (manageableRoleIDs != null && manageableRoleIDs.size() != 0)
			{
				// A department manager may edit only a role whose ID appears among the roles they
				// manage; an empty or null collection also yields "false".
				if (manageableRoleIDs.contains(roleID))
					canEdit = "true";
				else
					// 外部角色，则无权编辑
					canEdit = "false";
			}
			else
				// 无可管理型角色信息
				canEdit = "false";
		}

		if (logger.isDebugEnabled())
			logger.debug("【canEdit】" + canEdit);

		// Placed in the record so the delegate building the list can read it.
		rec.setString("canEdit", canEdit);
		request.setAttribute("listInfo", delegate.getPermissionListByRoleID(rec).getHtmlList());
	}

	/**
	 * 保存角色权限
	 */
	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Entry check only; a department manager is narrowed further below.
		boolean ret1 = SecurityExtApi.checkDepManager(request) || SecurityExtApi.checkSysManager(request);
		if (!ret1)
			throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");

		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo"); // 获取用户信息的方法
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		if (!SecurityExtApi.checkSysManager(request))
		{
			RoleDelegate roleDelegate = new RoleDelegate();
			Collection manageableRoleIDs = roleDelegate.getManageableRoleIDsByUser(this.getLoginUserInfo(request));
			// A null collection or a ROLE_ID outside it rejects the save, so a department manager
			// can link permissions only to roles they manage.
			if (manageableRoleIDs == null || !manageableRoleIDs.contains(rec.getString("ROLE_ID")))
				throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
		}

		RolePermissionDelegate delegate = new RolePermissionDelegate();

		delegate.createRole2Perm(rec);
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
