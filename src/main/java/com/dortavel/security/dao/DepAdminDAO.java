/*
 * Declares the queries and updates for department administrators. They cover which departments a
 * user administers (alone, with child departments, or with child and parent departments), the
 * administrator's own details, and whether the assignment is valid on the current day. Records in
 * SEC_DEP_ADMIN are keyed by DEPA_ID, which getPkByUserId looks up and removeAdmin expects in its
 * record.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.DepAdminInfo;

import java.util.Collection;

public interface DepAdminDAO extends SecurityDAO {

    /**
     * 根据userId的字符串，得到所有该用户为管理员的部门ID 集合，该集合不包含当前部门直接子部门
     * @param userId
     */
    public Collection getAdminDepIdListWithoutChildDepIdByUserId(String userId) throws GeneralFailureException;
    
    /**
     * 根据userId的字符串，得到所有该用户为管理员的部门ID 集合，该集合包含当前部门所有子部门
     * @param userId
     */
    public Collection getAdminDepIdListWithChildDepIdByUserId(String userId) throws GeneralFailureException;
    
    /**
     * 根据userId得到管理员管理的部门信息
     * @param userId
     */
    public DepAdminInfo getAdminInfoByUserId(String userId) throws GeneralFailureException;
    
    
    /**
     * In DepAdminDAOImpl this reads only the user record, so the result has no department-admin
     * fields and is null for an unknown user.
     */
    public DepAdminInfo getAdminInfo4SysAdmin(String userId) throws GeneralFailureException;
    
    
    /**
     * 根据userId得到管理员管理的部门信息列表
     * @param userId
     */
    public Collection getAdminDeparmentListByUserId(String userId) throws GeneralFailureException;
    
    /**
     * In DepAdminDAOImpl this returns every department, with no user filter.
     */
    public Collection getAllAdminDeparmentList4SysAdmin() throws GeneralFailureException;
    
    /**
     * Expects rec to carry DEPA_ID. DepAdminDAOImpl sets that record's VALID_IND to N instead of
     * deleting the row.
     */
    public void removeAdmin(DataRecord rec) throws GeneralFailureException;
    
    /**
     * 根据userId,获取SEC_DEP_ADMIN的主键
     * @param userId
     */
    public String getPkByUserId(String userId) throws GeneralFailureException;
    /**
     * In DepAdminDAOImpl this is true when any SEC_DEP_ADMIN row exists for the user, whatever its
     * VALID_IND or dates, unlike isValidDepAdmin.
     */
    public boolean hasDepAdminRecord(String userId) throws GeneralFailureException;
    
    /**
     * 判断部门管理员是否有效，以当前天为时间判断授权的有效性
     * @param userid
     * @return false 表示无效 ， true 表示有效
     */
    public boolean isValidDepAdmin(String userid) throws GeneralFailureException;
    
    /**
     * 根据用户ID, 获取实际有关连的部门，该集合包括分管部门及其子部门和父部门
     * @param userId String
     * @return Collection 字符串的Collection
     */
    public Collection getRelativeDepIds(String userId) throws GeneralFailureException;
    
    
    
}
