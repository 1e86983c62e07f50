/*
 * Reads the value scopes of data access rules from SEC_DA_RULE_VALUE_SCOPE and configures the
 * paged list for the scope maintenance page. The lookup filters on a DAR_ID normalised by
 * numericId, runs the query through the inherited findRecords and maps each Row into a
 * DataAccessRuleValueScope. getHtmlList executes nothing. It hands SQL, titles, links, a row
 * formatter and the edit and delete actions to a ListUtil for the caller.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dataaccess.entity.DataAccessRuleValueScope;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataAccessRuleValueScopeDAOImpl extends SecurityDAOImpl implements
		DataAccessRuleValueScopeDAO {

	public DataAccessRuleValueScopeDAOImpl() {
		this.setTableName("SEC_DA_RULE_VALUE_SCOPE");
		this.setPkName("DAR_SCOPE_ID");
	}

	/**
	 * Returns null, not an empty list, when the rule has no scopes. A null darID becomes
	 * DAR_ID=null and matches no row.
	 */
	public List getDataAccessRuleValueScopeByDarID(String darID)
			throws GeneralFailureException {
		StringBuffer sql = new StringBuffer(
				"SELECT DAR_SCOPE_ID, DAR_ID, COLUMN_VALUE, CTRL_LEVEL FROM ")
				.append(getTableName())
				.append(" WHERE DAR_ID=")
				.append(numericId(darID));
				
		List list = this.findRecords(sql.toString());
		List ruleValueScopeList = null;
		
		if ( list != null && !list.isEmpty()) {
			ruleValueScopeList = new ArrayList();
			Iterator it =list.iterator();
			while ( it.hasNext()) {
				ruleValueScopeList.add(row2DataAccessRuleValueScope((Row)it.next()));
			}
		}
		
			
		return ruleValueScopeList;
	}
	
	/**
	 * Trims and reparses the id, so " 15 " yields "15". Non-numeric text raises
	 * GeneralFailureException instead of reaching the SQL.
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
	 * DAR_ID is selected but not copied, so the entity does not hold the rule it belongs to.
	 */
	private DataAccessRuleValueScope row2DataAccessRuleValueScope(Row row) {
		DataAccessRuleValueScope ruleValueScope = new DataAccessRuleValueScope();
		ruleValueScope.setId(row.getString("DAR_SCOPE_ID"));
		ruleValueScope.setCtrlColumnValue(row.getString("COLUMN_VALUE"));
		ruleValueScope.setCtrlLevel(row.getString("CTRL_LEVEL"));
		return ruleValueScope;
	}
	
	/**
	 * 特殊编写的获取数据访问规则取值范围信息列表html代码
	 * @param rec
	 * @return html代码
	 */
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException{
	   
	   ListUtil ls = new ListUtil();
	   ls.setJndiName("platform");
	   
	   // COLUMN_VALUE is selected twice so that the value title and the value-name title each get
	   // a column. How the second copy is shown is up to RuleValueScopeListRowFormat.
	   String sql = "select DAR_SCOPE_ID, COLUMN_VALUE, COLUMN_VALUE, CTRL_LEVEL, DAR_ID from "
				 + "SEC_DA_RULE_VALUE_SCOPE"
				 + " where DAR_ID="
				 + numericId(rec.getString("DAR_ID"))
				 + " order by DAR_SCOPE_ID";
	   	   
	   LogUtil.info(" 根据条件获取组列表sql========"+sql);
		   
	   ls.setSql(sql);
	    //        设置标题行
	   String[] title = {"主键值","控制字段值","控制字段值名称", "控制级别","操作"};
	   ls.setTitle(title);
	    //		设置	自身 link
	   ls.setSelfLink("ruleValueScope.do?method=list&DAR_ID="+rec.getString("DAR_ID"));
	    //        设置请求参数
	   ls.setRequestData(rec);
	    //		设置行 的样式
	   ls.setListRowFormat(new RuleValueScopeListRowFormat());
	    //        设置每 页行数
	   ls.setPageSize(15);
	    //        设置图片路径
	   ls.setImagePath("../../images/");
	    //		设置需要从数据库中获取的参数列表
	   int queryStringCode[] = {1};
	   // Counting from one, code 1 pairs with DAR_SCOPE_ID, the first selected column, which
	   // identifies the scope row that the actions refer to.
	   String queryStringName[] = {"DAR_SCOPE_ID"};
	   ls.setQueryStringCode(queryStringCode,queryStringName);
	    //		设置操作选项
	   String[] actionName = {"修改", "删除"};
	   // As in the self link, delete appends the request's DAR_ID without numericId. Edit opens an
	   // 800 by 600 window through openWindowWithWH and stops normal navigation. Delete goes ahead
	   // only after the user confirms.
	   String[] actionLink = {"ruleValueScope.do?method=edit", "ruleValueScope.do?method=delete&DAR_ID="+ rec.getString("DAR_ID")};
	   ls.setAction(actionName,actionLink);
	    //		设置点击选项时的js
	   String[] actionScript = {" onclick='openWindowWithWH(this.href,800,600);return false '  "
	    						,
	    						" onclick=' if(confirm(\"是否确认删除此记录？\")==true )  return true; else return false;'"
	    						};
	   ls.setActionScript(actionScript);
	   return ls;
	}

}
