/*
 * Declares the authorization lookups and list pages on top of the shared SecurityDAO operations.
 * The lookups fetch a rule's grants for users given either as a list or as one string.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface DataAccessAuthorizationDAO extends SecurityDAO{

	public List getDataAccessAuthorization(String darID, List userIDs)  throws GeneralFailureException;
	
	public List getDataAccessAuthorization(String darID, String userIDs)  throws GeneralFailureException;

	public ListUtil getRuleHtmlList(DataRecord rec)	throws GeneralFailureException;
	public ListUtil getWarrantHtmlList(DataRecord rec)	throws GeneralFailureException;
	
}
