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

    public void setDepartmentScope(Collection departmentScope)
    {
        this.departmentScope = departmentScope;
    }

    public Collection getPermissions()
    {
        return permissions;
    }

    public void setPermissions(Collection permissions)
    {
        this.permissions = permissions;
    }
}
