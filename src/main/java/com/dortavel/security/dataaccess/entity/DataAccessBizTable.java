/*
 * Serializable bean describing one business table under data access control: its ID, business code
 * and name, database table name and its control columns. It only holds values; nothing here checks
 * or fills them.
 */
package com.dortavel.security.dataaccess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 受数据访问控制的业务表（SEC_DA_BIZ_TABLE）及其控制字段。
 */
public class DataAccessBizTable implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 业务表编号（DAT_ID） */
    private String id;
    /** 业务代码 */
    private String bizCode;
    /** 业务名称 */
    private String bizName;
    /** 数据库表名（DB_NAME） */
    private String bizTableName;
    /** 控制字段，元素为 DataAccessCtrlColumn */
    private List dataAccessControlColumn;

    public DataAccessBizTable()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getBizCode()
    {
        return bizCode;
    }

    public void setBizCode(String bizCode)
    {
        this.bizCode = bizCode;
    }

    public String getBizName()
    {
        return bizName;
    }

    public void setBizName(String bizName)
    {
        this.bizName = bizName;
    }

    public String getBizTableName()
    {
        return bizTableName;
    }

    public void setBizTableName(String bizTableName)
    {
        this.bizTableName = bizTableName;
    }

    /**
     * Returns the stored list itself, null until set; the raw List does not enforce that elements
     * are DataAccessCtrlColumn, so callers casting elements depend on whatever filled it.
     */
    public List getDataAccessControlColumn()
    {
        return dataAccessControlColumn;
    }

    public void setDataAccessControlColumn(List dataAccessControlColumn)
    {
        this.dataAccessControlColumn = dataAccessControlColumn;
    }
}
