/*
 * Manages access rules attached to a control column: HTML lists of columns and rules, a template
 * for a new rule, a joined detail lookup, and transactional save and delete. add and getRuleInfo
 * both combine the rule's control column with its business table, add through two ID lookups and
 * getRuleInfo through one three-table join.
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
import com.dortavel.security.dao.DataAccessRuleDAO;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;

import java.util.List;

public class DataAccessRuleDelegate extends SecurityDelegate {

	private DataAccessRuleDAO dao = (DataAccessRuleDAO) BasicFactory.getImpl(DataAccessRuleDAO.class);
	private DataAccessCtrlColumnDAO ctrlColumndao = (DataAccessCtrlColumnDAO) BasicFactory
			.getImpl(DataAccessCtrlColumnDAO.class);
	private DataAccessBizTableDAO bizTableDao = (DataAccessBizTableDAO) BasicFactory.getImpl(DataAccessBizTableDAO.class);

	public GeneralDAO getDAO() {
		return dao;
	}

	public ListUtil getColumnHtmlList(DataRecord rec) throws GeneralFailureException {
		return dao.getColumnHtmlList(rec);
	}

	public ListUtil getRuleHtmlList(DataRecord rec) throws GeneralFailureException {
		// An empty or missing DAC_ID becomes "0" before the rule list query.
		if (rec.getString("DAC_ID") == null || "".equals(rec.getString("DAC_ID"))) {
			rec.setString("DAC_ID", "0");
		}
		return dao.getRuleHtmlList(rec);
	}

	/**
	 * Walks from control column to business table via the column's DAT_ID, copies BIZ_CODE,
	 * BIZ_NAME and DB_NAME onto the column row and blanks the rule fields, giving a template for a
	 * new rule; each missing link throws BusinessException.
	 */
	public Object add(DataRecord rec) throws GeneralFailureException {
		String dacId = rec.getString("DAC_ID");
		if (dacId == null || "".equals(dacId)) {
			throw new BusinessException("请指定控制字段！");
		}
		Row row = (Row) ctrlColumndao.findRecordByID(dacId);
		if (row == null) {
			throw new BusinessException("不存在该控制字段：" + dacId);
		}
		Row row2 = (Row) bizTableDao.findRecordByID(row.getString("DAT_ID"));
		if (row2 == null) {
			throw new BusinessException("不存在该业务表：" + row.getString("DAT_ID"));
		}
		row.setString("BIZ_CODE", row2.getString("BIZ_CODE"));
		row.setString("BIZ_NAME", row2.getString("BIZ_NAME"));
		row.setString("DB_NAME", row2.getString("DB_NAME"));
		row.setString("DAR_ID", "");
		row.setString("RULE_NAME", "");
		row.setString("RULE_TYPE", "");
		return row;
	}

	public Object getRuleInfo(DataRecord rec) throws GeneralFailureException {
		String darId = rec.getString("DAR_ID");
		if (darId == null || "".equals(darId)) {
			throw new BusinessException("没有可处理的数据！");
		}
		// DAR_ID is concatenated into the SQL, so non-numeric input is reported as missing data
		// without querying.
		if (!darId.matches("-?\\d+")) {
			throw new BusinessException("不存在控制规则数据：" + darId);
		}
		Row row = bizTableDao
				.findFirstRecord("select a.DAT_ID, a.BIZ_CODE, a.BIZ_NAME, a.DB_NAME, b.DAC_ID, b.COLUMN_CODE, b.COLUMN_NAME, b.VALUE_SOURCE_TYPE, b.DEFAULT_CTRL_LEVEL,c.DAR_ID,c.RULE_NAME,c.RULE_TYPE from SEC_DA_BIZ_TABLE a, SEC_DA_CTRL_COLUMN b, SEC_DA_RULE c where a.DAT_ID=b.DAT_ID and b.DAC_ID=c.DAC_ID and c.DAR_ID="
						+ darId);
		if (row == null) {
			throw new BusinessException("不存在控制规则数据：" + darId);
		}
		return row;
	}

	public List getValueSourceTypes(DataRecord rec) throws GeneralFailureException {
		return DataAccessCtrlColumnUtilFactory.getValueSourceTypes();
	}

	/**
	 * An empty DAR_ID inserts and returns the created record's id; a given one is updated and
	 * returned as is.
	 */
	public String save(DataRecord rec) throws GeneralFailureException {
		String darId = rec.getString("DAR_ID");
		try {
			dao.startDaoTransaction();
			if (darId == null || "".equals(darId)) {
				DataRecord newRec = (DataRecord) dao.create(rec);
				darId = newRec.getString("DAR_ID");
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
		return darId;
	}

	public int delete(DataRecord rec) throws GeneralFailureException {
		String darId = rec.getString("DAR_ID");
		// Validated as an optional minus and digits because it is concatenated into both delete
		// statements.
		if (darId == null || !darId.matches("-?\\d+")) {
			throw new BusinessException("不存在控制规则数据：" + darId);
		}
		try {
			dao.startDaoTransaction();
			// The rule's value scope and authorization rows are removed before the rule itself, in
			// one transaction, so a failure at any step rolls back all three and no rows are left
			// with the removed DAR_ID.
			dao.update("delete SEC_DA_RULE_VALUE_SCOPE where DAR_ID=" + darId);
			dao.update("delete SEC_DA_AUTH where DAR_ID=" + darId);
			dao.delete(darId);
			dao.commitDaoTransaction();
		} catch (GeneralFailureException ex) {
			dao.rollback();
			throw ex;
		} finally {
			dao.endDaoTransaction();
		}
		// Returns 1 whatever the DAO reports.
		return 1;
	}

}
