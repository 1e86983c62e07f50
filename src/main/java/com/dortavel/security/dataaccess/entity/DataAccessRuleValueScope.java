/*
 * Holds one value scope of a data access rule as a serializable bean: its own id, the control
 * column value it applies to, and the control level for that value. All three are plain strings
 * with no checks, and each is null until set.
 */
package com.dortavel.security.dataaccess.entity;

import java.io.Serializable;

/**
 * 数据访问规则的一个取值范围（SEC_DA_RULE_VALUE_SCOPE）：字段取某值时的控制级别。
 */
public class DataAccessRuleValueScope implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 取值范围编号（DAR_SCOPE_ID） */
    private String id;
    /** 控制字段的取值（COLUMN_VALUE） */
    private String ctrlColumnValue;
    /** 控制级别（CTRL_LEVEL），见 DataAccessCtrlColumn 的 DEFAULT_CTRL_TYPE_LEVEL_* */
    private String ctrlLevel;

    public DataAccessRuleValueScope()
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

    public String getCtrlColumnValue()
    {
        return ctrlColumnValue;
    }

    public void setCtrlColumnValue(String ctrlColumnValue)
    {
        this.ctrlColumnValue = ctrlColumnValue;
    }

    public String getCtrlLevel()
    {
        return ctrlLevel;
    }

    /**
     * Any string is accepted; nothing here checks the level against the listed constants.
     */
    public void setCtrlLevel(String ctrlLevel)
    {
        this.ctrlLevel = ctrlLevel;
    }
}
