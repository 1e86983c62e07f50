/*
 * Lists, deletes and batch-inserts SEC_DA_CTRL_COLUMN_ATTR rows that belong to one control column,
 * found by the DAC_ID value of a DataRecord.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

/**
 * 功能描述：控制字段属性DAO实现类
 */
public class DataAccessCtrlColumnAttributeDAOImpl extends SecurityDAOImpl implements DataAccessCtrlColumnAttributeDAO{
    //实例化
    public DataAccessCtrlColumnAttributeDAOImpl() {
        super();
        setTableName("SEC_DA_CTRL_COLUMN_ATTR");
        setPkName("DAAC_ID"); //数据访问控制字段属性主键
    }
    //根据控制字段id查询该控制字段下的属性列表
    public List getList(DataRecord rec) throws GeneralFailureException{
        // A record without DAC_ID produces DAC_ID=NULL, which matches no row, so the query returns
        // nothing.
        return super.findRecords("select * from SEC_DA_CTRL_COLUMN_ATTR where DAC_ID="+toSqlLiteral(rec.getString("DAC_ID"))+" order by DAAC_ID");
    }
    //删除该控制字段下的所有属性列表
    public int deleteAll(DataRecord rec) throws GeneralFailureException{
        return super.update("delete SEC_DA_CTRL_COLUMN_ATTR where DAC_ID="+toSqlLiteral(rec.getString("DAC_ID")));
    }
    private static String toSqlLiteral(String value){
        if(value == null) return "NULL";
        return "'" + value.replaceAll("'", "''") + "'";
    }
    //批量增加控制字段属性
    public int  createBatch(List recs) throws GeneralFailureException{
        // Counts the records handed to create, not the rows affected, and a null list gives 0. If
        // a create throws, the records created before it are not removed here.
        DataRecord rec = null;
        int cnt=0;
        if(recs!=null){
            for(int i=0;i< recs.size();i++){
                rec = (DataRecord)recs.get(i);
                super.create(rec);
                cnt++;
            }
        }
        return cnt;
    }
}
