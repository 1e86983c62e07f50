/*
 * Maintains the attribute rows of a data-access control column: listing them, saving edited
 * values, looking up allowed value options, and rebuilding the whole attribute set. The column's
 * VALUE_SOURCE_TYPE picks a helper from DataAccessCtrlColumnUtilFactory, which supplies either the
 * value options or the attribute code/name pairs. Writes run inside a DAO transaction that is
 * committed on success, rolled back and rethrown on GeneralFailureException, and always ended in
 * finally.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.BusinessException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.security.dao.DataAccessCtrlColumnAttributeDAO;
import com.dortavel.security.dao.DataAccessCtrlColumnDAO;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;
import com.dortavel.security.util.IDataAccessCtrlColumnUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAccessCtrlColumnAttrDelegate extends SecurityDelegate {

	private DataAccessCtrlColumnAttributeDAO dao = (DataAccessCtrlColumnAttributeDAO) BasicFactory
			.getImpl(DataAccessCtrlColumnAttributeDAO.class);
	/**
	 * Used only by recreateAttr, to confirm the column exists and to read its VALUE_SOURCE_TYPE.
	 */
	private DataAccessCtrlColumnDAO ctrlColumnDao = (DataAccessCtrlColumnDAO) BasicFactory
			.getImpl(DataAccessCtrlColumnDAO.class);

	public GeneralDAO getDAO() {
		return dao;
	}

	public List getList(DataRecord rec) throws GeneralFailureException {
		return dao.getList(rec);
	}

	/**
	 * For a multi-row submit, ATTR_VALUE must be a String array at least as long as DAAC_ID, since
	 * both are indexed by i: DAAC_ID {"5","6"} with ATTR_VALUE {"a","b"} gives two updates in one
	 * transaction. Any other DAAC_ID type, including null, leaves the list empty, so nothing is
	 * updated.
	 */
	public void save(DataRecord rec) throws GeneralFailureException {
		Object daacIdObj = rec.getObject("DAAC_ID");
		Object attrValueObj = rec.getObject("ATTR_VALUE");
		List recs = new ArrayList();
		// DAAC_ID 可能是单个值，也可能是多行提交的数组
		if (daacIdObj instanceof String) {
			recs.add(rec);
		} else if (daacIdObj instanceof String[]) {
			for (int i = 0; i < ((String[]) daacIdObj).length; i++) {
				DataRecord recItem = new DataRecord();
				recItem.setString("DAAC_ID", ((String[]) daacIdObj)[i]);
				recItem.setString("ATTR_VALUE", ((String[]) attrValueObj)[i]);
				recs.add(recItem);
			}
		}
		try {
			dao.startDaoTransaction();
			for (int i = 0; i < recs.size(); i++) {
				dao.update((DataRecord) recs.get(i));
			}
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
	}

	/**
	 * DAC_ID passes through checkId because it is concatenated into the SQL; a type with no helper
	 * yields an empty map.
	 */
	public Map getAttrValueScope(DataRecord rec) throws GeneralFailureException {
		Row row = dao.findFirstRecord("select VALUE_SOURCE_TYPE from SEC_DA_CTRL_COLUMN where DAC_ID="
				+ checkId(rec.getString("DAC_ID")));
		String valueSourceType = row.getString("VALUE_SOURCE_TYPE");
		IDataAccessCtrlColumnUtil dataAccessCtrlColumnUtil = DataAccessCtrlColumnUtilFactory
				.getDataAccessCtrlColumnUtil(valueSourceType);
		if (dataAccessCtrlColumnUtil == null) {
			return new HashMap();
		}
		Map attrValueScope = dataAccessCtrlColumnUtil.getValueOptions4AttrValue();
		return attrValueScope;
	}

	/**
	 * Deletes the column's attributes and inserts one per code/name pair from the helper in the
	 * same transaction, so a failure keeps the old set; with no helper the column is left with
	 * none.
	 */
	public void recreateAttr(DataRecord rec) throws GeneralFailureException {
		String dacId = rec.getString("DAC_ID");
		if (dacId == null || "".equals(dacId)) {
			throw new BusinessException("请指定控制字段！");
		}
		Row row = (Row) ctrlColumnDao.findRecordByID(dacId);
		if (row == null) {
			throw new BusinessException("不存在该控制字段：" + dacId);
		}
		try {
			dao.startDaoTransaction();
			dao.update("delete SEC_DA_CTRL_COLUMN_ATTR where DAC_ID=" + checkId(dacId));
			IDataAccessCtrlColumnUtil dataAccessCtrlColumnUtil = DataAccessCtrlColumnUtilFactory.getDataAccessCtrlColumnUtil(row
					.getString("VALUE_SOURCE_TYPE"));
			if (dataAccessCtrlColumnUtil != null) {
				List attrs = dataAccessCtrlColumnUtil.getColumnAttrs();
				String[] attr;
				DataRecord attrRec = null;
				for (int i = 0; i < attrs.size(); i++) {
					attr = (String[]) attrs.get(i);
					attrRec = new DataRecord();
					attrRec.setString("DAC_ID", dacId);
					attrRec.setString("ATTR_CODE", attr[0]);
					attrRec.setString("ATTR_NAME", attr[1]);
					attrRec.setString("ATTR_VALUE", " ");
					dao.create(attrRec);
				}
			}
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
	}

	/**
	 * Allows only an optional minus sign followed by digits, e.g. "42" or "-7"; null, "" or "4a"
	 * throw BusinessException.
	 */
	private static String checkId(String id) throws GeneralFailureException {
		if (id == null || !id.matches("-?\\d+")) {
			throw new BusinessException("无效的编号：" + id);
		}
		return id;
	}
}
