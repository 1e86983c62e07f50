/*
 * Holds one data access rule as a plain serializable bean: an id, a name, a type, and two raw
 * lists, one of value scopes and one of authorizations. Getters and setters read and replace the
 * fields directly. Every field stays null until it is set.
 */
package com.dortavel.security.dataaccess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 控制字段上的一条数据访问规则（SEC_DA_RULE），带取值范围和授权。
 */
public class DataAccessRule implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 规则编号（DAR_ID） */
    private String id;
    /** 规则名称 */
    private String ruleName;
    /** 规则类型，如 ROW */
    private String ruleType;
    /** 取值范围，元素为 DataAccessRuleValueScope */
    private List dataAccessRuleValueScope;
    /** 授权，元素为 DataAccessAuthorization */
    private List dataAuthorization;

    /**
     * Leaves every field null; callers fill the rule through the setters.
     */
    public DataAccessRule()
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

    public String getRuleName()
    {
        return ruleName;
    }

    public void setRuleName(String ruleName)
    {
        this.ruleName = ruleName;
    }

    public String getRuleType()
    {
        return ruleType;
    }

    public void setRuleType(String ruleType)
    {
        this.ruleType = ruleType;
    }

    public List getDataAccessRuleValueScope()
    {
        return dataAccessRuleValueScope;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to it show
     * through the getter; a null list is kept as null.
     */
    public void setDataAccessRuleValueScope(List dataAccessRuleValueScope)
    {
        this.dataAccessRuleValueScope = dataAccessRuleValueScope;
    }

    public List getDataAuthorization()
    {
        return dataAuthorization;
    }

    public void setDataAuthorization(List dataAuthorization)
    {
        this.dataAuthorization = dataAuthorization;
    }
}
