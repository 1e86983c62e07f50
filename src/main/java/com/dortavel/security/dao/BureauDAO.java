/*
 * Adds, to the shared SecurityDAO contract, a delete that takes a record carrying the bureau key.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

public interface BureauDAO extends com.dortavel.security.dao.SecurityDAO
{
	int delete(DataRecord rec)throws GeneralFailureException;
}
