/*
 * Manages data-access entries in SEC_DATA_ACCESS and works out a user's permitted value scope for
 * one control column. create and update pass each record through checkDataRecord before the base
 * call. delete first clears the entry's sec_data_access_auth rows, and getHtmlList builds a list
 * joined to sec_bus_table_name. getUsersDataAccessEnableScopeByColumnID reads the authorization,
 * rule and value-scope tables. It returns null for no access, a list holding only ALL_SCOPE, or
 * the list of permitted values.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DataAccessDAOImpl extends SecurityDAOImpl implements DataAccessDAO{
    public DataAccessDAOImpl() {
        super();

        setTableName("SEC_DATA_ACCESS");
        setPkName("DA_ID");
    }
    /**
     * Returns the same record that was handed in, once the base create has run.
     */
    public Object create(DataRecord rec) throws GeneralFailureException{
        checkDataRecord(rec);
        super.create(rec);
        return rec;
    }
    public int update(DataRecord rec) throws GeneralFailureException{
    	checkDataRecord(rec);
    	return super.update(rec);
    }
    private void checkDataRecord(DataRecord rec) throws GeneralFailureException {
    }
    private static String toSqlLiteral(String value){
        if(value == null) return "NULL";
        return "'" + value.replaceAll("'", "''") + "'";
    }
    public int delete(String PK_Value) throws GeneralFailureException{//删除主键时，同时删除关联表的数据
        // Authorization rows that reference this DA_ID are removed before the entry itself.
        String del_auth_sql = "delete sec_data_access_auth where da_id="+toSqlLiteral(PK_Value);
        super.update(del_auth_sql);
        super.delete(PK_Value);
         return 1;
    }
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException{
        ListUtil ls=new ListUtil();
        ls.setJndiName("platform");
        List list = DbUtil.getWhereAndLink(rec);
    	String strWhere = (String)list.get(0);  //查询sql语句的where条件
    	String strLink = (String)list.get(1);  //链接的查询参数串，用于链接到修改页面时，使修改后保存时能返回到修改页面前的查询界面（若保存出错，返回时也要回显查询条件）
        String sql="select DA_ID,btn.dbname,COLUMN_NAME,DATA_SCOPE,VALUE_NAME,OPT_TYPE from SEC_DATA_ACCESS da,sec_bus_table_name btn where btn.btn_id = da.btn_id and 2>1 ";
        // The business-table filter is added only for a non-empty DA_BTN_ID, before the conditions
        // from getWhereAndLink.
        String btnId = rec.getString("DA_BTN_ID");
        if(btnId!=null && btnId.length() > 0){
        	sql = sql + " and da.btn_id="+toSqlLiteral(btnId)+" ";
        }
        sql = sql + strWhere;
        sql = sql + " order by COLUMN_NAME";
        LogUtil.info(" 根据条件获取组列表sql========"+sql);
        ls.setSql(sql);
        String[] title={"访问控制ID","业务表名","字段名","字段取值","取值的名称","操作类型","操作"};
        ls.setTitle(title);
        ls.setSelfLink("dataAccessAction.do?method=list&"+strLink);
        ls.setRequestData(rec);
        ls.setRequestData(rec);
        // 1 is the position of DA_ID in the select list.
        int[] queryStringCode  ={1};
        String[] queryStringName = {"DA_ID"};
        ls.setQueryStringCode(queryStringCode,queryStringName);
        String[] actionName = {"修改","删除"};
        String[] actionLink ={"dataAccessAction.do?method=edit","dataAccessAction.do?method=delete&"+strLink};
        ls.setAction(actionName,actionLink);
        String[] actionScript = {" onclick='openWindowWithWH(this.href,800,600);return false '  ",
                                 " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; "
                     		     +"else return false;'"};
        ls.setActionScript(actionScript);
        return ls;
    }
    public List findAllBustype() throws GeneralFailureException{
    	// Returns every id and name in sec_bus_table_name, with no filter.
    	String sql = "select btn_id,name from sec_bus_table_name";
    	return findRecords(sql);
    }
    
    /**
	 * 功能说明：查询由于票据目录字段或字段取值受到数据访问权限控制的用户在某个票据目录字段的权限范围
	 * @param columnID 对应的route表中票据目录字段的column id
	 * @param defaultCtrlLevel 默认控制级别
	 * @param userInfo 用户信息扩展属性的扩展类
	 * @param ruleType 需要查询的授权范围规则类型
	 * @return 用户对这个票据目录字段的显示值或这个字段取值的当前分类的授权范围(String集合）
	 * @throws GeneralFailureException 异常
	 */
    public List getUsersDataAccessEnableScopeByColumnID(String columnID, String defaultCtrlLevel, String ruleType, UserInfo userInfo)
			throws GeneralFailureException {
		// Only userInfo is checked. A null ruleType or columnID becomes =NULL, which matches no
		// row, so the result falls to the default-level branch below.
		if(userInfo == null){
			throw new GeneralFailureException("参数userInfo不能为空！");
		}
		
		// Selects value scopes of rules of the requested type on this control column. They are
		// reached through authorizations for this user (TARGET_TYPE 'U') whose effective dates
		// include SYSDATE at both ends. columnID is compared with R.DAC_ID.
		StringBuffer sql =  new StringBuffer("SELECT V.COLUMN_VALUE, V.CTRL_LEVEL");
		sql = sql.append(" FROM SEC_DA_AUTH A, SEC_DA_RULE R, SEC_DA_RULE_VALUE_SCOPE V")
				 .append(" WHERE A.DAR_ID = R.DAR_ID AND R.DAR_ID = V.DAR_ID")
				 .append(" AND A.EFFECT_FROM_DATE <= SYSDATE AND A.EFFECT_TO_DATE >= SYSDATE")
				 .append(" AND A.TARGET_TYPE = 'U' ")
				 .append(" AND A.GU_ID =").append(userInfo.getUserID())
				 .append(" AND R.RULE_TYPE = ").append(toSqlLiteral(ruleType))
				 .append(" AND R.DAC_ID = ").append(toSqlLiteral(columnID));
		List rowList = findRecords(sql.toString());
		List authValueList = null;
		Row row = null;
		String value = null;
		String ctrlLevel = null;
		if(rowList != null && rowList.size() > 0){
			authValueList = new ArrayList(rowList.size());
			for(int i = 0; i < rowList.size(); i++){
				//解析取出权限范围，并按控制级别过滤（控制级别为DISABLE时不加入结果集，其余加入结果集）
				row = (Row)rowList.get(i);
				value = row.getString("COLUMN_VALUE");
				ctrlLevel = row.getString("CTRL_LEVEL");
				// A null CTRL_LEVEL is not DISABLE, so its value is kept, and duplicate values are
				// kept too. A row A with any other level plus a row B with DISABLE gives [A].
				if(!"DISABLE".equals(ctrlLevel)){
					authValueList.add(value);
				}
			}
			// When every row is DISABLE, the user has no access, and the method reports this as
			// null rather than as an empty list.
			if(authValueList.size() < 1){
				//所有权限范围均为不可见时，用户无权限
				return null;
			}
		} else {
			//如果没用权限范围时，若默认控制级别为DISABLE，则返回null，即用户无权限；否则返回ALL_SCOPE字符串，即用户拥有全部权限范围
			if("DISABLE".equals(defaultCtrlLevel)){
				return null;
			} else {
				// A null or any non-DISABLE default grants the full scope. This is signalled by
				// the single marker string ALL_SCOPE, which callers must check for.
				authValueList = new ArrayList(1);
				authValueList.add("ALL_SCOPE");
			}
		}
		return authValueList;
	}

}
