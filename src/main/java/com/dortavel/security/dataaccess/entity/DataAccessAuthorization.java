/*
 * Serializable bean for one grant of a data access rule to a user (targetType U) or an
 * organization (G), with its validity range, creation time and creator name. Setters store
 * whatever they are given, including null, with no check between type and ID or between the two
 * dates.
 */
package com.dortavel.security.dataaccess.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 数据访问规则的一条授权（SEC_DA_AUTH）：把规则授予某个用户或组织。
 */
public class DataAccessAuthorization implements Serializable
{
    /**
     * Fixed serialization version; an incompatible field change that keeps 1L can make previously
     * serialized objects fail to read.
     */
    private static final long serialVersionUID = 1L;

    /** 授权编号（DAA_ID） */
    private String id;
    /** 授权对象类型（TARGET_TYPE），U 为用户，G 为组织 */
    private String targetType;
    /** 授权对象编号（GU_ID） */
    private String targetID;
    /** 授权对象名称（GU_NAME） */
    private String targetName;
    /** 生效日期 */
    private Date effectFromDate;
    /** 失效日期 */
    private Date effectToDate;
    /** 创建时间 */
    private Date createDate;
    /** 创建人姓名 */
    private String creatorName;

    public DataAccessAuthorization()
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

    public String getTargetType()
    {
        return targetType;
    }

    public void setTargetType(String targetType)
    {
        this.targetType = targetType;
    }

    public String getTargetID()
    {
        return targetID;
    }

    public void setTargetID(String targetID)
    {
        this.targetID = targetID;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public Date getEffectFromDate()
    {
        return effectFromDate;
    }

    public void setEffectFromDate(Date effectFromDate)
    {
        // The Date reference is stored as given, so later changes the caller makes to that object
        // show through this bean; the same holds for the other Date fields and their getters.
        this.effectFromDate = effectFromDate;
    }

    public Date getEffectToDate()
    {
        return effectToDate;
    }

    public void setEffectToDate(Date effectToDate)
    {
        this.effectToDate = effectToDate;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public String getCreatorName()
    {
        return creatorName;
    }

    public void setCreatorName(String creatorName)
    {
        this.creatorName = creatorName;
    }
}
