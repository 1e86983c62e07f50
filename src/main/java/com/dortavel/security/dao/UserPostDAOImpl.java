/*
 * Handles user-post links with the inherited user-group logic but overrides checkHrRelExist to
 * return false, so the one-'人事'-link rule is skipped and only exact duplicate pairs are rejected.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

/**
 * 覆盖操作父类对象中的方法，一个用户可以分配多个岗位
 */
public class UserPostDAOImpl extends UserGroupDAOImpl {

	@Override
	protected boolean checkHrRelExist(DataRecord rec) throws GeneralFailureException {
		//保存岗位的时候，不检查人事关联多个的情况
		return false;
	}

	public int update(DataRecord rec) throws GeneralFailureException {
		return super.update(rec);
	}

}
