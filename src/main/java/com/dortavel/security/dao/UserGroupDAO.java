/*
 * Declares the operations on user–group relations on top of SecurityDAO: two create methods taking
 * a DataRecord, lookups by key or by user id, a list view of users by common post, and user and
 * leader lists by group id. Every method reports failure through GeneralFailureException.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface UserGroupDAO extends SecurityDAO
{
	public abstract Object createUser2Group(DataRecord rec)
			throws GeneralFailureException;

	public abstract Object createGroup2User(DataRecord rec)
			throws GeneralFailureException;

	public abstract Object findRecordByID(String PK_Value)
			throws GeneralFailureException;

	/**
	 * Returns a ListUtil, the paged list view type that UserDAOImpl also builds.
	 */
	public abstract ListUtil getUserListByCommonsPostId(DataRecord rec)
			throws GeneralFailureException;

	public abstract DataRecord findUserGroup(String userId)
			throws GeneralFailureException;

	/**
	 * Takes a List of user ids, unlike the single-id lookups here, and returns a plain List.
	 */
	public abstract List getGroupListByUserIDs(List userIds)
			throws GeneralFailureException;

	/**
	 * 根据用户取得用户所有岗位关系
	 * 
	 * @param userID
	 * @return
	 * @throws GeneralFailureException
	 */
	public abstract List getPostRelsByUserId(String userID)
			throws GeneralFailureException;

	/**
	 * 根据人事、业务组取得该组下的用户
	 * 
	 * @param groupId
	 * @return
	 * @throws GeneralFailureException
	 */
	public abstract List getUserListByGroupID(String groupId)
			throws GeneralFailureException;

	public abstract List getLeaderListByGroupID(String groupId)
			throws GeneralFailureException;

}
