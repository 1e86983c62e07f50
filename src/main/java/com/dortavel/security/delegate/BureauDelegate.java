/*
 * Delegate for bureau records that installs the factory's BureauDAO as the superclass dao. create
 * goes through the inherited create and casts its result to DataRecord, while delete calls the DAO
 * directly.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.dao.BureauDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

public class BureauDelegate extends SecurityDelegate {

	private BureauDAO bureauDAO = SecurityDAOFactory.getBureauDAO();

	public BureauDelegate() {
		super.dao = bureauDAO;
	}
	
	public Object create(DataRecord rec) throws GeneralFailureException {
		DataRecord bureauInfo = (DataRecord)(super.create(rec));
		return bureauInfo;
	}
	
	public int delete(DataRecord rec) throws GeneralFailureException {
		return bureauDAO.delete(rec);
	}
}
