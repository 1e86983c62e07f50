/*
 * Holds one role as a serializable bean: id, name, type, remark, order number, the department ids
 * it applies to, and its permissions. equals and hashCode use roleID alone, so collections of
 * roles match by id whatever the name or permissions.
 */
package com.dortavel.security.entity;

import java.io.Serializable;
import java.util.Collection;

/**
 * 角色信息（SEC_ROLES 中的一条记录）。
 */
public class Role implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 角色编号 */
    private String roleID;
    /** 角色名称 */
    private String roleName;
    /** 角色类型 */
    private String roleType;
    /** 备注 */
    private String remark;
    /** 排序号 */
    private String turn;
    /** 角色适用的部门编号（CREATE_GROUP_ID 拆分而来） */
    private Collection departmentScope;
    /** 角色拥有的权限，元素为 Permission */
    private Collection permissions;

    public Role()
    {
    }

    public String getRoleID()
    {
        return roleID;
    }

    public void setRoleID(String roleID)
    {
        this.roleID = roleID;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getRoleType()
    {
        return roleType;
    }

    public void setRoleType(String roleType)
    {
        this.roleType = roleType;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getTurn()
    {
        return turn;
    }

    public void setTurn(String turn)
    {
        this.turn = turn;
    }

    public Collection getDepartmentScope()
    {
        return departmentScope;
    }

    /**
     * Stores the collection itself. Per the field comment, it holds department id values split
     * from CREATE_GROUP_ID, not Department objects.
     */
    public void setDepartmentScope(Collection departmentScope)
    {
        this.departmentScope = departmentScope;
    }

    public Collection getPermissions()
    {
        return permissions;
    }

    /**
     * The elements are Permission objects from this package, which do not override equals, so
     * contains on this collection matches by identity, not by permId.
     */
    public void setPermissions(Collection permissions)
    {
        this.permissions = permissions;
    }

    /** 按角色编号比较（部门管理员的管理角色以 containsAll 比较） */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Role))
            return false;
        String otherID = ((Role) obj).roleID;
        // Null-safe id compare: two roles with null ids are equal, and otherwise String.equals
        // decides. For example, two roles with id "R1" and different names are equal.
        return roleID == null ? otherID == null : roleID.equals(otherID);
    }

    public int hashCode()
    {
        // Returns 0 for a null id, which keeps it consistent with equals; changing roleID while
        // the role sits in a hashed collection leaves it under its old hash.
        return roleID == null ? 0 : roleID.hashCode();
    }
}
