package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

/**
 * 有关角色相关组的数据操作,接口定义。
 */
public interface GroupRoleDAO extends SecurityDAO {

	/**
	 * 根据角色ID获取该角色所有的组列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getGroupListByRoleID(DataRecord rec) throws GeneralFailureException;

	/**
	 * 根据组ID获取该组所有角色列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getRoleListByGroupID(DataRecord rec) throws GeneralFailureException ;

	/**
	 * 使群组与角色产生关联
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public Object createGroup2Role(DataRecord rec) throws GeneralFailureException;

	/**
	 * 使角色与群组产生关联
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public Object createRole2Group(DataRecord rec) throws GeneralFailureException;
		  	
	/**
	 * 根据角色ID获取岗位
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getPostListByRoleID(DataRecord rec) throws GeneralFailureException;
		

	/**
	 * 根据角色获取群组列表.
	 * 
	 * @param roleID
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getGroupListByRoleID(String roleID) throws GeneralFailureException;
	
	/**
	 * 根据角色ID获取群组列表.
	 * 
	 * @param roleIDs
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getGroupListByRoleIDs(List roleIDs) throws GeneralFailureException;
	
	/**
	 * 获取角色关联的通用岗位
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getCommonsPostListByRoleID(DataRecord rec) throws GeneralFailureException ;	
	
	/**
	 *  删除当前角色与群组之间的关联。
	 * 
	 */
	public int delete(DataRecord rec) throws GeneralFailureException;
	
}
