/*
 * Answers role queries by checking the argument, fetching rows from a RoleDelegate and mapping
 * each row to a Role. Blank arguments, id lists that are empty once blank entries are removed, and
 * queries with no rows are logged as warnings and yield null rather than an empty list.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.entity.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 角色查询服务
 * 
 * @see com.dortavel.security.ext.IRoleService
 * 
 */
public class RoleService implements IRoleService {

	/**
	 * 从序列化 ID
	 */
	private static final long serialVersionUID = 6227428967119586115L;

	public List getAllRoles() throws GeneralFailureException {
		// No delegate is cached; every method builds its own RoleDelegate.
		RoleDelegate roleDelegate = new RoleDelegate();

		List rowList = roleDelegate.getAllRoles();
		if (CollectionUtils.isEmpty(rowList)) {
			LogUtil.warn("未找到任何角色！");
			return null;
		}

		return rows2Roles(rowList);
	}

	public Role getRoleByID(String roleID) throws GeneralFailureException {
		if (StringUtils.isEmpty(roleID)) {
			LogUtil.warn("角色ID为空！");
			return null;
		}
		RoleDelegate roleDelegate = new RoleDelegate();

		Row row = roleDelegate.getRoleByID(roleID);
		if (row == null) {
			LogUtil.warn("根据角色ID：" + roleID + " 无法找到角色信息！");
			return null;
		}
		return row2Role(row);

	}

	public List getRolesByIDList(List roleIDs) throws GeneralFailureException {
		
		List localRoleIDs = null;
		try {
			// Blank entries are dropped before querying; an exception while doing so is rethrown
			// as GeneralFailureException carrying a fixed message.
			localRoleIDs = (List) CollectionUtils.removeEmptyString(roleIDs);
		} catch (Exception ex) {
			throw new GeneralFailureException("根据岗位编号获取用户出错！");
		}			
		if (CollectionUtils.isEmpty(localRoleIDs)) {
			LogUtil.warn("角色ID集合为空！");
			return null;
		}
		RoleDelegate roleDelegate = new RoleDelegate();
	
		List rowList = roleDelegate.getRolesByIDList(localRoleIDs);
		if (CollectionUtils.isEmpty(rowList)) {
			// The warning shows the cleaned id list that was actually queried.
			LogUtil.warn("根据角色ID集合：" + TextUtil.convert2Str(localRoleIDs) + "未找到角色信息！");
			return null;
		}

		return rows2Roles(rowList);
	}

	public List getRolesByType(String roleType) throws GeneralFailureException {
		if (StringUtils.isEmpty(roleType)) {
			LogUtil.warn("传入的参数角色类型为空！");
			return null;
		}
		RoleDelegate roleDelegate = new RoleDelegate();
		List rowList = roleDelegate.getRolesByType(roleType);
		if (CollectionUtils.isEmpty(rowList)) {
			LogUtil.warn("根据角色类型：" + roleType + " 无法找到角色信息！");
			return null;
		}
		return rows2Roles(rowList);
	}
	
	/**
	 * Returns null for a null row, so rows2Roles can pass list entries through unchecked.
	 */
	private static Role row2Role(Row row) {
		if (row == null) {
			return null;
		}

		Role role = new Role();

		role.setRoleID(row.getString("ROLE_ID"));
		role.setRoleName(row.getString("ROLE_NAME"));
		role.setRemark(row.getString("REMARK"));
		role.setTurn(row.getString("TURN"));
		role.setRoleType(row.getString("TYPE"));
		// CREATE_GROUP_ID is split on commas by TextUtil.splitToList and stored as the role's
		// department scope collection.
		String departmentScope = row.getString("CREATE_GROUP_ID");
		Collection scopeCollection = TextUtil.splitToList(departmentScope, ",");
		role.setDepartmentScope(scopeCollection);
		return role;
	}

 
	/**
	 * Yields null for a null or empty list, else one Role per row in order; the public callers
	 * already return earlier on empty results.
	 */
	private static List rows2Roles(List rows) {
		List roles = null;
		if (rows != null && !rows.isEmpty()) {
			roles = new ArrayList();
		    for(Iterator it = rows.iterator();it.hasNext();) {
				roles.add(row2Role((Row) it.next()));
			}
		}
		return roles;
	}
	

}
