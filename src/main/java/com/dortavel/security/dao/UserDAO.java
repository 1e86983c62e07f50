/*
 * Declares the user data-access contract that UserDAOImpl fulfils: deleting a user by key,
 * building paged list views of users and of a user's permissions, and looking up users by
 * department, role and post. Every operation reports failure through GeneralFailureException.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.Collection;
import java.util.List;

public interface UserDAO extends SecurityDAO
{
	/**
	 * @exception GeneralFailureException
	 */
	public abstract int delete(String PK_Value)
			throws GeneralFailureException;

	/**
	 * @exception GeneralFailureException
	 */
	public abstract ListUtil getHtmlList(DataRecord rec)
			throws GeneralFailureException;
	/**
	 * 获取用户的权限列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getPermissionListByUserID(DataRecord rec) throws GeneralFailureException;

	/**
	 * In the implementation the Straight variant matches users holding the role through a direct
	 * user–role relation, while the ByPost variant matches it through the users' post groups.
	 */
	public abstract List getUsersOfDeptRelRoleStraight(String deptId, String roleId) throws GeneralFailureException;

	public abstract List getUsersOfDeptRelRoleByPost(String deptId, String roleId) throws GeneralFailureException;

	public abstract List getUsersInDept(String deptId) throws GeneralFailureException;

	public abstract List getUsersInChildDept(String deptId) throws GeneralFailureException;

	/**
	 * Both collection-taking lookups expect Row elements carrying a group_id column and return
	 * null when the collection is null or empty.
	 */
	public abstract List getUsersInDepts(Collection deptIds) throws GeneralFailureException;

	public abstract List getUsersOfRoleInDepts(String roleId, Collection deptIds) throws GeneralFailureException;
}
