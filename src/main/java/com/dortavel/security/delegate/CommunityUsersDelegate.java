/*
 * Reads and inserts community users through the DAO from SecurityDAOFactory, which it keeps both
 * in its own field and as the inherited dao.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.dao.CommunityUsersDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.util.List;

public class CommunityUsersDelegate extends SecurityDelegate {

	private CommunityUsersDAO cuDAO;

	public CommunityUsersDelegate() {
		cuDAO = SecurityDAOFactory.getCommunityUsersDAO();
		super.dao = cuDAO;
	}

	public void createUser(DataRecord rec) throws GeneralFailureException {
		cuDAO.createUser(rec);
	}

    public List getUsersByWhere(String where) throws GeneralFailureException {
    	// where is appended verbatim after "where", so it must be a complete condition, with
    	// columns under the su alias.
    	return cuDAO.findRecords("select USER_ID,ACCOUNT,USER_NAME,OFFICE_PHONE,EMAIL,HR_USER_ID,NICK_NAME,MOBILE1,MOBILE2,EMP_EMPNO from SEC_COMMUNITY_USERS su where "+where);
    }

}
