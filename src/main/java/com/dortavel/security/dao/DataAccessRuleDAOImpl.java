/*
 * Reads data access control rules from SEC_DA_RULE and builds the paged list definitions for the
 * control-column screen and the rule screen. The constructor sets the table and key names that
 * getTableName and the inherited DAO methods use. getDataAccessRuleByDacID builds a SELECT, runs
 * it through the inherited findRecords and maps each Row with row2DataAccessRule. The two list
 * builders never run SQL. They load a ListUtil with SQL, titles, links, a row formatter and
 * actions, and return it. Ids that this class writes into SQL text pass through numericId, while
 * the column list's filter comes ready-made from DbUtil.getWhereAndLink.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dataaccess.entity.DataAccessRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataAccessRuleDAOImpl extends SecurityDAOImpl implements
		DataAccessRuleDAO {
	
	/**
	 * Sets the table and primary key names held by the base DAO; the rule query reads the table
	 * name back through getTableName.
	 */
	public DataAccessRuleDAOImpl() {
		this.setTableName("SEC_DA_RULE");
		this.setPkName("DAR_ID");
	}
	
	/**
	 * Returns the rules of one control column. When TextUtil.isEmpty reports ruleType empty, no
	 * RULE_TYPE filter is added and rules of every type come back.
	 */
	public List getDataAccessRuleByDacID(String dacID, String ruleType) throws GeneralFailureException {
		
		StringBuffer sql = new StringBuffer(
				"SELECT DAR_ID, DAC_ID, RULE_NAME, RULE_TYPE FROM ")
				.append(getTableName())
				.append(" WHERE DAC_ID=")
				.append(numericId(dacID));
				
		// Single quotes are doubled so the value stays inside the SQL string literal; for example
		// A'B is written as A''B.
		if (!TextUtil.isEmpty(ruleType))
			sql.append(" AND RULE_TYPE='")
				.append(ruleType.replaceAll("'", "''"))
				.append("'");
		
		List list = this.findRecords(sql.toString());
		// Stays null unless at least one row came back, so callers get null rather than an empty
		// list when nothing matches.
		List ruleList = null;
		
		if ( list != null && !list.isEmpty()) {
			ruleList = new ArrayList();
			Iterator it =list.iterator();
			while ( it.hasNext()) {
				// Each element from findRecords is cast to Row before mapping.
				ruleList.add(row2DataAccessRule((Row)it.next()));
			}
		}
		
			
		return ruleList;
	}
	
	/**
	 * Normalises an id by parsing it as a BigDecimal, so only a numeric literal reaches the SQL
	 * text: " 007 " becomes "7", "12.50" stays "12.50", and "x1" raises GeneralFailureException
	 * wrapping the NumberFormatException. A null id yields the word null, and a clause such as
	 * DAC_ID=null matches no row under SQL null comparison.
	 */
	private static String numericId(String id) throws GeneralFailureException {
		if (id == null) {
			return "null";
		}
		try {
			return new BigDecimal(id.trim()).toString();
		} catch (NumberFormatException ex) {
			throw new GeneralFailureException("无效的ID：" + id, ex);
		}
	}
	
	/**
	 * Copies only DAR_ID, RULE_NAME and RULE_TYPE; DAC_ID is selected but left off the entity.
	 */
	private DataAccessRule row2DataAccessRule(Row row) {
		DataAccessRule rule = new DataAccessRule();
		rule.setId(row.getString("DAR_ID"));
		rule.setRuleName(row.getString("RULE_NAME"));
		rule.setRuleType(row.getString("RULE_TYPE"));
		return rule;
	}
	
	
	/**
	 * 特殊编写的获取列配置信息列表html代码
	 * @param rec
	 * @return html代码
	 */
	public ListUtil getColumnHtmlList(DataRecord rec) throws GeneralFailureException{
	   
	    // Lists control columns joined to their business tables. This method only hands the SQL to
	    // ListUtil with the platform datasource name and never executes it.
	    ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		//获取条件列表
		List list = DbUtil.getWhereAndLink(rec);
		// Element 0 is a WHERE fragment and element 1 a query-string fragment, both built from the
		// same request record. The WHERE fragment is appended straight after the join condition
		// with no connector added here.
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		
		String sql = "select a.BIZ_NAME,a.DB_NAME,b.COLUMN_CODE,b.COLUMN_NAME,b.VALUE_SOURCE_TYPE,b.DEFAULT_CTRL_LEVEL,b.DAC_ID,a.DAT_ID from "
					 + "SEC_DA_BIZ_TABLE"
					 + " a,"
					 + "SEC_DA_CTRL_COLUMN"
					 + " b where a.DAT_ID=b.DAT_ID ";
		   
		sql += strWhere;
		sql += " order by b.DAC_ID";
		LogUtil.info(" 根据条件获取组列表sql========"+sql);
		   
		ls.setSql(sql);
	    //        设置标题行
		String[] title = {"业务名称","数据库表名","列代码","列名称","数据来源方式","默认控制级别","操作"};
		ls.setTitle(title);
	    //		设置	自身 link
		ls.setSelfLink("rule.do?method=listColumn&"+strLink);
	    //        设置请求参数
		ls.setRequestData(rec);
	    //        设置每 页行数
		ls.setPageSize(15);
	    //        设置图片路径
		ls.setImagePath("../../images/");
		//		设置行 的样式
		ls.setListRowFormat(new CtrlColumnListRowFormat4Rule());
	    //		设置需要从数据库中获取的参数列表
	    int queryStringCode[] = {7};
	    // Counting from one, the seventh selected column is b.DAC_ID, which matches the name
	    // paired with code 7.
	    String queryStringName[] = {"DAC_ID"};
	    ls.setQueryStringCode(queryStringCode,queryStringName);
	    //		设置操作选项
	    String[] actionName = {"维护控制规则"};
	    String[] actionLink = {"rule.do?method=listRule"};
	    // The only action is the link to the rule list. Its click script passes the href to
	    // listRule and returns false, so the browser does not follow the link itself.
	    ls.setAction(actionName,actionLink);
	    //		设置点击选项时的js
	    String[] actionScript = {" onclick='listRule(this.href);return false '"};
		ls.setActionScript(actionScript);
		return ls;
	}
	
	/**
	 * 特殊编写的获取规则信息列表html代码
	 * @param rec
	 * @return html代码
	 */
	public ListUtil getRuleHtmlList(DataRecord rec) throws GeneralFailureException{
	   
	    // Lists the rules of one control column, filtered on the request's DAC_ID after numericId.
	    // The inner three-table join leaves out columns that have no rule.
	    ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		
		String sql = "select a.BIZ_NAME,a.DB_NAME,b.COLUMN_CODE,b.COLUMN_NAME,c.RULE_NAME,c.RULE_TYPE,c.DAR_ID,b.DAC_ID,a.DAT_ID from "
					 + "SEC_DA_BIZ_TABLE"
					 + " a,"
					 + " SEC_DA_CTRL_COLUMN"
					 + " b,"
					 + " SEC_DA_RULE"
					 + " c where a.DAT_ID=b.DAT_ID and b.DAC_ID=c.DAC_ID "
					 + " and b.DAC_ID = "
					 + numericId(rec.getString("DAC_ID"));
		   
		sql += " order by c.DAR_ID";
		LogUtil.info(" 根据条件获取组列表sql========"+sql);
		   
		ls.setSql(sql);
	    //        设置标题行
		String[] title = {"业务名称","数据库表名","列代码","列名称","规则名称","规则类型","操作"};
		ls.setTitle(title);
	    //		设置	自身 link
		ls.setSelfLink("rule.do?method=listRule&DAC_ID=" + rec.getString("DAC_ID"));
	    //        设置请求参数
		ls.setRequestData(rec);
	    //        设置每 页行数
		ls.setPageSize(10);
	    //        设置图片路径
		ls.setImagePath("../../images/");
		//		设置行 的样式
		ls.setListRowFormat(new RuleListRowFormat());
	    //		设置需要从数据库中获取的参数列表
	    int queryStringCode[] = {7};
	    // Counting from one, code 7 lines up with c.DAR_ID, the seventh selected column, which
	    // matches the name DAR_ID.
	    String queryStringName[] = {"DAR_ID"};
	    ls.setQueryStringCode(queryStringCode,queryStringName);
	    //		设置操作选项
	    String[] actionName = {"修改", "删除"};
	    // The delete link appends the request's DAC_ID as received, without numericId. Its script
	    // continues only if the user confirms a warning that the rule's authorisation and
	    // value-scope data go with it.
	    String[] actionLink = {"rule.do?method=edit", "rule.do?method=delete&DAC_ID=" + rec.getString("DAC_ID")};
	    ls.setAction(actionName,actionLink);
	    //		设置点击选项时的js
	    String[] actionScript = {" onclick='openWindowWithWH(this.href,800,600);return false '  "
	    						,
	    						" onclick=' if(confirm(\"删除数据访问控制规则的同时会删除所有与该规则有关的表数据（包括数据授权表、数据访问规则数据范围表），是否确认删除此记录？\")==true )  return true; else return false;'"
	    						};
		ls.setActionScript(actionScript);
		return ls;
	}
	
	
	
}
