/*
 * Handles control-column definitions that belong to a business table: the HTML list, a blank
 * template for a new column, a joined detail lookup, the list of value source types, and
 * transactional save and delete. save chooses between insert and update by whether DAC_ID is
 * empty.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.BusinessException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.DataAccessBizTableDAO;
import com.dortavel.security.dao.DataAccessCtrlColumnDAO;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;

import java.util.List;

public class DataAccessCtrlColumnDelegate extends SecurityDelegate {

	private DataAccessCtrlColumnDAO dao = (DataAccessCtrlColumnDAO) BasicFactory.getImpl(DataAccessCtrlColumnDAO.class);
	private DataAccessBizTableDAO bizTableDao = (DataAccessBizTableDAO) BasicFactory.getImpl(DataAccessBizTableDAO.class);

	public GeneralDAO getDAO() {
		return dao;
	}

	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		// An empty or missing DAT_ID is replaced with "0" so the list query always receives a
		// value.
		if (rec.getString("DAT_ID") == null || "".equals(rec.getString("DAT_ID"))) {
			rec.setString("DAT_ID", "0");
		}

		return dao.getHtmlList(rec);
	}

	/**
	 * Returns the parent business table row with the column fields set to empty strings, giving a
	 * template for a new column; fails if DAT_ID is empty or unknown.
	 */
	public Object add(DataRecord rec) throws GeneralFailureException {
		String datId = rec.getString("DAT_ID");
		if (datId == null || "".equals(datId)) {
			throw new BusinessException("请指定业务表！");
		}
		Row row = (Row) bizTableDao.findRecordByID(datId);
		if (row == null) {
			throw new BusinessException("不存在该业务表：" + datId);
		}
		row.setString("DAC_ID", "");
		row.setString("COLUMN_CODE", "");
		row.setString("COLUMN_NAME", "");
		row.setString("VALUE_SOURCE_TYPE", "");
		row.setString("DEFAULT_CTRL_LEVEL", "");
		return row;
	}

	public Object getCtrlColumnInfo(DataRecord rec) throws GeneralFailureException {
		String dacId = rec.getString("DAC_ID");
		if (dacId == null || "".equals(dacId)) {
			throw new BusinessException("没有可处理的数据！");
		}
		// DAC_ID is concatenated into the SQL, so anything other than an optional minus and digits
		// is reported as not found before querying.
		if (!dacId.matches("-?\\d+")) {
			throw new BusinessException("不存在控制字段定义：" + dacId);
		}
		Row row = bizTableDao
				.findFirstRecord("select a.DAT_ID, a.BIZ_CODE, a.BIZ_NAME, a.DB_NAME, b.DAC_ID, b.COLUMN_CODE, b.COLUMN_NAME, b.VALUE_SOURCE_TYPE, b.DEFAULT_CTRL_LEVEL from SEC_DA_BIZ_TABLE a, SEC_DA_CTRL_COLUMN b where a.DAT_ID=b.DAT_ID and b.DAC_ID="
						+ dacId);
		if (row == null) {
			throw new BusinessException("不存在控制字段定义：" + dacId);
		}
		return row;
	}

	public List getValueSourceTypes(DataRecord rec) throws GeneralFailureException {
		return DataAccessCtrlColumnUtilFactory.getValueSourceTypes();
	}

	/**
	 * Empty DAC_ID means insert, and the returned id is the one on the created record; otherwise
	 * the record is updated and its own DAC_ID is returned, e.g. "12" in, "12" out.
	 */
	public String save(DataRecord rec) throws GeneralFailureException {
		String dacId = rec.getString("DAC_ID");
		try {
			dao.startDaoTransaction();
			if (dacId == null || "".equals(dacId)) {
				DataRecord newRec = (DataRecord) dao.create(rec);
				dacId = newRec.getString("DAC_ID");
			} else {
				dao.update(rec);
			}
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}

		return dacId;
	}

	/**
	 * Returns 1 whatever the DAO's delete reports.
	 */
	public int delete(DataRecord rec) throws GeneralFailureException {
		String dacId = rec.getString("DAC_ID");
		try {
			dao.startDaoTransaction();
			dao.delete(dacId);
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
		return 1;
	}
}
