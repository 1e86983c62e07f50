/*
 * Bundles what is shown about one department administrator in a serializable bean. It holds the
 * admin's identity and phones, and the admin record's audit fields: who created and last edited
 * it, and when. It also holds the start and end dates of the admin right, a validity indicator,
 * and a display flag. Two raw collections list the departments the admin may manage and the roles
 * the admin may assign. Every accessor reads or writes its field directly, and nothing ties the
 * dates to each other or to validInd.
 */
package com.dortavel.security.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * 部门管理员信息：管理员本人的基本信息、管理员记录（SEC_DEP_ADMIN），
 * 以及其可管理的部门列表和角色列表。
 */
public class DepAdminInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 部门管理员记录编号（DEPA_ID） */
    private String depaId;
    /** 管理员用户编号 */
    private String userId;
    /** 管理员姓名 */
    private String userName;
    /** 管理员帐号 */
    private String account;
    /** 办公电话 */
    private String officePhone;
    /** 手机 */
    private String mobile;
    /** 创建人编号 */
    private String createUserId;
    /** 创建人姓名 */
    private String createUserName;
    /** 创建时间 */
    private Date createDate;
    /** 修改人编号 */
    private String editUserId;
    /** 修改人姓名 */
    private String editUserName;
    /** 修改时间 */
    private Date editDate;
    /** 管理权限开始日期 */
    private Date startDate;
    /** 管理权限截止日期 */
    private Date uptoDate;
    /** 有效标志（VALID_IND） */
    private String validInd;
    /** 详细信息显示标志（是否显示全部按钮） */
    private String displayDetail;
    /** 可管理的部门，元素为 Department */
    private Collection adminDepList;
    /** 可分配的角色，元素为 Role */
    private Collection adminRoleList;

    /**
     * Starts with every field null; a caller fills it through the setters.
     */
    public DepAdminInfo()
    {
    }

    public String getDepaId()
    {
        return depaId;
    }

    public void setDepaId(String depaId)
    {
        this.depaId = depaId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getOfficePhone()
    {
        return officePhone;
    }

    public void setOfficePhone(String officePhone)
    {
        this.officePhone = officePhone;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getCreateUserId()
    {
        return createUserId;
    }

    public void setCreateUserId(String createUserId)
    {
        this.createUserId = createUserId;
    }

    public String getCreateUserName()
    {
        return createUserName;
    }

    public void setCreateUserName(String createUserName)
    {
        this.createUserName = createUserName;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public String getEditUserId()
    {
        return editUserId;
    }

    public void setEditUserId(String editUserId)
    {
        this.editUserId = editUserId;
    }

    public String getEditUserName()
    {
        return editUserName;
    }

    public void setEditUserName(String editUserName)
    {
        this.editUserName = editUserName;
    }

    public Date getEditDate()
    {
        return editDate;
    }

    public void setEditDate(Date editDate)
    {
        this.editDate = editDate;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    /**
     * Start and end dates are kept as given; nothing checks that startDate comes before uptoDate.
     */
    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getUptoDate()
    {
        return uptoDate;
    }

    public void setUptoDate(Date uptoDate)
    {
        this.uptoDate = uptoDate;
    }

    /**
     * validInd is a free string, not a boolean; the bean does not interpret it, so callers compare
     * it against the flag values their data uses.
     */
    public String getValidInd()
    {
        return validInd;
    }

    public void setValidInd(String validInd)
    {
        this.validInd = validInd;
    }

    /**
     * displayDetail is likewise an unchecked string flag.
     */
    public String getDisplayDetail()
    {
        return displayDetail;
    }

    public void setDisplayDetail(String displayDetail)
    {
        this.displayDetail = displayDetail;
    }

    public Collection getAdminDepList()
    {
        return adminDepList;
    }

    /**
     * Stores the collection reference itself. Per the field comment, its elements are Department
     * objects, and Department.equals compares only department ids, so contains or remove on this
     * collection matches departments by id.
     */
    public void setAdminDepList(Collection adminDepList)
    {
        this.adminDepList = adminDepList;
    }

    public Collection getAdminRoleList()
    {
        return adminRoleList;
    }

    /**
     * Stores the collection reference itself. Its elements are Role objects, which compare by
     * roleID alone, so containsAll on this collection checks role ids only, not names or
     * permissions.
     */
    public void setAdminRoleList(Collection adminRoleList)
    {
        this.adminRoleList = adminRoleList;
    }
}
