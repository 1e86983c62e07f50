/*
 * Contract for user merge records: the list page, delete by key, and a query returning the user
 * merge records still awaiting business-data processing.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface MergeUserDAO extends SecurityDAO
{
	public int delete(String PK_Value) throws GeneralFailureException;

	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException ;
	
	/**
     * 获取所有需要处理业务数据的用户
     * @return
     * @throws GeneralFailureException
     */
    public List getAllNeedProcessBusinessUserData() throws GeneralFailureException;
}
