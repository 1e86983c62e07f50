/*
 * Base for the security DAOs. It binds each subclass to the platform data source and adds helpers
 * that build SQL. checkRecordExist rejects a column value already held by another row of the
 * subclass's table. sqlNumber and sqlNumberList turn text IDs into numeric SQL literals.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.exception.GeneralFailureException;

import java.math.BigDecimal;
import java.util.List;

public class SecurityDAOImpl extends GeneralDAOImpl implements SecurityDAO
{

    public SecurityDAOImpl()
    {
        
        // Subclass constructors run this first and then set their own table and key.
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
        // Unless the key is the empty string, the record's own row is excluded. For example, a key
        // of 7 adds and PK!='7' to the SQL, so updating a record without changing the value does
        // not count as a clash.
        if (!"".equals(rec.getString(getPkName())))
        {
            String pkValue = rec.getString(getPkName());
            sql += " and " + getPkName() + "!="
                    + (pkValue == null ? "NULL" : "'" + pkValue.replace("'", "''") + "'");
        }
        
        List list = findRecords(sql);
        // Any matching row aborts the call with a message that names colChnName and the value.
        if (list.size() > 0)
            throw new GeneralFailureException(colChnName + "：" + rec.getString(colName)
                    + " 已经存在，不能再被注册！");
    }

    /** 将ID转为SQL中的数值字面量，非数字时抛出NumberFormatException */
    protected static String sqlNumber(String value)
    {
        // Trims the value and parses it, so ' 12 ' gives 12 and 1E3 gives 1000. Null stays null,
        // and non-numeric text throws.
        return value == null ? null : new BigDecimal(value.trim()).toPlainString();
    }

    /** 将逗号分隔的ID列表转为SQL中的数值字面量列表 */
    protected static String sqlNumberList(String values)
    {
        // split drops trailing empty parts, so '3, 5,7,' gives 3,5,7. An empty part anywhere else,
        // as in 3,,5, throws NumberFormatException.
        String[] parts = values.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
                sb.append(",");
            sb.append(sqlNumber(parts[i]));
        }
        return sb.toString();
    }
}
