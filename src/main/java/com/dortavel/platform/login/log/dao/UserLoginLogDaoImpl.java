/*
 * Binds the generic DAO to the PLAT_USER_LOGIN_LOG table, keyed by LOG_NO, on the platform JNDI
 * source; inserting a log just calls the inherited create.
 */
package com.dortavel.platform.login.log.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.platform.login.log.LoginLogConstants;

public class UserLoginLogDaoImpl extends GeneralDAOImpl implements UserLoginLogDao{
    public UserLoginLogDaoImpl() {
        this.setJndiName(LoginLogConstants.DATABASE_JNDI);
        this.setTableName("PLAT_USER_LOGIN_LOG");
        this.setPkName("LOG_NO");
    }

    @Override
    public void createUserLonginLog(DataRecord rec) throws GeneralFailureException{
        super.create(rec);
    }

}
