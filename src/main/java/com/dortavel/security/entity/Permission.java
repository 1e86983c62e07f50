/*
 * Carries one permission's id and name as a serializable bean with plain accessors; equals is not
 * overridden, so two instances compare by identity.
 */
package com.dortavel.security.entity;

import java.io.Serializable;

/**
 * 权限信息（SEC_PERMISSIONS 中的一条记录）的编号与名称。
 */
public class Permission implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 权限编号 */
    private String permId;
    /** 权限名称 */
    private String permName;

    public Permission()
    {
    }

    public String getPermId()
    {
        return permId;
    }

    public void setPermId(String permId)
    {
        this.permId = permId;
    }

    public String getPermName()
    {
        return permName;
    }

    public void setPermName(String permName)
    {
        this.permName = permName;
    }
}
