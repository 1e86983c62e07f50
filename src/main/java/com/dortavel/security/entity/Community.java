/*
 * Holds one user-defined personnel group as a serializable bean: id, name, definition text,
 * creator name, creation time and remark. Accessors read and write the fields directly, with no
 * checks.
 */
package com.dortavel.security.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 自定义人员群组（SEC_COMMUNITIES 中的一条记录）。
 */
public class Community implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 群组编号 */
    private String communityId;
    /** 群组名称 */
    private String name;
    /** 群组定义（DEFINITION） */
    private String defenition;
    /** 创建人姓名 */
    private String creatorName;
    /** 创建时间 */
    private Date createDate;
    /** 备注 */
    private String remark;

    public Community()
    {
    }

    public String getCommunityId()
    {
        return communityId;
    }

    public void setCommunityId(String communityId)
    {
        this.communityId = communityId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The property is spelled defenition, so any code that reaches it by bean property name must
     * use that exact spelling, as in getDefenition and setDefenition.
     */
    public String getDefenition()
    {
        return defenition;
    }

    public void setDefenition(String defenition)
    {
        this.defenition = defenition;
    }

    public String getCreatorName()
    {
        return creatorName;
    }

    public void setCreatorName(String creatorName)
    {
        this.creatorName = creatorName;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    /**
     * Keeps the given Date object itself, so if that Date is changed later, this group's creation
     * time changes too.
     */
    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }
}
