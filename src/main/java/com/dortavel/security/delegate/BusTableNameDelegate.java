/*
 * Delegate for business-table-name records, backed by a BusTableNameDAO from BasicFactory that
 * getDAO exposes. create(DataRecord) and delete(DataRecord) wrap a single DAO call in start and
 * commit. On GeneralFailureException they roll back and rethrow, and they always end the
 * transaction. The remaining methods pass straight to the DAO without starting a transaction.
 * findRecordByName builds a where clause on the name column and returns the first match, or null.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.BusTableNameDAO;

import java.util.List;

public class BusTableNameDelegate extends SecurityDelegate {
	private BusTableNameDAO dao;
	
	/**
	 * 构造方法
	 */
	public BusTableNameDelegate() {
		dao = ((BusTableNameDAO)BasicFactory.getImpl(BusTableNameDAO.class));
	}
	
	public GeneralDAO getDAO() {
		return this.dao;
	}
	
	/**
	 * 业务表名称的增加
	 * @param name
	 * @param dbName
	 * @return
	 * @throws GeneralFailureException
	 */
	public Object create(String name, String dbName) throws GeneralFailureException {
		DataRecord rec = new DataRecord();
		rec.setString("name", name);
		rec.setString("dbname", dbName);
		// Builds a record with the lowercase keys name and dbname, then runs the transactional
		// create below.
		return create(rec);
	}
	
	/* (non-Javadoc)
	 * @see com.dortavel.security.delegate.SecurityDelegate#create(com.dortavel.commons.database.DataRecord)
	 */
	public Object create(DataRecord rec) throws GeneralFailureException {
		try {
			dao.startDaoTransaction();
			dao.create(rec);
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			// Runs on success and failure alike, after the commit or after the rollback.
			dao.endDaoTransaction();
		}
		// Returns the same record object that was passed in.
		return rec;
	}

	public int delete(DataRecord rec) throws GeneralFailureException {
		// The key is read from BTN_ID, and 1 is returned whatever the DAO's delete reports.
		String groupId = rec.getString("BTN_ID");
		try {
			this.dao.startDaoTransaction();
			this.dao.delete(groupId);
			this.dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			this.dao.rollback();
			throw ex;
		} finally {
			this.dao.endDaoTransaction();
		}
		return 1;
	}
	
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		return this.dao.getHtmlList(rec);
	}
	
	public int delete(String pkValue) throws GeneralFailureException{
		return this.dao.delete(pkValue);
	}
	
	public int update(DataRecord rec) throws GeneralFailureException{
		return this.dao.update(rec);
	}
	
	public Object findRecordByID(String pkValue) throws GeneralFailureException {
		return this.dao.findRecordByID(pkValue);
	}

	/**
	 * 根据一段SQL语句返回记录集
	 * @param sql
	 * @return
	 * @throws GeneralFailureException 
	 */
	public List findRecords(String sql) throws GeneralFailureException {
		return this.dao.findRecords(sql);
	}

	/**
	 * 根据业务表名称查找记录
	 * @param bussName
	 * @return
	 * @throws GeneralFailureException
	 */
	public Object findRecordByName(String bussName) throws GeneralFailureException{
		// 转义单引号，防止SQL注入
		String safeName = bussName == null ? null : bussName.replace("'", "''");
		// Only the first of possibly several matches is returned; a null name is concatenated as
		// the text null, giving the clause name='null'.
		List list =  dao.findRecords(dao.getTableName() ,"name='"+safeName + "'") ; 
		if(list.size() > 0)
			return list.get(0);
		else
			return null;
	}
}
