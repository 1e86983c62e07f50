/*
 * Decides, for each row of the department administrator list, which buttons the current operator
 * may use on the administrator shown. It compares the operator's groups, roles and
 * system-administrator flag, given at construction, with the departments and roles that the row's
 * USER_ID manages, read through the two DAOs on every row.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListRowFormatImpl;
import com.dortavel.security.dao.DepAdminDAO;
import com.dortavel.security.dao.DepAdminRoleDAO;

import java.util.Collection;

class DepAdminButtonListRowFormat extends ListRowFormatImpl {

	// 当前操作者的组id列表\角色列表\是否是系统管理员

    private DepAdminDAO depAdminDAO = null;
	private DepAdminRoleDAO depAdminRoleDAO = null;

	private Collection groupIDs ;

	private Collection roleIDs ;

	private boolean isSysAdmin ;

	public DepAdminButtonListRowFormat(DepAdminDAO depAdminDAO,
            DepAdminRoleDAO depAdminRoleDAO, Collection groupIDs,
            Collection roleIDs, boolean isSysAdmin) {
		this.groupIDs = groupIDs;
		this.roleIDs = roleIDs;
		this.isSysAdmin = isSysAdmin;
        this.depAdminDAO = depAdminDAO;
		this.depAdminRoleDAO = depAdminRoleDAO;
	}

	@Override
	public String getActionCode() {
		// The code has three characters, for view, edit and delete, where 1 shows the button; a
		// system administrator gets all three.
		if (isSysAdmin) {
			return "111";
		}
		String user_id = row.getString("USER_ID");
		Collection groupsList = null;
		Collection rolesList = null;
		try {
            groupsList = depAdminDAO.getAdminDepIdListWithChildDepIdByUserId(user_id);// 获取要编辑的管理员所管理科室
			rolesList = depAdminRoleDAO.getAdminRoleIdsByUserId(user_id);
		} catch (GeneralFailureException e) {
			e.printStackTrace();
			// When the lookup fails, only viewing is allowed.
			return "100";
		}
		String View = "1";
		String Edit = "0";
		String Delete = "0";
		// 权限验证
		if (groupIDs != null && groupsList != null && groupIDs.containsAll(groupsList))
			Edit = "1";

        // Edit needs the operator's groups to cover every department the row's administrator
        // manages, or that administrator must manage none; e.g. operator {A,B,C} and target {A,B}
        // gives edit.
        if (groupIDs != null && groupsList == null)// 要编辑的用户无管理范围
			Edit = "1";

		// Delete is checked only when editing is allowed, the same way against roles, so operator
		// roles {r1} and target roles {r1,r2} give 110.
		if ("1".equals(Edit)) {
			// 如果有编辑权限，也应该验证删除权限
			if (roleIDs != null && rolesList != null && roleIDs.containsAll(rolesList))
				Delete = "1";
			if (roleIDs != null && rolesList == null) {// 要编辑的用户无管理范围角色
				Delete = "1";
			}
		}
		String validInd = row.getString("VALID_IND");
		if ("N".equals(validInd)) {// 失效用户不能再显示删除按钮
			Delete = "0";
		}
		
		return View + Edit + Delete;
	}

}
