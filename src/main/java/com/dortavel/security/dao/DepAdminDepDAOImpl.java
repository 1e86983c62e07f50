/*
 * Stores and reads which groups in SEC_GROUPS a department administrator manages, as rows of
 * SEC_DEP_ADMIN_DEP tied to the administrator's DEPA_ID in SEC_DEP_ADMIN. Each method that takes a
 * user resolves the administrator by USER_ID through SEC_DEP_ADMIN, with a subquery or a join.
 * addAdminDep calls getAdminDepByUserId first so that groups already assigned are not inserted
 * again. Both readers turn rows into Department objects holding only an ID and a name.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepAdminDepDAOImpl extends SecurityDAOImpl implements DepAdminDepDAO {
    private final static Log logger = LogFactory.getLog(DepAdminDepDAOImpl.class);
    /**
     * Names SEC_DEP_ADMIN_DEP as the table and DEPAD_ID as its key for the inherited
     * SecurityDAOImpl operations.
     */
    public DepAdminDepDAOImpl() {
        super();
        setTableName("SEC_DEP_ADMIN_DEP");
        setPkName("DEPAD_ID");
    }

    /**
     * Deletes links between one administrator, picked by ADMIN_USER_ID, and the groups in
     * DELETE_DEP_VALUE, which may be a single ID string or an array of IDs.
     */
    public void removeAdminDep(DataRecord rec) throws GeneralFailureException{
        if (logger.isDebugEnabled()) {
            logger.debug("removeAdminDep(DataRecord) - start");
        }

        Object deleteDep = rec.getObject("DELETE_DEP_VALUE");

        String adminUserId = rec.getString("ADMIN_USER_ID");

        // An array is joined with commas, so {"12","15"} gives "12,15"; an empty array or a value
        // of any other type leaves this null, and then no delete runs.
        String deleteDepStr = null;
        if(deleteDep instanceof String[]){
            String[] depIdList = (String[])deleteDep;
            for(int i =0;i < depIdList.length;i++){
                if(deleteDepStr != null){
                    deleteDepStr += ","+depIdList[i];
                }else{
                    deleteDepStr = depIdList[i];
                }
            }
        }else if(deleteDep instanceof String){
            deleteDepStr = (String)deleteDep;
        }

        if(deleteDepStr != null && !"".equals(deleteDepStr)){
            // The subquery maps the user ID to its DEPA_ID, so only this administrator's links to
            // the listed groups are removed.
            String sql = "DELETE FROM SEC_DEP_ADMIN_DEP WHERE GROUP_ID IN ("+sqlNumberList(deleteDepStr)+") AND DEPA_ID = "+
                         "(SELECT DEPA_ID FROM SEC_DEP_ADMIN WHERE USER_ID="+sqlNumber(adminUserId)+")";
            update(sql);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("removeAdminDep(DataRecord) - end");
        }
    }

    /**
     * Adds links for the comma-separated group IDs in GROUP_IDS to the administrator named by
     * ADMIN_USER_ID; a null GROUP_IDS does nothing.
     */
    public void addAdminDep(DataRecord rec) throws GeneralFailureException {
        String groupIds = rec.getString("GROUP_IDS");

        // Filled with the group IDs already assigned to this administrator before any insert
        // happens.
        Set set = new HashSet();

        if(groupIds != null){
            String adminUserId = rec.getString("ADMIN_USER_ID");

            String depaID = null;

            String sql = "SELECT DEPA_ID FROM SEC_DEP_ADMIN WHERE USER_ID="+sqlNumber(adminUserId);
            Collection depList = getAdminDepByUserId(adminUserId);
            Iterator iter = depList!=null?depList.iterator():null;

            // departments already assigned to this admin are skipped below
            while(iter != null && iter.hasNext()){
                Department dep = (Department)iter.next();
                String groupId = dep.getDepartmentID();
                set.add(groupId);
            }

            // Only the first SEC_DEP_ADMIN row is read; with no row, depaID stays null.
            List tempList = findRecords(sql);
            if(tempList != null && tempList.size() > 0){
                Row row = (Row)tempList.get(0);
                if(row != null){
                    depaID = row.getString("DEPA_ID");
                }
            }

            // IDs are compared as exact strings with no trimming. Example: with group 3 already
            // assigned, GROUP_IDS "3,5" skips 3 and creates one DEPA_ID/GROUP_ID record for 5.
            String[] idList = groupIds.split(",");

            for(int i = 0;i< idList.length;i++){
                if(!set.contains(idList[i])){
                    DataRecord dr = new DataRecord();
                    dr.setString("DEPA_ID",depaID);
                    dr.setString("GROUP_ID",idList[i]);

                    this.create(dr);
                }
            }
        }
    }

    /**
     * Joins admin, link and group tables to return the user's managed groups as Department
     * objects; the collection is empty, not null, when nothing matches or findRecords returns
     * null.
     */
    public Collection getAdminDepByUserId(String userId)
            throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAdminDepByUserId(String) - start");
            logger.debug("getAdminDepByUserId(String) - userId=" + userId);
        }

        Collection coll = new ArrayList();
        String sql = "SELECT SDAD.*,SG.GROUP_NAME FROM SEC_DEP_ADMIN SDA,SEC_DEP_ADMIN_DEP SDAD,SEC_GROUPS SG "+
        				" WHERE SDA.DEPA_ID = SDAD.DEPA_ID AND SDAD.GROUP_ID = SG.GROUP_ID AND SDA.USER_ID="+sqlNumber(userId);

        List tempList = findRecords(sql);

        Iterator iter = tempList!=null?tempList.iterator():null;

        while(iter != null && iter.hasNext()){
            Row row = (Row)iter.next();
            Department depa = new Department();
            depa.setDepartmentID(row.getString("GROUP_ID"));
            depa.setDepartmentName(row.getString("GROUP_NAME"));
            coll.add(depa);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("result=" + coll);
            logger.debug("getAdminDepByUserId(String) - end");
        }

        return coll;
    }

    /**
     * Returns top-level groups ordered by GROUP_ID: relation rows where a group is its own parent,
     * whose TYPE is one of the two listed values, and whose group never appears as the child of a
     * different parent.
     */
    public Collection getAdminDepRoot4SysAdmin() throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAdminDep4SysAdmin(String) - start");
        }

        Collection coll = new ArrayList();

        String sql = "SELECT SG.GROUP_ID,SG.GROUP_NAME FROM SEC_GROUP_REL SGR, SEC_GROUPS SG "+
                "WHERE SGR.PARENT_ID = SG.GROUP_ID AND SGR.TYPE IN ('人事','业务') AND "+
                "SGR.PARENT_ID = SGR.CHILD_ID AND SGR.CHILD_ID NOT IN "+
                "(SELECT CHILD_ID FROM SEC_GROUP_REL WHERE CHILD_ID <> PARENT_ID) ORDER BY SG.GROUP_ID ASC";

        List tempList = findRecords(sql);

        Iterator iter = tempList!=null?tempList.iterator():null;

        while(iter != null && iter.hasNext()){
            Row row = (Row)iter.next();
            Department depa = new Department();
            depa.setDepartmentID(row.getString("GROUP_ID"));
            depa.setDepartmentName(row.getString("GROUP_NAME"));
            coll.add(depa);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("result=" + coll);
            logger.debug("getAdminDep4SysAdmin(String) - end");
        }

        return coll;
    }
}
