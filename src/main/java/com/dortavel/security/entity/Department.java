/*
 * Holds one department (organization record) as a serializable bean whose identity is its
 * departmentID alone. Accessors read and write fields directly. equals and hashCode look only at
 * departmentID, so two objects with the same id but different names or validity are equal.
 * List.remove, removeAll and hashed lookups therefore treat such objects as the same department.
 */
package com.dortavel.security.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 部门信息（对应 SEC_GROUPS 中的组织记录）。
 * 两个部门对象的部门编号相同即视为同一部门，供 List.remove、removeAll 按编号去除部门。
 */
public class Department implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 部门编号（GROUP_ID） */
    private String departmentID;
    /** 人事系统部门编号（HR_GROUP_ID） */
    private String hrGroupID;
    /** 部门名称（GROUP_NAME） */
    private String departmentName;
    /** 部门代码（GROUP_NO） */
    private String departmentNo;
    private String email;
    /** 部门类型（TYPE），如“人事”、“业务” */
    private String type;
    private String remark;
    /** 排序号（TURN） */
    private String turn;
    private String fax;
    /** 上级部门编号列表 */
    private List parentDeptIDs;
    /** 是否有效 */
    private boolean valid;

    public Department()
    {
    }

    public String getDepartmentID()
    {
        return departmentID;
    }

    public void setDepartmentID(String departmentID)
    {
        this.departmentID = departmentID;
    }

    public String getHrGroupID()
    {
        return hrGroupID;
    }

    public void setHrGroupID(String hrGroupID)
    {
        this.hrGroupID = hrGroupID;
    }

    public String getDepartmentName()
    {
        return departmentName;
    }

    public void setDepartmentName(String departmentName)
    {
        this.departmentName = departmentName;
    }

    public String getDepartmentNo()
    {
        return departmentNo;
    }

    public void setDepartmentNo(String departmentNo)
    {
        this.departmentNo = departmentNo;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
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

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public List getParentDeptIDs()
    {
        return parentDeptIDs;
    }

    /**
     * Keeps the given list reference; parent ids play no part in equality.
     */
    public void setParentDeptIDs(List parentDeptIDs)
    {
        this.parentDeptIDs = parentDeptIDs;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    /** 按部门编号比较 */
    public boolean equals(Object obj)
    {
        // The same object is equal at once, without the field compare.
        if (this == obj)
            return true;
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still equal a Department with the same id.
        if (!(obj instanceof Department))
            return false;
        String otherID = ((Department) obj).departmentID;
        // Null-safe compare: two departments with null ids are equal (for example, two freshly
        // built beans), and a null id never equals a non-null one.
        return departmentID == null ? otherID == null : departmentID.equals(otherID);
    }

    public int hashCode()
    {
        // Hashes the same single field that equals compares, with 0 for a null id, so equal
        // departments always share a hash. If departmentID changes while the object sits in a
        // HashSet or is a HashMap key, it is left under its old hash.
        return departmentID == null ? 0 : departmentID.hashCode();
    }
}
