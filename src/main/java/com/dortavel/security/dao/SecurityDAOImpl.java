package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

public class SecurityDAOImpl extends GeneralDAOImpl implements SecurityDAO
{

    public SecurityDAOImpl()
    {
        
        super.setJndiName("platform");
    }

    /**
     * 判断是否已存在相同的数据
     * 
     * @param rec :
     *            待检查的记录
     * @param colName :
     *            字段名
     * @param colChnName :
     *            字段中文名
     * @throws GeneralFailureException
     */
    protected void checkRecordExist(DataRecord rec, String colName, String colChnName)
            throws GeneralFailureException
    {
        String colValue = rec.getString(colName);
        // 转义单引号，防止拼接进 SQL 的值改变语句
        String escapedValue = colValue == null ? null : colValue.replace("'", "''");
        String sql = "select " + getPkName() + " from " + getTableName() + " where " + colName + "='"
                + escapedValue + "'";
        if (!"".equals(rec.getString(getPkName())))
        {
            String pkValue = rec.getString(getPkName());
            sql += " and " + getPkName() + "!="
                    + (pkValue == null ? "NULL" : "'" + pkValue.replace("'", "''") + "'");
        }
        
        List list = findRecords(sql);
        if (list.size() > 0)
            throw new GeneralFailureException(colChnName + "：" + rec.getString(colName)
                    + " 已经存在，不能再被注册！");
    }
}
