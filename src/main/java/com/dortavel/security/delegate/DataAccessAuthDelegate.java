/*
 * Manages data-access authorization rows in sec_data_access_auth through a DataAccessAuthDAO
 * obtained from BasicFactory. Record-based writes run in a DAO transaction: it commits on success,
 * rolls back on GeneralFailureException and always ends in finally. The key-based deletes and
 * update call the DAO directly. A user grant is a row with type U and the user id in gu_id.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.DataAccessAuthDAO;

import java.util.List;

public class DataAccessAuthDelegate extends SecurityDelegate {
	private DataAccessAuthDAO dao = (DataAccessAuthDAO) BasicFactory
			.getImpl(DataAccessAuthDAO.class);

	
	public GeneralDAO getDAO() {
		return this.dao;
	}
	/**
	 * 创建前删除该用户在该业务下已有的权限
	 * @return
	 * @throws GeneralFailureException 
	 */
	public Object createAfterDeleteAll4User(String busiName,DataRecord daRec,String userId,String userName)
			throws GeneralFailureException {
		// Replaces a user's grants for one business. Inside one transaction it removes the user's
		// existing type U rows for that business name, then inserts one row linking da_id to the
		// user. A failure in either step rolls back both.
		try {
		dao.startDaoTransaction();
		deleteBusiAuth4User(busiName,userId);
		DataRecord rec=new DataRecord();
		rec.setString("da_id", daRec.getString("da_id"));
		rec.setString("gu_id", userId);
		rec.setString("type", "U");
		rec.setString("gu_name", userName);
		Object result = this.dao.create(rec);
		dao.commitDaoTransaction();
		return result;
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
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
		// Returns the record passed in, not the DAO's result.
		return rec;
	}

	/**
	 * Deletes by the DAA_ID entry and returns 1 whether or not a row matched; failures throw
	 * instead.
	 */
	public int delete(DataRecord rec) throws GeneralFailureException {
		String groupId = rec.getString("DAA_ID");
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

	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		return dao.getHtmlList(rec);
	}

	/**
	 * 根据主键进行删除
	 * 
	 * @param pkValue
	 * @return
	 * @throws GeneralFailureException
	 */
	public int delete(String pkValue) throws GeneralFailureException {
		// Runs without the transaction wrapper that the record-based writes use.
		return dao.delete(pkValue);
	}
	/**
	 * 根据业务主键及用户id删除该用户所拥有的dataAuth权限
	 * 
	 * @param daNo
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	public int delete(String daNo ,String userId)
			throws GeneralFailureException {
		// Removes only this user's type U grant for this da_id.
		return dao.delete(dao.getTableName(),"da_id="+ quote(daNo) + " and gu_id="
				+ quote(userId)+" and type='U'");
	}

	private static String quote(String value) {
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}
	public int deleteBusiAuth4User(String busiName ,String userId)
	throws GeneralFailureException {
		// The subquery collects every da_id whose btn_id belongs to the business table with this
		// name, so one statement removes all of the user's grants for that business.
		String sql="delete from sec_data_access_auth where  gu_id="
			+ quote(userId)+" and type='U' AND da_id in "+
			" (select t.da_id from sec_data_access t,sec_bus_table_name s "+
			"  where s.name="+quote(busiName)+" and t.btn_id=s.btn_id)";
		return dao.update(sql);
		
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
	public List  findAllBustype() throws GeneralFailureException{
		return  dao.findAllBustype();
	}

}
