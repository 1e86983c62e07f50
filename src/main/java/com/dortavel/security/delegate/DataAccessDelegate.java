/*
 * Records data-access rules keyed by business table, data scope and operation type, with plain
 * delegations to the DAO for list, find, update and delete. getOrCreateDa is the main path: it
 * resolves or creates the business table name entry, then returns the single matching rule or
 * creates one. The records there use lower-case keys, while delete reads DA_ID.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.database.UnsupportedConversionException;
import com.dortavel.commons.database.UnsupportedTypeException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.DataAccessDAO;

import java.util.List;

public class DataAccessDelegate extends SecurityDelegate {

	private DataAccessDAO dao = (DataAccessDAO) BasicFactory.getImpl(DataAccessDAO.class);

	public GeneralDAO getDAO() {
		return dao;
	}

	/**
	 * At most one rule may exist per btn_id, data scope and operation type: two or more throw
	 * GeneralFailureException, none creates a rule with the given column and value names, and
	 * exactly one is converted to a DataRecord.
	 */
	public Object getOrCreateDa(String bussName, String dbName, String columnName, String dataScope, String meanName, String optType)
			throws GeneralFailureException {

		String btnId = null;
		// 首先判断数据表表名是否存在，如果不存在就新增一个，并获取其ID
		BusTableNameDelegate delegate = new BusTableNameDelegate();
		Row row = (Row) delegate.findRecordByName(bussName);
		if (row == null) {
			// The new entry's id comes from the btn_id field of the record that
			// BusTableNameDelegate.create returns.
			DataRecord btnDr = (DataRecord) delegate.create(bussName, dbName);
			btnId = btnDr.getString("btn_id");
		} else {
			try {
				btnId = row.getString("btn_id");
			} catch (NoSuchColumnException e) {
				throw new GeneralFailureException(e);
			}
		}
		DataRecord rec = null;
		// 获取数据权限信息
		List list = findRecords(btnId, dataScope, optType);
		if (list.size() > 1) {
			throw new GeneralFailureException("数据访问权限控制数据错误，存在多个权限体系-分级授权对" + dataScope + "的" + optType
					+ "访问规则记录，需管理员后台处理记录。");
		}
		if (list.size() == 0) {
			// 存入权限信息
			rec = new DataRecord();
			rec.setString("btn_id", btnId);
			rec.setString("column_name", columnName);
			rec.setString("data_scope", dataScope);
			rec.setString("value_name", meanName);
			rec.setString("opt_type", optType);
			rec = (DataRecord) dao.create(rec);
		} else if (list.size() == 1) {
			Row daRow = (Row) list.get(0);
			try {
				rec = daRow.toDataRecord();
			} catch (UnsupportedTypeException e) {
				throw new GeneralFailureException (e);
			} catch (UnsupportedConversionException e) {
				throw new GeneralFailureException (e);
			}
		}
		return rec;
	}
	
	/**
	 * Returns the record it was given, not the DAO's return value.
	 */
	@Override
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
		return rec;
	}

	/**
	 * Deletes by the DA_ID value and returns 1 whatever the DAO reports.
	 */
	public int delete(DataRecord rec) throws GeneralFailureException {

		String groupId = rec.getString("DA_ID");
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

	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		return dao.getHtmlList(rec);
	}

	@Override
	public int delete(String pkValue) throws GeneralFailureException {
		return dao.delete(pkValue);
	}

	@Override
	public int update(DataRecord rec) throws GeneralFailureException {
		return dao.update(rec);
	}

	@Override
	public Object findRecordByID(String pkValue) throws GeneralFailureException {
		return dao.findRecordByID(pkValue);
	}

	@Override
	public List findRecords(String sql) throws GeneralFailureException {
		return dao.findRecords(sql);
	}

	/**
	 * dataScope and optType are quoted with quoteLiteral; btnId goes in unquoted, as read from the
	 * table name entry.
	 */
	public List findRecords(String btnId, String dataScope, String optType) throws GeneralFailureException {
		List list = dao.findRecords(dao.getTableName(), "btn_id=" + btnId + " and data_scope='" + quoteLiteral(dataScope) + "' and opt_type='"
				+ quoteLiteral(optType) + "'");
		return list;
	}

	/**
	 * Doubles single quotes so the value stays one SQL string literal, e.g. it's becomes it''s;
	 * null stays null and is then appended as the text null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public List findAllBustype() throws GeneralFailureException {
		return dao.findAllBustype();
	}

}
