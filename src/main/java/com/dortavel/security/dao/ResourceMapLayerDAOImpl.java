/*
 * Data access for map layer resources stored in SEC_RESOURCES_LAYER, built on the shared security
 * DAO base that supplies create, update, record lookups and transactions. It builds the paged HTML
 * layer list from request conditions, deletes layer rows, and sets or clears the one-to-one link
 * between a layer row and a resource through its resource_id column. delete, refML and derefML
 * each run one statement between startTransaction and commitTransaction, roll back on any failure
 * and end the transaction in finally.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.sql.SQLException;
import java.util.List;

/*
 * 描述：地图层资源的数据库访问对象
 */
public class ResourceMapLayerDAOImpl extends SecurityDAOImpl implements ResourceMapLayerDAO {

	/**
	 * The table and key names set here are what the inherited create, update and lookup calls work
	 * on.
	 */
	public ResourceMapLayerDAOImpl() {
		setTableName("SEC_RESOURCES_LAYER");
		setPkName("LAYER_ID");
	}

	/**
	 * Runs the base duplicate check on LYR_NAME before inserting; update below passes straight to
	 * the base class without that check.
	 */
	public Object create(DataRecord rec) throws GeneralFailureException {
		checkDataRecord(rec);
		return super.create(rec);

	}

	public int update(DataRecord rec) throws GeneralFailureException {
		return super.update(rec);
	}

	private void checkDataRecord(DataRecord rec) throws GeneralFailureException {
		super.checkRecordExist(rec, "LYR_NAME", "图层资源名");
	}

	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		String sql = "";
		String strWhere = "";
		String strLink = "";
		// Index 0 holds the where fragment appended to the query, index 1 the query string reused
		// in the self and edit links.
		List list = DbUtil.getWhereAndLink(rec);
		strWhere = (String) list.get(0);
		strLink = (String) list.get(1);

		// 2>1 is always true, so the condition fragments can be appended directly after it.
		sql = "select LAYER_ID,DATA_FCLASS,LYR_NAME,LYR_GROUPNAME from SEC_RESOURCES_LAYER   where 2>1 ";
		sql += strWhere;

		sql = sql + " order by LYR_NAME"; //排序

		if (LogUtil.isDebugEnabled())
			LogUtil.info("根据条件获取图层资源列表sql========" + sql);
		ls.setSql(sql);

		//设置列标题
		String[] title = { "图层ID", "SDE要素类名",  "图层名", "图层组名", "操作" };

		ls.setTitle(title);
		ls.setSelfLink("list.do?" + strLink);
		ls.setRequestData(rec);
		//设置图片路径
		ls.setImagePath("../../images/");
		//设置每列的宽度
		String[] tableTDWidth = { "5%", "25%", "25%", "25%", "10%" };
		ls.setTableTDWidth(tableTDWidth);
		// Column 1 of the select, LAYER_ID, is passed to the edit action under the name LAYER_ID.
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "LAYER_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName = { "修改" };
		String[] actionLink = { "editMain.do?"+ strLink };
		ls.setAction(actionName, actionLink);
		String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false ' " };
		ls.setActionScript(actionScript);

		return ls;
	}

	/* 删除指定图层资源记录 */
	public int delete(String PK_Value) throws GeneralFailureException {

		// Returns 1 once the statement commits, whether or not a row matched.
		String sql1 = "delete from SEC_RESOURCES_LAYER where LAYER_ID=" + PK_Value;
		try {
			startTransaction();
			update(sql1);
			commitTransaction();
			return 1;
		} catch (Exception ex) {
			this.rollback();
			throw new GeneralFailureException("删除资源失败！", ex);
		} finally {
			// An exception from ending the transaction replaces any exception thrown from the try
			// or catch block.
			try {
				this.endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
	}

	/*
	 * 该函数功能：建立图层资源与资源之间的1:1关联
	 */
	public String refML(String r_id, String rml_id) throws GeneralFailureException {
		
				// Both ids go through checkId before the statement is built; on success the layer
				// id passed in is returned.
				try {
	 	String sql1 = "update sec_resources_layer set resource_id=" + checkId(r_id)
				+ " where layer_id=" + checkId(rml_id);
			startTransaction();
			update(sql1);
			commitTransaction();
			return rml_id; 
		} catch (Exception ex) {
			this.rollback();
			throw new GeneralFailureException("建立资源与图层资源之间的1：1关联失败！", ex);
		} finally {
			try {
				this.endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
	}

	/**
	 * Accepts null and any value that, after trimming, is an optional minus sign followed by
	 * digits; the original untrimmed string is returned, so " 12" passes and enters the SQL with
	 * its space.
	 */
	private static String checkId(String id) throws GeneralFailureException {
		if (id != null && !id.trim().matches("-?\\d+"))
			throw new GeneralFailureException("非法的ID参数！", new IllegalArgumentException(id));
		return id;
	}

	public void derefML(String r_id, String rml_id) throws GeneralFailureException {
		try {
		// The link is cleared by resource id alone, so every layer row pointing at r_id gets an
		// empty resource_id.
		String sql1 = "update sec_resources_layer set resource_id='' where resource_id=" + checkId(r_id) ;
			startTransaction();
			update(sql1);
			commitTransaction();
		} catch (Exception ex) {
			this.rollback();
			throw new GeneralFailureException("解除资源与图层资源之间的1：1关联失败！", ex);
		} finally {
			try {
				this.endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
	}

	public Row getMLByRID(String resource_id) throws GeneralFailureException {
		Row rml = null;
		String sql = "select * from sec_resources_layer where resource_id=" + checkId(resource_id);
		if (LogUtil.isInfoEnabled())
			LogUtil.info("sql == " + sql);
		// Only the first matching row is returned; with no match the result stays null.
		List rmls = this.findRecords(sql);
		if (rmls != null && rmls.size() > 0) {
			rml = (Row) rmls.get(0);
		}
		return rml;
	}
}
