/*
 * Read-only view of one permission and its parent, filled once from a DataRecord and exposed
 * through getters only. The constructor copies seven string fields out of the record. There are no
 * setters, so the values never change after construction.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.DataRecord;

import java.io.Serializable;

/**
 * 对外提供的权限信息：权限本身及其上级权限的编号、名称和编码。
 * 由 SecurityUtil.getChildPermsTreeByPermID 从查询记录构造。
 */
public class Permission implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 权限编号 */
    private String permID;
    /** 权限名称 */
    private String permName;
    /** 权限编码 */
    private String permCode;
    /** 权限对应的请求路径 */
    private String toUrl;
    /** 上级权限编号 */
    private String parentID;
    /** 上级权限名称 */
    private String parentName;
    /** 上级权限编码 */
    private String parentCode;

    /**
     * 从一条权限记录构造，读取字段 PERM_ID、PERM_NAME、PERM_CODE、TO_URL、
     * PARENT_ID、PARENT_NAME、PARENT_CODE（字段名不区分大小写，缺少的字段为空串）。
     */
    public Permission(DataRecord rec)
    {
        // The record is read only in this constructor and is not kept; a null rec throws
        // NullPointerException at this first read.
        this.permID = rec.getString("PERM_ID");
        this.permName = rec.getString("PERM_NAME");
        this.permCode = rec.getString("PERM_CODE");
        this.toUrl = rec.getString("TO_URL");
        this.parentID = rec.getString("PARENT_ID");
        this.parentName = rec.getString("PARENT_NAME");
        this.parentCode = rec.getString("PARENT_CODE");
    }

    public String getPermID()
    {
        return permID;
    }

    public String getPermName()
    {
        return permName;
    }

    public String getPermCode()
    {
        return permCode;
    }

    /**
     * Returns TO_URL exactly as read, without resolving it against any base path.
     */
    public String getToUrl()
    {
        return toUrl;
    }

    public String getParentID()
    {
        return parentID;
    }

    public String getParentName()
    {
        return parentName;
    }

    public String getParentCode()
    {
        return parentCode;
    }
}
