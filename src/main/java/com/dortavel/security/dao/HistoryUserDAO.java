/*
 * Declares data access for the user recycle bin: an HTML list builder and deletion by a String of
 * ids, both redeclared from SecurityDAO.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

public interface HistoryUserDAO extends  SecurityDAO {
	
	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException ;

	/**
	 * 从回收站删除用户
	 * @param ids String 主键
	 */	
	@Override
	public int delete(String ids) throws GeneralFailureException;
}
