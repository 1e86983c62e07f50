/*
 * Stores and reads which roles a department administrator may assign, as rows of
 * SEC_DEP_ADMIN_ROLE tied to the administrator's DEPA_ID in SEC_DEP_ADMIN. The add and remove
 * methods read their IDs from a DataRecord value that may be one ID string or an array of them.
 * The two full readers share one grouping loop: the query sorts rows by role and then permission,
 * and each run of rows with the same ROLE_ID becomes one Role carrying a list of Permission
 * objects. getAdminRoleIdsByUserId returns only the role ID strings.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Permission;
import com.dortavel.security.entity.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepAdminRoleDAOImpl extends SecurityDAOImpl
 implements DepAdminRoleDAO {
    private final static Log logger = LogFactory.getLog(DepAdminRoleDAOImpl.class);
    /**
     * Names SEC_DEP_ADMIN_ROLE as the table and DEPAR_ID as its key for the inherited
     * SecurityDAOImpl operations.
     */
    public DepAdminRoleDAOImpl() {
        super();
        setTableName("SEC_DEP_ADMIN_ROLE");
        setPkName("DEPAR_ID");
    }

    /**
     * Removes the roles in DELETE_ROLE_VALUE from the administrator in ADMIN_USER_ID; an array is
     * joined with commas, so {"4","9"} becomes "4,9", and an empty array or a value of another
     * type means no delete runs.
     */
    public void removeAdminRole(DataRecord rec) throws GeneralFailureException{
        Object deleteDep = rec.getObject("DELETE_ROLE_VALUE");

        String adminUserId = rec.getString("ADMIN_USER_ID");

        String deleteRole = null;
        if(deleteDep instanceof String[]){
            String[] depIdList = (String[])deleteDep;
            for(int i =0;i < depIdList.length;i++){
                if(deleteRole != null){
                    deleteRole += ","+depIdList[i];
                }else{
                    deleteRole = depIdList[i];
                }
            }
        }else if(deleteDep instanceof String){
            deleteRole = (String)deleteDep;
        }

        if(deleteRole != null && !"".equals(deleteRole)){
            String sql = "DELETE FROM SEC_DEP_ADMIN_ROLE WHERE ROLE_ID IN ("+sqlNumberList(deleteRole)+") AND DEPA_ID = "+
                         "(SELECT DEPA_ID FROM SEC_DEP_ADMIN WHERE USER_ID="+sqlNumber(adminUserId)+")";
            update(sql);
        }
    }

    /**
     * Inserts one DEPA_ID/ROLE_ID record per role in ADD_ROLE_VALUE, a string or string array.
     * Nothing happens when ADMIN_USER_ID is null or empty. Unlike addAdminDep, existing
     * assignments are not checked first.
     */
    public void addAdminRole(DataRecord rec) throws GeneralFailureException {

        Object obj = rec.getObject("ADD_ROLE_VALUE");
        String adminUserId = rec.getString("ADMIN_USER_ID");

        if(adminUserId != null && !"".equals(adminUserId)){
            String depaID = null;

            String sql = "SELECT DEPA_ID FROM SEC_DEP_ADMIN WHERE USER_ID="+sqlNumber(adminUserId);
            List tempList = findRecords(sql);
            // Inserts only happen inside this branch, so a user with no SEC_DEP_ADMIN row adds
            // nothing; depaID comes from the first row.
            if(tempList != null && tempList.size() > 0){
                Row row = (Row)tempList.get(0);
                if(row != null){
                    depaID = row.getString("DEPA_ID");
                }

                if(obj instanceof String[]){

                    String[] list = (String[])obj;

                    for(int i = 0;i< list.length;i++){
                        DataRecord dr = new DataRecord();
                        dr.setString("DEPA_ID",depaID);
                        dr.setString("ROLE_ID",list[i]);

                        this.create(dr);
                    }
                }else if(obj instanceof String){
                    DataRecord dr = new DataRecord();
                    dr.setString("DEPA_ID",depaID);
                    dr.setString("ROLE_ID",(String)obj);
                    this.create(dr);
                }
            }
        }
    }

    /**
     * Returns the ROLE_ID strings linked to the user's DEPA_ID, or an empty collection when
     * nothing matches.
     */
    public Collection getAdminRoleIdsByUserId(String userID) throws GeneralFailureException{
        Collection coll = new ArrayList();
        String sql = "SELECT A.ROLE_ID FROM SEC_DEP_ADMIN_ROLE A,SEC_DEP_ADMIN B WHERE A.DEPA_ID = B.DEPA_ID AND B.USER_ID="+userID;

        List tempList = findRecords(sql);
        Iterator iter = tempList!=null?tempList.iterator():null;

        while(iter != null && iter.hasNext()){
            Row row = (Row)iter.next();
            coll.add(row.getString("ROLE_ID"));
        }

        return coll;
    }

    /**
     * Returns every role whose TYPE is not 'M'. The (+) marks are Oracle outer joins, so roles
     * without a parent role still appear, and roles without permissions still appear. ROLE_TYPE
     * carries the parent role's name.
     */
    public Collection getAllAdminRole4SysAdmin() throws GeneralFailureException{
        if (logger.isDebugEnabled()) {
            logger.debug("getAllAdminRole4SysAdmin(String) - start");
        }

        Collection coll = new ArrayList();
        String sql = "SELECT SR.ROLE_ID,SR.ROLE_NAME,SR1.ROLE_NAME ROLE_TYPE,SP.PERM_ID,SP.PERM_NAME,SP.PERM_CODE FROM "+
                "SEC_ROLES SR,SEC_PERMISSIONS SP,"+
                "SEC_ROLE_PERM_REL SRPR ,SEC_ROLES SR1 WHERE "+
                "SR.TYPE <>'M' AND SR.PARENT_ID = SR1.ROLE_ID(+) AND SR.ROLE_ID = SRPR.ROLE_ID(+) AND "+
                "SP.PERM_ID(+) = SRPR.PERM_ID ORDER BY SR.ROLE_ID,SP.PERM_ID";

        List tempList = findRecords(sql);
        Iterator iter = tempList!=null?tempList.iterator():null;

        Role role1 = null;
        Permission perm = null;
        String roleId = null;
        String roleName = null;
        String roleType = null;
        String previousRoleId = null;
        Collection permList = null;

        // rows are ordered by role, so consecutive rows of one role are merged into its permission list
        while(iter != null && iter.hasNext()){
            Row row = (Row)iter.next();
            roleId = row.getString("ROLE_ID");
            // A new ROLE_ID stores the finished previous Role and starts a new one. Example: rows
            // (1,P1), (1,P2), (2,P3) give role 1 with [P1,P2] and role 2 with [P3].
            if(!roleId.equals(previousRoleId)){
                if(role1 != null){
                    coll.add(role1);
                }
                role1 = new Role();
                role1.setRoleID(row.getString("ROLE_ID"));
                role1.setRoleName(row.getString("ROLE_NAME"));
                role1.setRoleType(row.getString("ROLE_TYPE"));

                // The first row of a role also supplies its first permission; for a role with no
                // permission rows, this Permission is built from the empty outer-joined columns.
                perm = new Permission();
                perm.setPermId(row.getString("PERM_ID"));
                perm.setPermName(row.getString("PERM_NAME"));
                permList = new ArrayList();
                permList.add(perm);

                role1.setPermissions(permList);

                previousRoleId = roleId;
            }else{
                if(role1!= null){
                    permList = role1.getPermissions();
                    perm = new Permission();
                    perm.setPermId(row.getString("PERM_ID"));
                    perm.setPermName(row.getString("PERM_NAME"));
                    permList.add(perm);
                    role1.setPermissions(permList);
                }
            }
        }

        // The last role is stored here, because no later row triggers its add inside the loop.
        if(role1!=null){
            coll.add(role1);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("result=" + coll);
            logger.debug("getAllAdminRole4SysAdmin(String) - end");
        }

        return coll;
    }

    /**
     * Uses the same grouping as getAllAdminRole4SysAdmin, limited to roles linked to this user's
     * DEPA_ID. Those joins are inner, so a user with no admin row or no role links gets an empty
     * collection. The TYPE filter is not applied here.
     */
    public Collection getAdminRoleByUserId(String userId)
            throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAdminRoleByUserId(String) - start");
        }

        Collection coll = new ArrayList();
        String sql = "SELECT SR.ROLE_ID,SR.ROLE_NAME,SR1.ROLE_NAME ROLE_TYPE,SP.PERM_ID,SP.PERM_NAME,SP.PERM_CODE FROM "+
                "SEC_DEP_ADMIN SDA,SEC_DEP_ADMIN_ROLE SDAR,SEC_ROLES SR,"+
                "\tSEC_PERMISSIONS SP,"+
                "\tSEC_ROLE_PERM_REL SRPR ,SEC_ROLES SR1 WHERE "+
                "SR.PARENT_ID = SR1.ROLE_ID(+) AND SDA.DEPA_ID = SDAR.DEPA_ID AND SDAR.ROLE_ID = SR.ROLE_ID AND "+
                "SDA.USER_ID= "+userId+
                " AND SDAR.ROLE_ID = SRPR.ROLE_ID(+) AND SRPR.PERM_ID = SP.PERM_ID(+) ORDER BY SR.ROLE_ID,SP.PERM_ID";

        List tempList = findRecords(sql);
        Iterator iter = tempList!=null?tempList.iterator():null;

        Role role1 = null;
        Permission perm = null;
        String roleId = null;
        String roleName = null;
        String roleType = null;
        String previousRoleId = null;
        Collection permList = null;

        // rows are ordered by role, so consecutive rows of one role are merged into its permission list
        while(iter != null && iter.hasNext()){
            Row row = (Row)iter.next();
            roleId = row.getString("ROLE_ID");
            if(!roleId.equals(previousRoleId)){
                if(role1 != null){
                    coll.add(role1);
                }
                role1 = new Role();
                role1.setRoleID(row.getString("ROLE_ID"));
                role1.setRoleName(row.getString("ROLE_NAME"));
                role1.setRoleType(row.getString("ROLE_TYPE"));

                perm = new Permission();
                perm.setPermId(row.getString("PERM_ID"));
                perm.setPermName(row.getString("PERM_NAME"));
                permList = new ArrayList();
                permList.add(perm);

                role1.setPermissions(permList);

                previousRoleId = roleId;
            }else{
                if(role1!= null){
                    permList = role1.getPermissions();
                    perm = new Permission();
                    perm.setPermId(row.getString("PERM_ID"));
                    perm.setPermName(row.getString("PERM_NAME"));
                    permList.add(perm);
                    role1.setPermissions(permList);
                }
            }
        }

        if(role1!=null){
            coll.add(role1);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("result=" + coll);
            logger.debug("getAdminRoleByUserId(String) - end");
        }

        return coll;
    }
}
