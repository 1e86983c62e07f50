/*
 * Declares the data-access contract for login-log records, adding one insert method to the generic
 * GeneralDAO operations.
 */
package com.dortavel.platform.login.log.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.exception.GeneralFailureException;

public interface UserLoginLogDao extends GeneralDAO{
    public void createUserLonginLog(DataRecord rec) throws GeneralFailureException;
}
