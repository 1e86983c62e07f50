/*
 * Manages department administrators: listing, viewing, creating or copying, editing their
 * departments and roles, and deleting. The logged-in user comes from the session attribute
 * userInfo. A system manager may act on any target. Any other administrator must first pass
 * containsAllAdminDep against the target user, and for delete must also hold every admin role the
 * target holds. Edit and update load two DepAdminInfo objects for the same page: the caller's own
 * scope (depAdminInfo1) and the target's current assignment (depAdminInfo2).
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.DepAdminDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.entity.DepAdminInfo;
import com.dortavel.security.ext.UserInfo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMapping;

/**
 * <p class="detail">
 * 功能：部门管理员
 * </p>
 * @ClassName DepAdminAction
 */
public class DepAdminAction extends SecurityAction {

	/**
	 * Class-wide logger, used only for the start and end debug markers, each guarded by
	 * isDebugEnabled.
	 */
	private static final Log logger = LogFactory.getLog(DepAdminAction.class);

	/**
	 * 删除部门管理员
	 */
	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		DepAdminDelegate delegate = new DepAdminDelegate();
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		String userId = userInfo.getUserID();
		// System managers skip both checks below and delete directly.
		boolean isSysAdmin = SecurityUtil.getInstance().isUserSysManager(userInfo);
		if (isSysAdmin) {
			delegate.removeAdmin(rec);
		} else {
			// First check: the delegate must confirm that the caller's admin departments cover the
			// target user given by USER_ID; otherwise the delete is refused.
			if (!delegate.containsAllAdminDep(userId, rec.getString("USER_ID"))) {
				throw new GeneralFailureException("您无权删除该部门管理员!");
			}
			Collection c1 = delegate.getAdminRoleByUserId(userId);
			Collection c2 = delegate.getAdminRoleByUserId(rec.getString("USER_ID"));
			// Second check: a null collection for either user counts as no right to delete.
			// Otherwise every admin role of the target must be among the caller's. Example: a
			// caller with roles A and B may delete a target with A, but not a target with A and C.
			if (c1 == null || c2 == null || !c1.containsAll(c2)) {
				throw new GeneralFailureException("您无权删除该部门管理员!");
			}
			delegate.removeAdmin(rec);
		}
	}

	/**
	 * @see com.dortavel.security.action.SecurityAction#executeList(org.apache.struts.action.ActionMapping,
	 *      com.dortavel.commons.database.DataRecord, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		DepAdminDelegate delegate = new DepAdminDelegate();
		String htmlList = null;
		// The delegate receives the session user together with the record.
		htmlList = delegate.getDepAdminHtmlListByUser(rec,
				(UserInfo) request.getSession().getAttribute("userInfo")).getHtmlList();
		request.setAttribute("listInfo", htmlList);
	}

	/**
	 * 管理员信息页面
	 */
	public void executeEdit(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("executeEdit(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - start");
		}

		DepAdminDelegate delegate = new DepAdminDelegate();
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		String userId = userInfo.getUserID();
		boolean isSysAdmin = SecurityUtil.getInstance().isUserSysManager(userInfo);
		// A non-manager may open only a record whose user the delegate reports as covered by the
		// caller's admin departments.
		if (!isSysAdmin && !delegate.containsAllAdminDep(userId, rec.getString("USER_ID"))) {
			throw new GeneralFailureException("您无权修改该部门管理员纪录!");
		}
		DepAdminInfo info1 = null;
		// A manager's scope and another admin's scope come from different delegate queries, even
		// though both are published as depAdminInfo1.
		if (isSysAdmin) {
			info1 = delegate.getAdminInfo4SysAdmin(userId);
		} else {
			info1 = delegate.getAdminInfoByUserId(userId);
		}
		DepAdminInfo info2 = delegate.getAdminInfoByUserId(rec.getString("USER_ID"));
		request.setAttribute("depAdminInfo1", info1);// 管理权限
		request.setAttribute("depAdminInfo2", info2);// 已分配的权限

		if (logger.isDebugEnabled()) {
			logger.debug("executeEdit(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - end");
		}
	}

	/**
	 * 获取群组列表, 但要排除掉已有的群组
	 */
	public void executeListGroup(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("executeListGroup(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - start");
		}
		DepAdminDelegate delegate = new DepAdminDelegate();
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		boolean isSysAdmin = SecurityUtil.getInstance().isUserSysManager(user);
		Collection coll = null;
		if (isSysAdmin) {
			// The candidate departments are all admin departments for a manager, or only the ones
			// the caller administers otherwise.
			coll = delegate.getAllAdminDeparmentList4SysAdmin();
		} else {
			coll = delegate.getAdminDeparmentListByUserId(user.getUserID());
		}

		// Here the target is identified by DEP_ADMIN_ID. The same lookup is given USER_ID in the
		// other handlers.
		DepAdminInfo info = delegate.getAdminInfoByUserId(rec.getString("DEP_ADMIN_ID"));
		Collection hasDepList = info.getAdminDepList();
		// Departments the target already holds are removed from the candidates, so only addable
		// ones remain. removeAll matches elements with equals, so a candidate and a held entry for
		// the same department must compare equal. The removal changes the collection the delegate
		// returned.
		if (hasDepList != null && hasDepList.size() > 0) {
			coll.removeAll(hasDepList);
		}

		request.setAttribute("adminDepList", coll);
		request.setAttribute("DEP_ADMIN_ID", rec.getString("DEP_ADMIN_ID"));

		if (logger.isDebugEnabled()) {
			logger.debug("executeListGroup(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - end");
		}
	}

	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("executeSave(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - start");
		}

		DepAdminDelegate delegate = new DepAdminDelegate();
		// The record's admin key DEP_ADMIN_ID is returned under its own name, but ADMIN_USER_ID is
		// published to the view as USER_ID.
		delegate.addAdminDep(rec);
		request.setAttribute("DEP_ADMIN_ID", rec.getString("DEP_ADMIN_ID"));
		request.setAttribute("USER_ID", rec.getString("ADMIN_USER_ID"));

		if (logger.isDebugEnabled()) {
			logger.debug("executeSave(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - end");
		}
	}

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		DepAdminDelegate delegate = new DepAdminDelegate();
		String actionType = rec.getString("ACTION_TYPE");
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		// ACTION_TYPE "1" creates a new department admin and "2" copies one. Any other value
		// writes nothing, but USER_ID is still set for the view.
		if ("1".equals(actionType)) {
			delegate.addDepAdmin(rec, userInfo);
		} else if ("2".equals(actionType)) {
			delegate.copyDepAdmin(rec, userInfo);
		}
		request.setAttribute("USER_ID", rec.getString("USER_ID"));
	}

	public void executeView(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("executeView(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - start");
		}

		DepAdminDelegate delegate = new DepAdminDelegate();
		// The view loads only the target's record, into depAdminInfo1. Edit uses that same name
		// for the caller's scope.
		DepAdminInfo info1 = delegate.getAdminInfoByUserId(rec.getString("USER_ID"));

		request.setAttribute("depAdminInfo1", info1);

		if (logger.isDebugEnabled()) {
			logger.debug("executeView(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - end");
		}
	}

	public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("executeUpdate(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - start");
		}

		DepAdminDelegate delegate = new DepAdminDelegate();
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		String userId = userInfo.getUserID();
		boolean isSysAdmin = SecurityUtil.getInstance().isUserSysManager(userInfo);
		// Update identifies the target by ADMIN_USER_ID rather than USER_ID and applies the same
		// coverage check as edit.
		if (!isSysAdmin && !delegate.containsAllAdminDep(userId, rec.getString("ADMIN_USER_ID"))) {
			throw new GeneralFailureException("您无权修改该部门管理员纪录!");
		}

		// Four delegate writes run in this order, each given the same record: remove departments,
		// add roles, remove roles, then update the admin record.
		delegate.removeAdminDep(rec);
		delegate.addAdminRole(rec);
		delegate.removeAdminRole(rec);
		delegate.updateAdmin(rec);

		// Both infos are read only after the writes, so depAdminInfo2 reflects the state the
		// update left.
		DepAdminInfo info1 = null;
		if (isSysAdmin) {
			info1 = delegate.getAdminInfo4SysAdmin(userId);
		} else {
			info1 = delegate.getAdminInfoByUserId(userId);
		}
		DepAdminInfo info2 = delegate.getAdminInfoByUserId(rec.getString("ADMIN_USER_ID"));

		request.setAttribute("depAdminInfo1", info1);
		request.setAttribute("depAdminInfo2", info2);

		if (logger.isDebugEnabled()) {
			logger.debug("executeUpdate(ActionMapping, DataRecord, HttpServletRequest, HttpServletResponse) - end");
		}
	}

}
