/*
 * Maintains business table records, each a name plus a database name, through a
 * DataAccessBizTableDAO from BasicFactory. Create and record-based delete run in a DAO transaction
 * that rolls back on GeneralFailureException and always ends in finally.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.DataAccessBizTableDAO;

import java.util.List;

public class DataAccessBizTableDelegate extends SecurityDelegate {

	private DataAccessBizTableDAO dao = (DataAccessBizTableDAO) BasicFactory
			.getImpl(DataAccessBizTableDAO.class);


	public GeneralDAO getDAO() {
		return this.dao;
	}
	
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		return dao.getHtmlList(rec);
	}
	
	public Object create(String name, String dbName) throws GeneralFailureException{
		// Builds a record with lower-case keys name and dbname and saves it through the
		// transactional create.
		DataRecord rec=new DataRecord();
		rec.setString("name", name);
		rec.setString("dbname", dbName);
		return create(rec);
	}
	
	public Object create(DataRecord rec) throws GeneralFailureException {	
		try {
			dao.startDaoTransaction();
			dao.create(rec);
			dao.commitDaoTransaction();

		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
		// Returns the input record, not the DAO's result.
		return rec;
	}

	public int delete(DataRecord rec) throws GeneralFailureException {
		// Deletes by the DAT_ID entry and returns 1 however many rows matched.
		String groupId = rec.getString("DAT_ID");
		try {
			dao.startDaoTransaction();
			dao.delete(groupId);
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
		return 1;
	}

	public int update(DataRecord rec) throws GeneralFailureException {
		return dao.update(rec);
	}

	public Object findRecordByID(String pkValue) throws GeneralFailureException {
		return dao.findRecordByID(pkValue);
	}

	public List findRecords(String sql) throws GeneralFailureException {
		return dao.findRecords(sql);
	}
	public Object findRecordByName(String bussName) throws GeneralFailureException{
		// Returns the first row whose name matches exactly, or null when none does; any further
		// matches are ignored.
		List list=dao.findRecords(dao.getTableName(), "name="+quote(bussName));
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}

	private static String quote(String value) {
		// Null gives the bare word null, and any single quote is doubled inside the quoted
		// literal.
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}

}
