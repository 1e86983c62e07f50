/*
 * Reads and lists data-access authorizations in SEC_DA_AUTH, each tying a rule (DAR_ID) to a user,
 * a user group or a user under a group grant. getDataAccessAuthorization returns the user grants
 * in force today as entity objects built by row2DataAccessAuthorization. getRuleHtmlList pages
 * through rules joined to their control columns and tables. getWarrantHtmlList pages through the
 * grants of one rule, choosing titles, links and actions by target type.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dataaccess.entity.DataAccessAuthorization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataAccessAuthorizationDAOImpl extends SecurityDAOImpl implements DataAccessAuthorizationDAO{


	public DataAccessAuthorizationDAOImpl() {
		super();
		setTableName("SEC_DA_AUTH");
		setPkName("DAA_ID");
	}

	@Override
	public List getDataAccessAuthorization(String darID, List userIDs) throws GeneralFailureException{
		// An empty rule ID or user list returns null before any query. Otherwise
		// TextUtil.convert2Str turns the list into one string, which goes to the string overload.
		if(TextUtil.isEmpty(darID) || userIDs == null || userIDs.isEmpty())
			return null;
		return getDataAccessAuthorization(darID, TextUtil.convert2Str(userIDs));
	}

	@Override
	public List getDataAccessAuthorization(String darID, String userIDs) throws GeneralFailureException{
		if(TextUtil.isEmpty(darID) || TextUtil.isEmpty(userIDs))
			return null;
		// Today's date as yyyy-MM-dd. The effective dates are formatted the same way, so string
		// comparison orders them like dates, and a grant ending today still counts.
		String nowDate = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
		StringBuffer sql = new StringBuffer(
				"SELECT DAA_ID, DAR_ID, TARGET_TYPE, GU_ID, "
		);
		sql.append("GU_NAME, EFFECT_FROM_DATE, EFFECT_TO_DATE, CREATE_DATE, CREATOR_NAME FROM ");
		sql.append(this.getTableName());
		sql.append(" WHERE DAR_ID=");
		sql.append(toSqlLiteral(darID));
		sql.append(" AND TO_CHAR(EFFECT_FROM_DATE, 'YYYY-MM-DD') <= '");
		sql.append(nowDate);
		sql.append("' AND TO_CHAR(EFFECT_TO_DATE, 'YYYY-MM-DD') >= '");
		sql.append(nowDate);
		// Only user targets (TARGET_TYPE 'U') are matched. userIDs is appended as given, so it
		// must already be in SQL form: "'a','b'" yields GU_ID IN('a','b'), and a value without a
		// comma yields GU_ID = value.
		sql.append("' AND (TARGET_TYPE='");
		sql.append("U");
		if(userIDs.indexOf(",")>=0){
			sql.append("' AND GU_ID IN(");
			sql.append(userIDs);		
			sql.append(") )");
		}else {
			sql.append("' AND GU_ID =");
			sql.append(userIDs);				
			sql.append(" )");
		}
		// With no matching rows authorizationList stays null rather than empty, so callers get
		// null both for empty input and for no grants.
		List list = this.findRecords(sql.toString());
		List authorizationList = null;
		if(list != null && !list.isEmpty()){
			authorizationList = new ArrayList();
			Iterator it = list.iterator();
			Row row = null;
			while(it.hasNext()){
				row = (Row)it.next();
				authorizationList.add(row2DataAccessAuthorization(row));
			}
		}
		return authorizationList;
	}

	/**
	 * Same quoting as in the other DAO: embedded single quotes are doubled, and null becomes the
	 * bare word null.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null)
			return "null";
		return "'" + value.replace("'", "''") + "'";
	}

	private DataAccessAuthorization row2DataAccessAuthorization(Row row){
		DataAccessAuthorization authorization = new DataAccessAuthorization();
		authorization.setId(row.getString("DAA_ID"));
		authorization.setTargetType(row.getString("TARGET_TYPE"));
		authorization.setTargetID(row.getString("GU_ID"));
		authorization.setTargetName(row.getString("GU_NAME"));
		authorization.setEffectFromDate(row.getDate("EFFECT_FROM_DATE"));
		authorization.setEffectToDate(row.getDate("EFFECT_TO_DATE"));
		authorization.setCreateDate(row.getDate("CREATE_DATE"));
		authorization.setCreatorName(row.getString("CREATOR_NAME"));
		return authorization;
	}

	@Override
	public ListUtil getRuleHtmlList(DataRecord rec)	throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		// Joins rules to their control columns through DAC_ID and the columns to their business
		// tables through DAT_ID.
		String sql = "select a.BIZ_NAME,a.DB_NAME,b.COLUMN_CODE,b.COLUMN_NAME,c.RULE_NAME,c.RULE_TYPE,c.DAR_ID" +
				" from SEC_DA_BIZ_TABLE a, SEC_DA_CTRL_COLUMN b, SEC_DA_RULE c" +
				" where a.DAT_ID=b.DAT_ID and b.DAC_ID=c.DAC_ID ";
		sql += strWhere;
		sql += " order by c.DAR_ID";
		LogUtil.info(" 根据条件获取组列表sql========" + sql);
		ls.setSql(sql);
		String[] title = { "业务名称", "数据库表名", "列代码","列名称", "规则名称","规则类型","操作" };
		ls.setTitle(title);
		ls.setSelfLink("warrant.do?method=list&" + strLink);
		ls.setRequestData(rec);
		ls.setPageSize(20);
		ls.setImagePath("../../images/");
		ls.setListRowFormat(new RuleListRowFormat4Warrant());

		// Columns count from 1 in select order, so column 7 (DAR_ID) and column 5 (RULE_NAME)
		// become the DAR_ID and RULE_NAME parameters of the action link.
		int[] queryStringCode = { 7,5 };
		String[] queryStringName = { "DAR_ID","RULE_NAME" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName = { "授权管理" };
		String[] actionLink = { "warrant.do?method=ruleMain" };
		ls.setAction(actionName, actionLink);		
		
		// The script opens the grant management page in an 800x600 window and returns false, so
		// the link itself is not followed.
		String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false ' " };
		ls.setActionScript(actionScript);

		return ls;
	}

	@Override
	public ListUtil getWarrantHtmlList(DataRecord rec) throws GeneralFailureException {
		String darId = rec.getString("DAR_ID");
		String daaId = rec.getString("DAA_ID");
		String targetType = rec.getString("TARGET_TYPE");
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// For U and G, only top-level grants of the rule and type are listed, meaning those whose
		// PARENT_DAA_ID is null or empty.
		String sql = "select TARGET_TYPE,GU_ID,GU_NAME,TO_CHAR(EFFECT_FROM_DATE,'YYYY-MM-DD'),TO_CHAR(EFFECT_TO_DATE,'YYYY-MM-DD'),TO_CHAR(CREATE_DATE,'YYYY-MM-DD'),CREATOR_NAME,DAA_ID " +
				"from SEC_DA_AUTH " +
				"where DAR_ID="+toSqlLiteral(darId)+" and TARGET_TYPE="+toSqlLiteral(targetType)+" " +
				"and (PARENT_DAA_ID is null or PARENT_DAA_ID='') ";
		sql += " order by DAA_ID";
		// U4G replaces the whole query and lists the child grants under the record's DAA_ID,
		// whatever their DAR_ID or type.
		if("U4G".equals(targetType)) {
			sql="select TARGET_TYPE,GU_ID,GU_NAME,TO_CHAR(EFFECT_FROM_DATE,'YYYY-MM-DD'),TO_CHAR(EFFECT_TO_DATE,'YYYY-MM-DD'),TO_CHAR(CREATE_DATE,'YYYY-MM-DD'),CREATOR_NAME,DAA_ID " +
			"from SEC_DA_AUTH " +
			"where PARENT_DAA_ID=" +toSqlLiteral(daaId)+ " order by DAA_ID";
		}
		LogUtil.info(" 根据条件获取组列表sql========" + sql);
		ls.setSql(sql);
		String[] title = null;
		// U4G gets no operation column, in line with having no actions below. Any other type
		// leaves title null.
		if("U".equals(targetType)){
			title = new String[] {"授权目标类型","用户ID","用户名","生效开始日期","生效截止日期","创建时间","创建人名称","操作"};
		}else if("G".equals(targetType)){
			title = new String[] {"授权目标类型","用户组ID","用户组名","生效开始日期","生效截止日期","创建时间","创建人名称","操作"};
		}else if("U4G".equals(targetType)){
			title = new String[] {"授权目标类型","用户ID","用户名","生效开始日期","生效截止日期","创建时间","创建人名称"};
		}
		ls.setTitle(title);
		if("U".equals(targetType)){
			ls.setSelfLink("warrant.do?method=userInfoList&DAR_ID="+darId);
		}else if("G".equals(targetType)){
			ls.setSelfLink("warrant.do?method=userGroupInfoList&DAR_ID="+darId);
		}else if("U4G".equals(targetType)){
			ls.setSelfLink("warrant.do?method=hideUserInfoList&DAA_ID="+daaId);
		}
		ls.setRequestData(rec);
		ls.setPageSize(20);
		ls.setImagePath("../../images/");
		ls.setListRowFormat(new WarranteListRowFormat());
	  	// Column 8 (DAA_ID) becomes the DAA_ID parameter of the row actions.
	  	int[] queryStringCode = {8};
		String[] queryStringName = {"DAA_ID"};
		ls.setQueryStringCode(queryStringCode,queryStringName);
		// Only U and G lists get add, edit and delete actions, so the U4G child list is read-only.
		// The delete link also carries DAR_ID and TARGET_TYPE.
		if(!"U4G".equals(targetType)){
			if("U".equals(targetType)){
				ls.setAddAction("新增关联", "warrant.do?method=add4User&DAR_ID="+darId);
			}else if("G".equals(targetType)){
				ls.setAddAction("新增关联", "warrant.do?method=add4UserGroup&DAR_ID="+darId);
			}
			String []actionName={"修改","删除"}; 
			String []actionLink={"warrant.do?method=edit","warrant.do?method=delete&DAR_ID="+darId+"&TARGET_TYPE="+targetType};
			ls.setAction(actionName,actionLink);
			String []actionScript={" onclick='openWindowWithWH(this.href,800,600);return false ' "," onclick=' if(confirm(\"是否确认删除此记录？\")==true )  return true; else return false;'"};
			ls.setActionScript(actionScript);
		}
		return ls;
	}
}
