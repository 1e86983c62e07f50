/*
 * Data access for SEC_BUS_TABLE_NAME rows. Deleting a row first removes the dependent
 * sec_data_access_auth and sec_data_access rows linked through btn_id, then removes the row
 * itself. Each of these steps goes through an inherited SecurityDAOImpl call. getHtmlList builds
 * the search list, with edit and delete actions routed to busTableNameAction.do.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class BusTableNameDAOImpl extends SecurityDAOImpl implements BusTableNameDAO {
    public BusTableNameDAOImpl() {
        this.setTableName("SEC_BUS_TABLE_NAME");
        this.setPkName("BTN_ID");
    }

    /**
     * Returns the record that was passed in, not the value returned by the inherited create.
     */
    public Object create(DataRecord rec) throws GeneralFailureException {
        checkDataRecord(rec);
        super.create(rec);
        return rec;
    }

    public int update(DataRecord rec) throws GeneralFailureException {
        checkDataRecord(rec);
        return super.update(rec);
    }

    private void checkDataRecord(DataRecord rec) throws GeneralFailureException {

    }

    // 将值转为SQL字符串字面量,单引号转义
    private static String toSqlLiteral(String value) {
        // Doubling each quote keeps the value inside one literal, so a'b becomes 'a''b'. A null
        // value becomes the bare SQL keyword null.
        return value == null ? "null" : "'" + value.replace("'", "''") + "'";
    }
    
    public int delete(String PK_Value)throws GeneralFailureException{
    //首先删除sec_data_access_auth表  
    String del_auth_sql = "delete sec_data_access_auth where da_id in ";
        // The subquery selects auth rows whose da_id belongs to a data access row with this
        // btn_id. It depends on those data access rows, so it must run before they are deleted.
        del_auth_sql+="(select da_id from sec_data_access where btn_id="+toSqlLiteral(PK_Value)+")" ;
    
    //接着删除sec_data_access表  
    String del_dc_sql = "delete sec_data_access where btn_id="+toSqlLiteral(PK_Value) ;
    
    //删除sec_bus_table_name自己
    super.update(del_auth_sql);
    // Order matters. Auth rows are deleted first, while their sec_data_access parents still exist
    // for the subquery to find. Then the access rows are deleted, and last the table name row.
    super.update(del_dc_sql);
    super.delete(PK_Value);
        // Returns 1 whatever number of rows the three statements affected.
        return 1;
    }

    public ListUtil getHtmlList(DataRecord rec)
            throws GeneralFailureException {
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform"); //设置JNDI参数

        List list = DbUtil.getWhereAndLink(rec); // 获得查询条件和链接参数
        String strWhere = (String) list.get(0);
        String strLink = (String) list.get(1);

        String sql = "select BTN_ID,NAME,DBNAME,BTN_ID "
                   + "from SEC_BUS_TABLE_NAME "
                   + "where 2>1 ";
        sql += strWhere;
        sql += " order by 1";
        LogUtil.info(" 根据条件获取组列表sql========" + sql + "");
        ls.setSql(sql); //列表的sql

        String[] title = {"主键ID","业务名称","数据库表名","BTN_ID","操作"};
        ls.setTitle(title); //列表头
        ls.setSelfLink("busTableNameAction.do?method=list&" + strLink);
        ls.setRequestData(rec);
        ls.setRequestData(rec); //提交的数据
        // Maps select column 1, BTN_ID, to the BTN_ID query parameter. The same column is selected
        // again as column 4.
        int[] queryStringCode = {1};
        String[] queryStringName = {"BTN_ID"};
        ls.setQueryStringCode(queryStringCode, queryStringName);

        String[] actionName ={"修改", "删除"};
        String[] actionLink ={ "busTableNameAction.do?method=edit","busTableNameAction.do?method=delete&" + strLink};
        ls.setAction(actionName, actionLink);

        String[] actionScript = {
                " onclick='openWindowWithWH(this.href,800,600);return false '  "
                ,
                " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"

        };
        ls.setActionScript(actionScript);
        return ls;
    }
}
