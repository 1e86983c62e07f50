/*
 * Reads and maintains department administrator assignments. SEC_DEP_ADMIN holds the administrator
 * record, SEC_DEP_ADMIN_DEP links it to department ids, and SEC_GROUPS and SEC_USERS supply
 * department and user details. getAdminDepIdListWithoutChildDepIdByUserId is the base lookup: the
 * child and relative variants widen its ids through SecurityUtil's tree lookups and
 * distinctMerage, and getAdminDeparmentListByUserId turns the widened ids into Department objects.
 * Removal is logical, since removeAdmin and delete both set VALID_IND to N and keep the row. User
 * ids and the key passed to delete go through numericId, while department ids read back from the
 * database are joined into SQL unchanged.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.entity.DepAdminInfo;
import com.dortavel.security.entity.Department;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepAdminDAOImpl extends SecurityDAOImpl implements DepAdminDAO {

    /**
     * Used only for the debug traces around the department id lookups; the info messages go
     * through LogUtil.
     */
    private static final Log logger = LogFactory.getLog(DepAdminDAOImpl.class);

    public DepAdminDAOImpl() {
        this.setTableName("SEC_DEP_ADMIN");
        this.setPkName("DEPA_ID");
    }
    
    /**
     * Runs the inherited existence check on USER_ID first. If that check throws, super.create is
     * never reached and nothing is inserted.
     */
    public Object create(DataRecord rec) throws GeneralFailureException {
        checkDataRecord(rec);
        return super.create(rec);
    }
    
    /**
     * Unlike create, adds no USER_ID check before handing the record to the base DAO.
     */
    public int update(DataRecord rec) throws GeneralFailureException {
        return super.update(rec);
    }
    
    private void checkDataRecord(DataRecord rec) throws GeneralFailureException {
        super.checkRecordExist(rec,"USER_ID","用户ID");
    }

    /**
     * Same normalisation as in the rule DAOs. "0042" becomes "42", non-numeric text raises
     * GeneralFailureException, and null becomes the SQL word null, which matches no row.
     */
    private static String numericId(String id) throws GeneralFailureException {
        if (id == null) {
            return "null";
        }
        try {
            return new BigDecimal(id.trim()).toString();
        } catch (NumberFormatException ex) {
            throw new GeneralFailureException("无效的ID：" + id, ex);
        }
    }

    /**
     * 根据userId,获取SEC_DEP_ADMIN的主键
     * @param userId
     */
    public String getPkByUserId(String userId) throws GeneralFailureException {
        // Null when the user has no SEC_DEP_ADMIN row. With several rows the first one returned is
        // used, and the query sets no order. VALID_IND is not checked, so a logically deleted
        // record still yields its key.
        String pk = null;
        String sql = "SELECT DEPA_ID FROM SEC_DEP_ADMIN WHERE USER_ID="+numericId(userId);
        List list = this.findRecords(sql);
        if (list != null && list.size() > 0) {
            Row row = (Row) list.get(0);
            pk = row.getString("DEPA_ID");
        }
        return pk;
    }
    
    public void removeAdmin(DataRecord rec) throws GeneralFailureException {
        // Builds a fresh record with only the key and the flag, so no other field of rec is passed
        // to update.
        DataRecord delRec = new DataRecord();
        delRec.setString("DEPA_ID",rec.getString("DEPA_ID"));
        delRec.setString("VALID_IND","N");
        this.update(delRec);
    }
    
    public Collection getAllAdminDeparmentList4SysAdmin() throws GeneralFailureException {
        Collection coll = new ArrayList();
        List tempList = null;
        // The always-true 2>1 condition turns every SEC_GROUPS row into a Department. The result
        // is empty, never null, when no rows come back or findRecords returns null.
        String sql = "SELECT * FROM SEC_GROUPS WHERE 2>1";
        
        tempList = this.findRecords(sql);
        Iterator iter = (tempList != null ? tempList.iterator() : null);
        while (iter != null && iter.hasNext()) {
            Row row = (Row) iter.next();
            Department department = new Department();
            department.setDepartmentID(row.getString("GROUP_ID"));
            department.setDepartmentName(row.getString("GROUP_NAME"));
            coll.add(department);
        }
        return coll;
    }
    
    /**
     * 根据userId得到管理员管理的部门信息列表
     * @param userId
     */
    public Collection getAdminDeparmentListByUserId(String userId) throws GeneralFailureException {
        // These ids cover the admin's directly assigned departments plus their children, so the
        // Department list spans the managed subtree.
        Collection list = this.getAdminDepIdListWithChildDepIdByUserId(userId);
        String groupIds = this.groupIDsToStr(list);
           Collection coll = new ArrayList();
           // groupIDsToStr gives null when no usable id exists. The query is then skipped and an
           // empty collection is returned.
           if (groupIds !=null && !"".equals(groupIds)) {
               List tempList = null;
               // The ids go into the IN list unquoted, exactly as they were read from GROUP_ID.
               String sql = "SELECT * FROM SEC_GROUPS WHERE GROUP_ID IN ("+groupIds+")";
               
               tempList = this.findRecords(sql);
               Iterator iter = (tempList != null ? tempList.iterator() : null);
               while (iter != null && iter.hasNext()) {
                   Row row = (Row) iter.next();
                Department department = new Department();
                department.setDepartmentID(row.getString("GROUP_ID"));
                department.setDepartmentName(row.getString("GROUP_NAME"));
                coll.add(department);
            }
           }
        return coll;
    }
    
    /**
     * Joins non-null, non-empty ids with commas, so ["3", "", null, "7"] gives "3,7". Returns null
     * rather than an empty string when no id qualifies.
     */
    private String groupIDsToStr(Collection list) {
        String groupIds = null;
        Iterator iter1 = (list != null ? list.iterator() : null);
        while (iter1 != null && iter1.hasNext()) {
            String groupId = (String) iter1.next();
            if (groupId != null && !"".equals(groupId)) {
                groupIds = groupIds == null ? groupId : groupIds + "," +groupId;
            }
        }
        return groupIds;
    }
    
    public DepAdminInfo getAdminInfo4SysAdmin(String userId) throws GeneralFailureException {
        DepAdminInfo depAdminInfo = null;
        List tempList = null;
        // Looks only in SEC_USERS, so any existing user yields contact fields but no DEPA_ID,
        // dates or validity. Returns null when the user does not exist.
        String sql = "SELECT * FROM SEC_USERS  WHERE USER_ID="+numericId(userId);
        
        tempList = this.findRecords(sql);
        Iterator iter = (tempList != null ? tempList.iterator() : null);
        if (iter != null && iter.hasNext()) {
            depAdminInfo = new DepAdminInfo();
            Row row = (Row) iter.next();
            depAdminInfo.setUserId(row.getString("USER_ID"));
            depAdminInfo.setAccount(row.getString("ACCOUNT"));
            depAdminInfo.setOfficePhone(row.getString("OFFICE_PHONE"));
            depAdminInfo.setMobile(row.getString("MOBILE1"));
            depAdminInfo.setUserName(row.getString("USER_NAME"));
        }
        return depAdminInfo;
    }

    /**
     * 根据userId得到管理员管理的部门信息
     * @param userId
     */
    public DepAdminInfo getAdminInfoByUserId(String userId) throws GeneralFailureException {
        DepAdminInfo depAdminInfo = null;
        List tempList = null;
        // USER_NAME and the audit and date fields come from SEC_DEP_ADMIN through SDA.*, while
        // ACCOUNT, OFFICE_PHONE and MOBILE1 come from SEC_USERS. VALID_IND is read but not
        // filtered, so an invalidated record is still returned, and only the first matching row is
        // used.
        String sql = "SELECT SDA.*,SU.ACCOUNT,SU.OFFICE_PHONE,SU.MOBILE1 FROM SEC_DEP_ADMIN SDA,SEC_USERS SU WHERE SDA.USER_ID = SU.USER_ID AND SDA.USER_ID="+numericId(userId);
        
        tempList = this.findRecords(sql);
        Iterator iter = (tempList != null ? tempList.iterator() : null);
        if (iter != null && iter.hasNext()) {
            depAdminInfo = new DepAdminInfo();
            Row row = (Row) iter.next();
            depAdminInfo.setDepaId(row.getString("DEPA_ID"));
            depAdminInfo.setUserId(row.getString("USER_ID"));
            depAdminInfo.setCreateUserId(row.getString("CREATE_USER_ID"));
            depAdminInfo.setCreateUserName(row.getString("CREATE_USER_NAME"));
            depAdminInfo.setDisplayDetail(row.getString("DISPLAY_DETAIL"));
            depAdminInfo.setEditUserId(row.getString("EDIT_USER_ID"));
            depAdminInfo.setEditUserName(row.getString("EDIT_USER_NAME"));
            depAdminInfo.setStartDate(row.getDate("START_DATE"));
            depAdminInfo.setUptoDate(row.getDate("UPTO_DATE"));
            depAdminInfo.setUserName(row.getString("USER_NAME"));
            depAdminInfo.setValidInd(row.getString("VALID_IND"));
            depAdminInfo.setCreateDate(row.getDate("CREATE_DATE"));
            depAdminInfo.setEditDate(row.getDate("EDIT_DATE"));
            depAdminInfo.setAccount(row.getString("ACCOUNT"));
            depAdminInfo.setOfficePhone(row.getString("OFFICE_PHONE"));
            depAdminInfo.setMobile(row.getString("MOBILE1"));
        }
        return depAdminInfo;
    }
    
    /**
     * 根据userId，得到管理员管理的部门列表，并包括部门下面子部门
     * @param userId
     */
    public Collection getAdminDepIdListWithChildDepIdByUserId(String userId) throws GeneralFailureException {
        Collection depIds = this.getAdminDepIdListWithoutChildDepIdByUserId(userId);
        
        // The direct ids and the child ids are both passed to distinctMerage, and its result is
        // returned unchanged.
        Collection childGroups = SecurityUtil.getInstance().getAllChildGroupsByGroups(depIds);
        Collection mergeGroups = new ArrayList();
        mergeGroups = SecurityUtil.getInstance().distinctMerage(depIds, childGroups);
        return mergeGroups;
    }
    
    /**
     * 根据userId的字符串，得到所有该用户为管理员的部门ID 集合，该集合不包含当前部门直接子部门
     * @param userId
     */
    public Collection getAdminDepIdListWithoutChildDepIdByUserId(String userId)throws GeneralFailureException {
            if (logger.isDebugEnabled()) {
                logger.debug("getAdminDepIdListWithoutChildDepByUserId(String) - start");
                logger.debug("userId="+userId);
            }
            Collection resultList = new ArrayList();
            List tempList = null;
            // Joins the department links to the admin record by DEPA_ID. Neither VALID_IND nor the
            // date range is checked, so an invalidated admin's departments are still returned.
            String sql = "SELECT A.GROUP_ID FROM SEC_DEP_ADMIN_DEP A,SEC_DEP_ADMIN B WHERE A.DEPA_ID=B.DEPA_ID AND B.USER_ID="+numericId(userId);
            
            tempList = this.findRecords(sql);
            Iterator iter = (tempList != null ? tempList.iterator() : null);
            String parentId = null;
            while (iter != null && iter.hasNext()) {
                Row row = (Row) iter.next();
                parentId = row.getString(1);//关联部门ID
                resultList.add(parentId);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("result="+resultList);
                logger.debug("getAdminDepIdListWithoutChildDepByUserId(String) - end");
            }
            // Empty, never null, when the user is linked to no department.
            return resultList;
    }
    
    /**
     * 删除记录，实际上 是将记录的有效性设置为N
     * @param PK_Value
     */
    public int delete(String PK_Value) throws GeneralFailureException {
        // Overrides the base delete with a logical one that keeps the row and sets VALID_IND to N,
        // the same effect as removeAdmin.
        String logicDelete = "UPDATE SEC_DEP_ADMIN SET VALID_IND='N' WHERE DEPA_ID=" + numericId(PK_Value);

        try {
            // Any failure inside the transaction is rolled back and rethrown as
            // GeneralFailureException, and endTransaction runs in finally on both paths.
            this.startTransaction();
            this.update(logicDelete);
            this.commitTransaction();
        }
        catch (Exception ex) {
            this.rollback();
            throw new GeneralFailureException("删除角色失败！",ex);
        }
        finally {
            try {
                this.endTransaction();
            }
            catch (SQLException ex1) {
                throw new GeneralFailureException("关闭角色失败！",ex1);
            }
        }

        LogUtil.info("删除角色成功！");
        // Returns 1 whether or not a row matched, because the updated count is never read.
        return 1;
    }
    
    public boolean hasDepAdminRecord(String userId) throws GeneralFailureException {
        List list = null;
        String sql = "select * from SEC_DEP_ADMIN where user_id ="+numericId(userId);
        // Any row counts, including invalidated or expired ones; isValidDepAdmin is the dated
        // check.
        list = this.findRecords(sql);
        if (list != null && list.size()>0) {
            return true;
        }
        return false;
    }
    
    /**
     * 根据用户ID, 获取实际有关连的部门，该集合包括分管部门及其子部门和父部门
     * @param userId String
     * @return Collection 字符串的Collection
     */
    public Collection getRelativeDepIds(String userId) throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getRelativeDepIds(String, List) - start");
        }

        //根据userId得到管理员管理的权限部门信息
        Collection groupsList = this.getAdminDepIdListWithoutChildDepIdByUserId(userId);

        // The child and parent lookups both start from the direct ids, not from each other's
        // results. distinctMerage is then applied twice, first to fold in the children and then
        // the parents.
        Collection childGroups = SecurityUtil.getInstance().getAllChildGroupsByGroups(groupsList);
        Collection parentGroups = SecurityUtil.getInstance().getAllParentGroupsByGroups(groupsList);
        
        Collection mergeGroups = new ArrayList();
        mergeGroups = SecurityUtil.getInstance().distinctMerage(groupsList, childGroups);
        mergeGroups = SecurityUtil.getInstance().distinctMerage(mergeGroups, parentGroups);
        
        if (logger.isDebugEnabled()) {
            logger.debug("mergeGroups="+mergeGroups);
            logger.debug("getRelativeDepIds(String, List) - end");
        }
        return mergeGroups;
    }
    /**
     * 判断部门管理员是否有效，以当前天为时间判断授权的有效性
     * @param userid
     * @return false 表示无效 ， true 表示有效
     */
    public boolean isValidDepAdmin(String userid) throws GeneralFailureException {
        
        // Compared at day precision. The record is valid from its START_DATE day through its
        // UPTO_DATE day inclusive, and only while VALID_IND='Y'. A null UPTO_DATE never passes the
        // ">=" test.
        String sql = "SELECT * FROM SEC_DEP_ADMIN WHERE " +
                "TRUNC(START_DATE,'DD') <= TRUNC(CURRENT_DATE,'DD') " +
                "AND TRUNC(UPTO_DATE,'DD') >= TRUNC(CURRENT_DATE,'DD') " +
                "AND VALID_IND='Y' AND USER_ID="+numericId(userid);
        
        // A single row that meets all the conditions is enough to make the admin valid.
        List list = this.findRecords(sql);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public ListUtil getAccredHtmlList(DataRecord rec) throws GeneralFailureException {
        // Builds no list and always returns null.
        return null;
    }
    
    public static void main(String[] args) {
        
        // Runs the child-inclusive lookup for a fixed user id and prints the ids, or the stack
        // trace if a GeneralFailureException is raised.
        DepAdminDAO dao = new DepAdminDAOImpl();
        try {
            Collection list = dao.getAdminDepIdListWithChildDepIdByUserId("19386");
            System.out.println(list);
        } catch (GeneralFailureException e) {
            e.printStackTrace();
        }
    }
}
