/*
 * Manages resource rows in SEC_RESOURCES. Create and update reject a duplicate resource name
 * before using the inherited save. getHtmlList builds a filtered, paged ListUtil table with edit
 * and delete actions. delete removes the resource's permission links and then the resource itself
 * inside one transaction, with the key quoted by toSqlLiteral.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.sql.SQLException;
import java.util.List;

public class ResourceDAOImpl extends SecurityDAOImpl implements ResourceDAO {
	/**
	 * The table and key names set here are what the inherited create, update and getTableName use.
	 */
	public ResourceDAOImpl() {
		super();
		setTableName("SEC_RESOURCES");
		setPkName("RESOURCE_ID");
	}

	/**
	 * 创建资源
	 */
	@Override
	public Object create(DataRecord rec) throws GeneralFailureException {
		checkDataRecord(rec);
		return super.create(rec);
	}

	/**
	 * 编辑资源
	 */
	@Override
	public int update(DataRecord rec) throws GeneralFailureException {
		checkDataRecord(rec);
		return super.update(rec);
	}

	/**
	 * 保存前检查资源名是否重复
	 * 
	 * @param DataRecord
	 *            rec : 需检查的资源
	 * @throws GeneralFailureException
	 */
	private void checkDataRecord(DataRecord rec) throws GeneralFailureException {
		// Only RESOURCE_NAME is checked for duplicates here.
		super.checkRecordExist(rec, "RESOURCE_NAME", "资源名");
	}

	/**
	 * 获取所有的资源列表(一般为HTML格式),使用主键进行查询 提供了查询功能，排序功能,分页功能，超连接功能。
	 */
	@Override
	public ListUtil getHtmlList(DataRecord recRequest) throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(recRequest);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		// "2>1" is always true, so the request's condition text can be appended directly after it.
		String sql = "select RESOURCE_ID,RESOURCE_TYPE,RESOURCE_NAME,RESOURCE_REL_ID,TURN from " + this.getTableName() + "   where 2>1 ";
		sql = sql + strWhere;
		sql = sql + " order by TURN";
		LogUtil.info("根据条件获取资源列表sql========" + sql);
		ls.setSql(sql);
		String[] title = { "资源ID", "资源类型", "资源名称", "关联业务ID", "排序", "操作" };
		ls.setTitle(title);
		ls.setSelfLink("list.do?" + strLink); // 发送链接及它携带的参数，网页排序后会将此参送出来
		// The whole request is handed to the list, unlike the permission list, which sets order
		// and page number one by one.
		ls.setRequestData(recRequest);
		ls.setImagePath("../../images/");
		// There are six widths, one for each title, including the action column.
		String[] tableTDWidth = { "5%", "20%", "30%", "15%", "10%", "10%" };
		ls.setTableTDWidth(tableTDWidth);
		// 以下设置是否采用页面的取值传值功能
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "RESOURCE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName = { "修改", "删除" };
		String[] actionLink = { "editMain.do", "delete.do?" + strLink };
		ls.setAction(actionName, actionLink);
		String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false '  ", " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		ls.setActionScript(actionScript);
		return ls;
	}

	/**
	 * 根据ID删除资源,先删除关联表中记录，再删除主表中记录，用事务控制。
	 * 
	 * @throws GeneralFailureException
	 */
	@Override
	public int delete(String primaryKeyValue) throws GeneralFailureException {
		String idValue = toSqlLiteral(primaryKeyValue);
		String sql1 = "delete from " + this.getTableName() + " where RESOURCE_ID=" + idValue;
		String sql2 = "delete from SEC_PERM_RESOURCE_REL where RESOURCE_ID=" + idValue;
		try {
			// Permission links are deleted before the resource row, and both deletes commit or
			// roll back together.
			startTransaction();
			update(sql2);
			update(sql1);
			commitTransaction();
		} catch (Exception ex) {
			rollback();
			throw new GeneralFailureException("删除资源失败！", ex);
		} finally {
			try {
				endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
		// 1 is returned whatever number of rows were deleted.
		return 1;
	}

	/**
	 * 将值转为SQL字符串常量
	 */
	private static String toSqlLiteral(String value) {
		return "'" + (value == null ? "" : value).replace("'", "''") + "'";
	}
}
