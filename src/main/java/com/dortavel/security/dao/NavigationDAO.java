/*
 * Contract for building navigation trees as strings: the full tree from request data, or a user's
 * tree from a list of navigation controls.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

public interface NavigationDAO extends SecurityDAO
{
	/**
	 * 得到导航树
	 * @return
	 * @throws GeneralFailureException
	 */
	public String getNavigationTree(DataRecord rec) throws GeneralFailureException;	
	
	/**
	 * 根据用户状态得到导航树
	 * @return
	 * @throws GeneralFailureException
	 */
	public String getUserNavigationTree(final List navControls) throws GeneralFailureException;	
}
