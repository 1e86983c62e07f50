/*
 * Carries one bureau record as a serializable bean: id, code, short, Chinese and full names,
 * address, phone, fax and a validity flag. Each accessor reads or writes its field directly with
 * no checks. The string fields start as null and valid starts as false.
 */
package com.dortavel.security.entity;

import java.io.Serializable;

/**
 * 局信息（SEC_BUREAUS 中的一条局别记录）。
 */
public class Bureau implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 局编号，即局所对应组织的 GROUP_ID */
    private String bureauID;
    /** 局代码（BUREAU_CODE），如 HQ */
    private String bureauCode;
    /** 局简称（BUREAU_NAME） */
    private String bureauName;
    /** 局中文名称（BUREAU_CHI_NAME） */
    private String bureauChName;
    /** 局全称（BUREAU_FULL_NAME） */
    private String bureauFullName;
    /** 地址 */
    private String address;
    /** 电话 */
    private String phone;
    /** 传真 */
    private String fax;
    /** 是否有效 */
    private boolean valid;

    /**
     * Leaves every field unset; callers fill the bean through the setters.
     */
    public Bureau()
    {
    }

    public String getBureauID()
    {
        return bureauID;
    }

    /**
     * Per the field comments, this id and Department.departmentID both hold a GROUP_ID, so they
     * are values of the same kind.
     */
    public void setBureauID(String bureauID)
    {
        this.bureauID = bureauID;
    }

    public String getBureauCode()
    {
        return bureauCode;
    }

    public void setBureauCode(String bureauCode)
    {
        this.bureauCode = bureauCode;
    }

    public String getBureauName()
    {
        return bureauName;
    }

    public void setBureauName(String bureauName)
    {
        this.bureauName = bureauName;
    }

    public String getBureauChName()
    {
        return bureauChName;
    }

    public void setBureauChName(String bureauChName)
    {
        this.bureauChName = bureauChName;
    }

    public String getBureauFullName()
    {
        return bureauFullName;
    }

    public void setBureauFullName(String bureauFullName)
    {
        this.bureauFullName = bureauFullName;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    /**
     * A new Bureau reports false here until setValid(true) is called, because a boolean field
     * defaults to false.
     */
    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }
}
