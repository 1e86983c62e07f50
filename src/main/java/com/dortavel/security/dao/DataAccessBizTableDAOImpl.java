/*
 * Reads, lists and deletes business-table definitions in SEC_DA_BIZ_TABLE, keyed by DAT_ID, on top
 * of the inherited SecurityDAOImpl operations. The lookups by business code build SELECT text with
 * each value passed through toSqlLiteral, and row2DataAccessBizTable turns each returned Row into
 * a DataAccessBizTable. delete removes the dependent control-column, rule, authorization and
 * value-scope rows before the definition row itself. getHtmlList sets up a paged ListUtil list
 * whose action links carry DAT_ID.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dataaccess.entity.DataAccessBizTable;

import java.util.ArrayList;
import java.util.List;

public class DataAccessBizTableDAOImpl extends SecurityDAOImpl implements DataAccessBizTableDAO{
    public DataAccessBizTableDAOImpl() {
        super();

        setTableName("SEC_DA_BIZ_TABLE");
        setPkName("DAT_ID");
    }
    /**
     * Returns the matching definition, or null when findFirstRecord yields no row. A null bizCode
     * becomes BIZ_CODE=NULL, which matches no row under SQL comparison rules.
     */
    public DataAccessBizTable getDataAccessBizTableByBizCode(String bizCode)throws GeneralFailureException {
        StringBuffer sql = new StringBuffer("SELECT DAT_ID, BIZ_NAME, BIZ_CODE, DB_NAME FROM ");
        sql.append(getTableName());
        sql.append(" WHERE BIZ_CODE=");
        sql.append(toSqlLiteral(bizCode));
        Row row = findFirstRecord(sql.toString());
        DataAccessBizTable dataAccessBizTable = null;
        if(row != null){
            dataAccessBizTable = row2DataAccessBizTable(row);
        }
        return dataAccessBizTable;
    }
    /**
     * Fetches every definition whose code is in bizCodeList with one IN query. An empty list
     * returns null before any SQL is built, and no matching rows also gives null rather than an
     * empty list.
     */
    public List getDataAccessBizTable(List bizCodeList) throws GeneralFailureException{
        if(bizCodeList.isEmpty()) return null;
        StringBuffer sql = new StringBuffer("SELECT DAT_ID, BIZ_NAME, BIZ_CODE, DB_NAME FROM ");
        sql.append(getTableName());
        sql.append(" WHERE BIZ_CODE IN (");

        // Separates the codes with commas and closes the parenthesis after the last one, so ["A",
        // "B"] yields IN ('A', 'B').
        for(int i=0;i< bizCodeList.size();i++){
            sql.append(toSqlLiteral((String)bizCodeList.get(i)));
            if(i != bizCodeList.size()-1)sql.append(", ");
            else sql.append(")");
        }
        List rowList = findRecords(sql.toString());
        List bizTableList = null;
        if(rowList != null && !rowList.isEmpty()){
            bizTableList = new ArrayList();
            DataAccessBizTable dataAccessBizTable = null;
            for(int i=0;i< rowList.size();i++){
                dataAccessBizTable = row2DataAccessBizTable((Row)rowList.get(i));
                bizTableList.add(dataAccessBizTable);
            }
        }
        return bizTableList;
    }
    private DataAccessBizTable row2DataAccessBizTable(Row row){
        DataAccessBizTable dataAccessBizTable = new DataAccessBizTable();
        dataAccessBizTable.setId(row.getString("DAT_ID"));
        dataAccessBizTable.setBizCode(row.getString("BIZ_CODE"));
        dataAccessBizTable.setBizName(row.getString("BIZ_NAME"));
        dataAccessBizTable.setBizTableName( row.getString("DB_NAME"));
        return dataAccessBizTable;
    }
    /**
     * Quotes a value as a SQL string literal and doubles any embedded single quote, so O'Brien
     * becomes 'O''Brien'. A null value gives the bare keyword NULL.
     */
    private static String toSqlLiteral(String value){
        if(value == null) return "NULL";
        return "'" + value.replaceAll("'", "''") + "'";
    }
    public int delete(String PK_Value) throws GeneralFailureException{//删除主键时，同时删除关联表的数据
        // The statements run in this order because the first two find their rows through
        // SEC_DA_RULE joined to SEC_DA_CTRL_COLUMN. Deleting the rules or control columns first
        // would empty those subqueries and leave value-scope and authorization rows behind.
        String pk = toSqlLiteral(PK_Value);
        String del_sec_da_rule_value_scope = "delete SEC_DA_RULE_VALUE_SCOPE where DAR_ID in ";
            del_sec_da_rule_value_scope +="(select DAR_ID from SEC_DA_CTRL_COLUMN a,SEC_DA_RULE b ";
              del_sec_da_rule_value_scope +="where a.DAC_ID=b.DAC_ID and a.DAT_ID="+pk+")";
        String del_sec_da_auth = "delete SEC_DA_AUTH where DAR_ID in (select DAR_ID from SEC_DA_CTRL_COLUMN a,SEC_DA_RULE b ";
              del_sec_da_auth +="where a.DAC_ID=b.DAC_ID and a.DAT_ID="+pk+")";
        String del_sec_da_rule = "delete SEC_DA_RULE where DAC_ID in (select DAC_ID from SEC_DA_CTRL_COLUMN where DAT_ID="+pk+")";
        String del_sec_da_ctrl_column_attr = "delete SEC_DA_CTRL_COLUMN_ATTR where DAC_ID in (select DAC_ID from SEC_DA_CTRL_COLUMN where DAT_ID="+pk+")";
        String del_sec_da_ctrl_conlumn = "delete SEC_DA_CTRL_COLUMN where DAT_ID="+pk;
        // cnt adds the counts returned by the five statements and by the base delete, so it covers
        // all six tables.
        int cnt = 0;
        cnt = cnt + super.update(del_sec_da_rule_value_scope);
        cnt = cnt + super.update(del_sec_da_auth);
        cnt = cnt + super.update(del_sec_da_rule);
        cnt = cnt + super.update(del_sec_da_ctrl_column_attr);
        cnt = cnt + super.update(del_sec_da_ctrl_conlumn);
        cnt = cnt + super.delete(PK_Value);
        return cnt;
    }
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException{
        ListUtil ls=new ListUtil();
        ls.setJndiName("platform");
        List list = DbUtil.getWhereAndLink(rec);
    	String strWhere = (String)list.get(0);  //查询sql语句的where条件
    	String strLink = (String)list.get(1);  //链接的查询参数串，用于链接到修改页面时，使修改后保存时能返回到修改页面前的查询界面（若保存出错，返回时也要回显查询条件）
        // 2>1 is always true, so the condition text from getWhereAndLink can be appended after it.
        // "order by 1" sorts on DAT_ID, the first selected column.
        String sql="select DAT_ID,BIZ_CODE,BIZ_NAME,DB_NAME from SEC_DA_BIZ_TABLE where 2>1 ";
        sql = sql + strWhere;
        sql = sql + " order by 1";
        LogUtil.info(" 根据条件获取组列表sql========"+sql);
        ls.setSql(sql);
        String[] title={"主键ID","业务代码","业务名称","数据库表名","操作"};
        ls.setTitle(title);
        ls.setSelfLink("bizTable.do?method=list&"+strLink);
        ls.setRequestData(rec);
        ls.setPageSize(15);
        ls.setImagePath("../../images/");
        // Pairs column position 1, which holds DAT_ID, with the parameter name DAT_ID.
        int[] queryStringCode={1};
        String[] queryStringName={"DAT_ID"};
        ls.setQueryStringCode(queryStringCode,queryStringName);
        String[] actionName={"维护控制字段","修改","删除"};
        // Only the delete link carries strLink. The three links line up by index with actionName
        // and with the three scripts below.
        String[] actionLink={"ctrlColumnCol.do?method=list","bizTable.do?method=edit",
        		             "bizTable.do?method=delete&"+strLink};
        ls.setAction(actionName,actionLink);
        // The delete script returns false on cancel, so the link is not followed. The other two
        // scripts open the target through page functions and always return false.
        String[] actionScript = {" onclick='listColumn(this.href);return false '  "," onclick='openWindowWithWH(this.href,800,600);return false '  ",
        		                 " onclick=' if(confirm(\"删除业务表定义的同时会删除所有与该业务表定义有关的表数据（如控制字段表、授权表等），是否确认删除此记录？\")==true )  return true; "
        		                 +"else return false;'"};
        ls.setActionScript(actionScript);
        return ls;
    }
}
