package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Role;

import java.io.Serializable;
import java.util.List;

/**
 * 角色查询服务
 * 
 * 
 */
public interface IRoleService extends Serializable {
	/**
	 * RoleService returns null, not an empty list, when no role is found, so callers must check
	 * for null.
	 */
	public List getAllRoles() throws GeneralFailureException;

	/**
	 * 获得角色信息
	 * 
	 * @param roleID
	 *            角色标识
	 * @return 角色信息
	 * @throws GeneralFailureException
	 */
	public Role getRoleByID(String roleID) throws GeneralFailureException;

	/**
	 * 获得角色信息
	 * 
	 * @param roleIDList
	 *            角色标识列表
	 * @return 角色信息列表
	 * @throws GeneralFailureException
	 */
	public List getRolesByIDList(List roleIDList)
			throws GeneralFailureException;
	

	/**
	 * 获得角色信息
	 * 
	 * @param roleType
	 *            角色类型
	 * @return 角色信息列表
	 * @throws GeneralFailureException
	 */
	public List getRolesByType(String roleType)
			throws GeneralFailureException;
}
