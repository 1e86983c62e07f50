/*
 * Gives callers access to the login-log DAO: the implementation is obtained from BasicFactory by
 * its interface, and record creation is forwarded to it unchanged.
 */
package com.dortavel.platform.login.log.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.platform.login.log.dao.UserLoginLogDao;

public class UserLoginLogDelegate extends GeneralDelegate {
    /**
     * Resolved afresh for every delegate instance, when its fields are initialized.
     */
    private UserLoginLogDao dao = (UserLoginLogDao)BasicFactory.
                              getImpl(UserLoginLogDao.class);

    /**
     * returns the login log DAO
     */
    public GeneralDAO getDAO() {
        return dao;
    }

    public void createUserLonginLog(DataRecord rec) throws
            GeneralFailureException {
        dao.createUserLonginLog(rec);
    }
}
