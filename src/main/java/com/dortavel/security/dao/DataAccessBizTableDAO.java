/*
 * Declares lookups of business tables by business code, for one code or a list of codes. It also
 * restates getHtmlList and delete, which the @Override marks show SecurityDAO already declares.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dataaccess.entity.DataAccessBizTable;

import java.util.List;

public interface DataAccessBizTableDAO extends SecurityDAO {
	
	public DataAccessBizTable getDataAccessBizTableByBizCode(String bizCode)
	throws GeneralFailureException;
		
	public List getDataAccessBizTable(List bizCodes)throws GeneralFailureException;
	
	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException;
	
	@Override
	public int delete(String PK_Value) throws GeneralFailureException;
}
