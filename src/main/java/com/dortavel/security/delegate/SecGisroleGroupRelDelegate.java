/*
 * Wraps a SecGisroleGroupRelDAO obtained from BasicFactory as a GeneralDelegate. create and the
 * record-based delete run their DAO call inside a start, commit and end transaction, rolling back
 * on GeneralFailureException. The remaining methods forward straight to the DAO without opening a
 * transaction.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.SecGisroleGroupRelDAO;

import java.util.List;

/**
 * 地图岗位权限组关系表 
 */
public  class  SecGisroleGroupRelDelegate  extends GeneralDelegate{
	/**
	 * Resolved once per delegate instance, and every method here, including getDAO, works through
	 * this same DAO.
	 */
	private SecGisroleGroupRelDAO dao = (SecGisroleGroupRelDAO)BasicFactory.getImpl(SecGisroleGroupRelDAO.class);

	public GeneralDAO getDAO(){
		return dao;
	}
	 /**
	   * 在事务中新增记录
	   * @param rec
	   * @return
	   */ 
	  public Object create(DataRecord rec)throws GeneralFailureException{
	      // Order matters: the transaction starts before the write and commits only after the
	      // write succeeds. On GeneralFailureException the work is rolled back and the exception
	      // rethrown, and the finally block ends the transaction on every path. Other exception
	      // types skip the rollback but still reach endDaoTransaction.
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
		  // Returns the same record object the caller passed in.
		  return rec;
	  }
	  /**
	   * 在事务中按记录的GGR_ID删除
	   * @param rec
	   * @return
	   */
	  public int delete(DataRecord rec) throws GeneralFailureException{
		// The key is read from the GGR_ID field before the transaction starts; no other field of
		// the record is used.
		String pkValue = rec.getString("GGR_ID");
		try {
		    dao.startDaoTransaction();
		    dao.delete(pkValue);
		    dao.commitDaoTransaction();
		  } catch (GeneralFailureException ex) {
		    dao.rollback();
			throw ex;
		  } finally {
		    dao.endDaoTransaction();
		  }
		  // Returns the constant 1 whatever count dao.delete reports, so a failure shows up only
		  // as the rethrown exception.
		  return 1;
	  }
	 

	/* (non-Javadoc)
	 * @see com.dortavel.commons.delegate.GeneralDelegate#getHtmlList(com.dortavel.commons.database.DataRecord)
	 */
	public ListUtil getHtmlList(DataRecord record) throws GeneralFailureException {
		return dao.getHtmlList(record);
	}

	/* (non-Javadoc)
	 * @see com.dortavel.commons.delegate.GeneralDelegate#delete(java.lang.String)
	 */
	public int delete(String keyValue) throws GeneralFailureException {
		return dao.delete(keyValue);
	}

	/* (non-Javadoc)
	 * @see com.dortavel.commons.delegate.GeneralDelegate#update(com.dortavel.commons.database.DataRecord)
	 */
	public int update(DataRecord record) throws GeneralFailureException {
		return dao.update(record);
	}

	 /**
	 * @param pkValue
	 * @return
	 * @throws com.dortavel.commons.exception.GeneralFailureException
	 */
	public Object findRecordByID(String pkValue)
			throws GeneralFailureException { 
				return dao.findRecordByID(pkValue);
	}

	/* (non-Javadoc)
	 * @see com.dortavel.commons.delegate.GeneralDelegate#findRecords(java.lang.String)
	 */
	public List findRecords(String sql) throws GeneralFailureException {
		return dao.findRecords(sql);
	}
}
