/*
 * Maintains groups (departments, posts and common posts) for the security module. Add and edit
 * fill a bureau drop-down from SEC_BUREAUS, with edit preselecting the group's current bureau.
 * Save, update, delete and move-to-history copy the session user onto the record and call
 * GroupDelegate. Save also writes a "G1" operation log entry and update a "G2" entry. The tree and
 * list views choose a system-wide or a department-scoped result by checking the caller's manager
 * role. Update also copies the group's address-list flag onto every user found in the group and
 * its child departments.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.DropDownList;
import com.dortavel.commons.util.JSToolUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.delegate.AccreditedLogDelegate;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class GroupAction extends SecurityAction {
	public GroupAction() {
	}

	@Override
	public void executeAdd(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The empty option uses "无" for both key and label. Passing "" as the current value leaves
		// no bureau preselected on a new group.
		DropDownList dropList = new DropDownList();
		dropList.setNullOptionKey("无");
		dropList.setNullOptionValue("无");
		request.setAttribute("bureauList", dropList
				.getDefaultDropDownList("BUREAU", "", "SEC_BUREAUS",
						"BUREAU_CHI_NAME", "BUREAU_CODE"));
		request.setAttribute("rec", rec);
	}

	@Override
	public void executeTree(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		GroupDelegate delegate = new GroupDelegate();

		// Same role split as list: system managers get the whole group tree and department
		// managers a tree limited to their own departments. Anyone else gets no "xtree" attribute.
		if (SecurityExtApi.checkSysManager(request)) {
			request.setAttribute("xtree", delegate.getGroupTree(rec));
		} else if (SecurityExtApi.checkDepManager(request)) {
			request.setAttribute("xtree", delegate.getDeptGroupTreeByUser(
					getLoginUserInfo(request), rec));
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

		GroupDelegate delegate = new GroupDelegate();
		// If no group has this GROUP_ID, row is null and the row.getString call below throws
		// NullPointerException.
		Row row = (Row) delegate.findRecordByID(rec.getString("GROUP_ID"));
		request.setAttribute("groupInfo", row);

		DropDownList dropList = new DropDownList();
		dropList.setNullOptionKey("无");
		dropList.setNullOptionValue("无");

		
		// The group's stored BUREAU value is passed as the current value, so the drop-down opens
		// on the bureau already assigned.
		request.setAttribute("bureauList", dropList
				.getDefaultDropDownList("BUREAU", row.getString("BUREAU"),
						"SEC_BUREAUS", "BUREAU_CHI_NAME", "BUREAU_CODE"));
	}

	/**
	 * 加载岗位信息
	 */
	@Override
	public void executeEditMain(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		GroupDelegate delegate = new GroupDelegate();

		request.setAttribute("groupInfo", delegate
				.findRecordByID(rec.getString("GROUP_ID")));
	}

	/**
	 * 岗位转历史
	 */
	@Override
	public void executeTurnHis(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		GroupDelegate delegate = new GroupDelegate();

		UserInfo user = (UserInfo) request.getSession()
				.getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		delegate.turnHis(rec);
	}

	/**
	 * 删除岗位
	 */
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		GroupDelegate delegate = new GroupDelegate();
	
		UserInfo user = (UserInfo) request.getSession()
				.getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		// "G3" marks a delete, alongside "G1" for create and "G2" for update in this class.
		rec.setString("LOG_TYPE", "G3");
		delegate.delete(rec);
	}

	/**
	 * 新增部门，岗位，
	 */
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		GroupDelegate delegate = new GroupDelegate();
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		UserInfo user = (UserInfo) request.getSession()
				.getAttribute("userInfo");
		// Creator fields are appended before create so they are part of the record passed in. The
		// record returned by create supplies the GROUP_ID and GROUP_NAME used for the log entry
		// and the response.
		appendCreateInfo(rec,request);
		DataRecord groupInfo = (DataRecord) delegate.create(rec);

		operLog.addOperationLog(user.getUserID(), user.getUserName(),
				"G1", groupInfo
						.getString("GROUP_ID"),
				groupInfo.getString("GROUP_NAME"),
				null, null, null);

		// The page receives a success flag, a reload flag and the new group's id.
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
		request.setAttribute(JSToolUtil.IS_RELOAD, "true");
		request.setAttribute("GROUP_ID", groupInfo
				.getString("GROUP_ID"));
	}

	/**
	 * 修改岗位
	 */
	@Override
	public void executeUpdate(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		LogUtil.info("executeUpdate");
		GroupDelegate delegate = new GroupDelegate();
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		UserInfo user = (UserInfo) request.getSession()
				.getAttribute("userInfo");
		// This check runs before any write. If isDistFlagNotExisted reports that dist_flag is
		// already taken, SUCCESS_SAVE becomes "false" and the exception ends the method before the
		// group or any user is updated.
		if(!delegate.isDistFlagNotExisted(rec.getString("dist_flag"),rec.getString("group_id")))
		{
			request.setAttribute(PromptUtil.SUCCESS_SAVE, "false");
			throw new GeneralFailureException("人事类型的组织的区位标识符不能相同");
		}
		appendModifyInfo(rec,request);
		delegate.update(rec);
		LogUtil.info("更新用户表里的is_addresslist_user为："+rec.getString("is_addresslist_group"));
		// An is_addresslist_group of "0" or "1" is pushed to the users of the group and its child
		// departments. Any other value, including null, leaves sec_users untouched.
		if ("0".equals(rec.getString("is_addresslist_group"))) {
				LogUtil.info("更新用户表里的is_addresslist_user");
				UserDelegate userdelegate = new UserDelegate();
				ArrayList userList = (ArrayList) userdelegate
						.getUsersInChildDept(rec.getString("group_id"));
				ArrayList userList2 = (ArrayList) userdelegate
						.getUsersInDept(rec.getString("group_id"));
				// The two lists are concatenated without removing duplicates, so a user present in
				// both is updated twice.
				userList.addAll(userList2);
				for (Iterator it = userList.iterator(); it.hasNext();) {
					// Each user gets a separate statement, with the user_id value appended to the
					// SQL text.
					String sql = "update sec_users set is_addresslist_user = 0 where user_id = ";
					Row row = (Row) it.next();
					String userId = row.getString("user_id");
					sql = sql + userId;
					LogUtil.info("更新用户表里的is_addresslist_user,sql:" + sql);
					int result = userdelegate.getDao().update(sql);
					// A count of zero means no sec_users row had that id. The exception stops the
					// loop, so the remaining users keep their old flag and the "G2" log entry is
					// not written.
					if (result <= 0) {
						throw new GeneralFailureException(
								userId
										+ "此人员不存在，未更新is_addresslist_user字段");
					}
				}
		}
		// Same propagation as the block above, but setting the flag to 1.
		if ("1".equals(rec.getString("is_addresslist_group"))) {
				LogUtil.info("更新用户表里的is_addresslist_user");
				UserDelegate userdelegate = new UserDelegate();
				ArrayList userList = (ArrayList) userdelegate
						.getUsersInChildDept(rec.getString("group_id"));
				ArrayList userList2 = (ArrayList) userdelegate
						.getUsersInDept(rec.getString("group_id"));
				userList.addAll(userList2);
				for (Iterator it = userList.iterator(); it.hasNext();) {
					String sql = "update sec_users set is_addresslist_user = 1 where user_id = ";
					Row row = (Row) it.next();
					String userId = row.getString("user_id");
					sql = sql + userId;
					LogUtil.info("更新用户表里的is_addresslist_user,sql:" + sql);
					int result = userdelegate.getDao().update(sql);
					if (result <= 0) {
						throw new GeneralFailureException(
								userId
										+ "此人员不存在，未更新is_addresslist_user字段");
					}
				}
		}
		// The log entry takes the id and name from the submitted record. It is reached only after
		// the group update and every user update have succeeded.
		operLog.addOperationLog(user.getUserID(), user.getUserName(),
				"G2", rec
						.getString("GROUP_ID"), rec
						.getString("GROUP_NAME"),
				null, null, null);

		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
		request.setAttribute(JSToolUtil.IS_RELOAD, "true");
	}

	@Override
	public void executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		GroupDelegate delegate = new GroupDelegate();

		if (SecurityExtApi.checkSysManager(request)) {
			// 系统管理后台功能
			request.setAttribute("listInfo", delegate
					.getHtmlListByDept(rec).getHtmlList());

		} else if (SecurityExtApi.checkDepManager(request)) {
			// 部门管理后台功能
			request.setAttribute("listInfo", delegate
					.getDeptHtmlList(rec, getLoginUserInfo(request)).getHtmlList());
		}

	}

	/**
	 * 查找岗位＼通用岗位＼部门拥有的权限
	 */
	@Override
	public void executeListPerm(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		GroupDelegate delegate = new GroupDelegate();
		Row row = (Row) delegate.findRecordByID(rec.getString("GROUP_ID"));

		// The group's TYPE picks the permission query: "岗位" uses the post id, "通用岗位" the common
		// post id, and "人事" or "业务" the group id. A missing group or an empty TYPE throws. Any
		// other non-empty type returns without setting "listInfo".
		if (row != null) {
			String type = row.getString("TYPE");
			if (TextUtil.isEmpty(type)) {
				throw new GeneralFailureException("查找权限出错！");
			} else if ("岗位".equals(type)) {
				LogUtil.info("根据岗位ID查找岗位拥有的权限!");
				request.setAttribute("listInfo", delegate
						.getPermissionListByPostID(rec).getHtmlList());

			} else if ("通用岗位".equals(type)) {
				LogUtil.info("根据通用岗位ID查找岗位拥有的权限!");
				request.setAttribute("listInfo", delegate
						.getPermissionListByCommonPostID(rec).getHtmlList());

			} else if ("人事".equals(type) || "业务".equals(type)) {
				LogUtil.info("根据部门ID查找部门拥有的权限!");
				request.setAttribute("listInfo", delegate
						.getPermissionListByGroupID(rec).getHtmlList());

			}
		} else {
			throw new GeneralFailureException("查找权限出错！");
		}

	}
}
