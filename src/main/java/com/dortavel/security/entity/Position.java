/*
 * Holds one position record as a serializable bean: id, name, type, order number, the general
 * position it belongs to, its parent organization, and a validity flag. Accessors read and write
 * the fields directly with no checks.
 */
package com.dortavel.security.entity;

import java.io.Serializable;

/**
 * 岗位信息（SEC_GROUPS 中类型为岗位的组织记录）。
 */
public class Position implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 岗位编号（GROUP_ID） */
    private String positionID;
    /** 岗位名称 */
    private String positionName;
    /** 岗位类型（TYPE） */
    private String positionType;
    /** 排序号（TURN） */
    private String orderNum;
    /** 所属通用岗位编号（GENERAL_POSITION_ID） */
    private String commonPostID;
    /** 上级组织编号 */
    private String parentPostID;
    /** 是否有效 */
    private boolean valid;

    /**
     * Starts with all strings null and valid false.
     */
    public Position()
    {
    }

    /**
     * Unlike Department and Role, Position does not override equals, so collections compare
     * positions by identity, not by this id.
     */
    public String getPositionID()
    {
        return positionID;
    }

    public void setPositionID(String positionID)
    {
        this.positionID = positionID;
    }

    public String getPositionName()
    {
        return positionName;
    }

    public void setPositionName(String positionName)
    {
        this.positionName = positionName;
    }

    public String getPositionType()
    {
        return positionType;
    }

    public void setPositionType(String positionType)
    {
        this.positionType = positionType;
    }

    /**
     * The order number is a string, so sorting by it as is compares text: "10" sorts before "9".
     */
    public String getOrderNum()
    {
        return orderNum;
    }

    public void setOrderNum(String orderNum)
    {
        this.orderNum = orderNum;
    }

    public String getCommonPostID()
    {
        return commonPostID;
    }

    public void setCommonPostID(String commonPostID)
    {
        this.commonPostID = commonPostID;
    }

    public String getParentPostID()
    {
        return parentPostID;
    }

    public void setParentPostID(String parentPostID)
    {
        this.parentPostID = parentPostID;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }
}
