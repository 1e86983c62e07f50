/*
 * Reads, lists and deletes control-column definitions in SEC_DA_CTRL_COLUMN, each tied to a
 * business table by DAT_ID. Both lookup methods share one SELECT and the row2DataAccessCtrlColumn
 * mapper. The multi-id lookup hands a single id to the single-id one. delete removes the dependent
 * value-scope, authorization, rule and attribute rows before the column row. getHtmlList builds a
 * paged ListUtil list of one business table's columns joined to its definition.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dataaccess.entity.DataAccessCtrlColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataAccessCtrlColumnDAOImpl extends SecurityDAOImpl implements DataAccessCtrlColumnDAO{
    public DataAccessCtrlColumnDAOImpl() {
        super();

        setTableName("SEC_DA_CTRL_COLUMN");
        setPkName("DAC_ID");
    }
    /**
     * Returns all control columns of one business table, or null when none exist. A null datID
     * becomes DAT_ID=NULL and matches nothing.
     */
    public List getDataAccessCtrlColumnByDatID(String datID)throws GeneralFailureException {
        StringBuffer sql = new StringBuffer("SELECT DAC_ID, DAT_ID, COLUMN_CODE, COLUMN_NAME, VALUE_SOURCE_TYPE, DEFAULT_CTRL_LEVEL FROM ");
        sql.append(getTableName());
        sql.append(" WHERE DAT_ID=");
        sql.append(toSqlLiteral(datID));
        List list = findRecords(sql.toString());
        List ctrlColumnList = null;
        if(list != null && !list.isEmpty()){
            ctrlColumnList = new ArrayList();
            for(Iterator it = list.iterator(); it.hasNext();){
                ctrlColumnList.add(row2DataAccessCtrlColumn((Row)it.next()));
            }
        }
        return ctrlColumnList;
    }
    
    /**
     * 根据业务表定义id列表，获取所有对应该业务表的控制字段信息列表
     * @param bizTableIDs 业务表定义id列表
     * @return 所有对应这些业务表的控制字段信息对象列表
     * @throws GeneralFailureException 异常
     */
    public List getDataAccessCtrlColumnByDatIDs(List bizTableIDs)
    		throws GeneralFailureException {
    	// A null or empty id list returns null without running any query.
    	if(bizTableIDs == null || bizTableIDs.isEmpty()){
    		return null;
    	}
    	int size = bizTableIDs.size();
    	List ctrlColumnList = null;
    	// One id reuses the single-table query. Several ids build an IN list, so ["10", "11"]
    	// gives DAT_ID IN ('10','11'). In both cases, no matching rows yields null.
    	if(size == 1){
    		ctrlColumnList = getDataAccessCtrlColumnByDatID((String)bizTableIDs.get(0));
    	} else if(size > 1){
    		StringBuffer sql = new StringBuffer("SELECT DAC_ID, DAT_ID, COLUMN_CODE, COLUMN_NAME, VALUE_SOURCE_TYPE, DEFAULT_CTRL_LEVEL FROM ");
            sql.append(getTableName());
            sql.append(" WHERE DAT_ID IN (");
            for(int i = 0; i < size; i++){
            	sql.append(toSqlLiteral((String)bizTableIDs.get(i)));
            	if(i != size - 1)sql.append(",");
            }
            sql.append(")");
            List list = findRecords(sql.toString());
            if(list != null && !list.isEmpty()){
            	ctrlColumnList = new ArrayList();
                for(Iterator it = list.iterator(); it.hasNext();){
                    ctrlColumnList.add(row2DataAccessCtrlColumn((Row)it.next()));
                }
            }
    	}
    	return ctrlColumnList;
    }
    
    /**
     * Doubles embedded single quotes inside the quoted literal, and turns null into the bare
     * keyword NULL.
     */
    private static String toSqlLiteral(String value){
        if(value == null) return "NULL";
        return "'" + value.replaceAll("'", "''") + "'";
    }

    private DataAccessCtrlColumn row2DataAccessCtrlColumn(Row row){
        DataAccessCtrlColumn ctrlColumn = new DataAccessCtrlColumn();
        ctrlColumn.setId(row.getString( "DAC_ID"));
        ctrlColumn.setColumnCode(row.getString( "COLUMN_CODE"));
        ctrlColumn.setColumnName(row.getString( "COLUMN_NAME"));
        ctrlColumn.setDataSourceType(row.getString( "VALUE_SOURCE_TYPE"));
        ctrlColumn.setDefaultCtrlLevel(row.getString( "DEFAULT_CTRL_LEVEL"));
        return ctrlColumn;
    }
    //重载父类的delete方法，删除控制字段的同时，删除所有与此控制字段有关的表（如控制字段属性表、授权表、规则值关系表等）
    public int delete(String PK_Value) throws GeneralFailureException{
        // Value scopes and authorizations are deleted first because they are found through this
        // column's SEC_DA_RULE rows. Removing the rules earlier would leave those rows
        // unreachable. The summed count covers all five tables.
        String pk = toSqlLiteral(PK_Value);
        String del_sec_da_rule_value_scope = "delete SEC_DA_RULE_VALUE_SCOPE where DAR_ID in ";
            del_sec_da_rule_value_scope +="(select DAR_ID from SEC_DA_RULE where DAC_ID="+pk+")";
        String del_sec_da_auth = "delete SEC_DA_AUTH where DAR_ID in (select DAR_ID from SEC_DA_RULE where DAC_ID="+pk+")";
        String del_sec_da_rule = "delete SEC_DA_RULE where DAC_ID="+pk;
        String del_sec_da_ctrl_column_attr = "delete SEC_DA_CTRL_COLUMN_ATTR where DAC_ID="+pk;
        int cnt = 0;
        cnt = cnt + super.update(del_sec_da_rule_value_scope);
        cnt = cnt + super.update(del_sec_da_auth);
        cnt = cnt + super.update(del_sec_da_rule);
        cnt = cnt + super.update(del_sec_da_ctrl_column_attr);
        cnt = cnt + super.delete(PK_Value);
        return cnt;
    }
    public  ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException{
        ListUtil ls=new ListUtil();
        ls.setJndiName("platform");
        // The join to SEC_DA_BIZ_TABLE supplies the business name and database table name shown
        // beside each column.
        String sql  = "select a.BIZ_NAME, a.DB_NAME, b.COLUMN_CODE, b.COLUMN_NAME, b.VALUE_SOURCE_TYPE, b.DEFAULT_CTRL_LEVEL, b.DAC_ID, b.DAT_ID";
               sql +=" from SEC_DA_BIZ_TABLE a, SEC_DA_CTRL_COLUMN b where a.DAT_ID=b.DAT_ID and b.DAT_ID="+toSqlLiteral(rec.getString("DAT_ID"));
               sql +=" order by b.DAC_ID";
        LogUtil.info(" 根据条件获取组列表sql========"+sql);
        ls.setSql(sql);
        // Six column headings plus the operation column. DAC_ID and DAT_ID are selected but get no
        // heading.
        String[] title={"业务名称","数据库表名","列代码","列名称","数据来源方式","默认控制级别","操作"};
        ls.setTitle(title);
        // Both the self link and the delete link carry DAT_ID, so paging and the page after a
        // delete stay on the same business table.
        ls.setSelfLink("ctrlColumnCol.do?method=list&DAT_ID="+rec.getString("DAT_ID"));
        ls.setRequestData(rec);
        ls.setListRowFormat(new CtrlColumnListRowFormat());
        ls.setPageSize(10);
        ls.setImagePath("../../images/");
        // Position 7 in the select list is b.DAC_ID. It is paired with the name DAC_ID for the
        // edit and delete links.
        int[] queryStringCode  ={7};
        String[] queryStringName = {"DAC_ID"};
        ls.setQueryStringCode(queryStringCode,queryStringName);
        String[] actionName = {"修改","删除"};
        String[] actionLink ={"ctrlColumnCol.do?method=edit","ctrlColumnCol.do?method=delete&DAT_ID="+rec.getString("DAT_ID")};
        ls.setAction(actionName,actionLink);
        // The scripts pair by index with actionName. Edit opens an 800 by 600 window, and delete
        // follows its link only after confirmation.
        String[] actionScript = {" onclick='openWindowWithWH(this.href,800,600);return false '  ",
                                 " onclick=' if(confirm(\"删除业务表控制字段的同时会删除所有与该控制字段有关的表数据（如控制字段属性表、授权表等），是否确认删除此记录？\")==true )  return true; "
                     		     +"else return false;'"};
        ls.setActionScript(actionScript);
        return ls;
    }
}
