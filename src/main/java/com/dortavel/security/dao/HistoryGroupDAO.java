/*
 * Declares data access for the group history table, exposing getHtmlList to build its paged HTML
 * list.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

public interface HistoryGroupDAO extends  SecurityDAO {
	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException ;
}
