package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.ext.UserInfo;

/**
 * Operations on the parent-child links between groups. The list methods return a configured page
 * list; the create methods add one link row per submitted ID.
 */
public interface GroupGroupDAO extends SecurityDAO {
							
	/**
	 * 根据组ID获取子组列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getChildListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException;
	
	/**
	 * 根据组ID获取父组列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getParentListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException;
	
	/**
	 * 使组与上级组产生关联,增加一条组组关联
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public Object createGroup2Parent(DataRecord rec) throws GeneralFailureException;
	
	/**
	 * 使组与下级组产生关联,增加一条组组关联
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */	
	public Object createGroup2Child(DataRecord rec) throws GeneralFailureException;
	
	
	/**
	 * Lists child groups of GROUP_ID, filtered by their own type: postType "general" selects 普通岗位,
	 * any other value selects 通用岗位.
	 */
	public ListUtil getPostListByGroupID(DataRecord rec) throws GeneralFailureException ;
	
	/**
	 * Lists child groups of GROUP_ID whose own type is 岗位.
	 */
	public ListUtil getChildPostListByGroupID(DataRecord rec) throws GeneralFailureException ;
		
}
