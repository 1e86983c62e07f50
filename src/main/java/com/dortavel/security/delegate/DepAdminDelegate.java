/*
 * Manages department-administrator records for the security module. It creates an administrator
 * together with the department groups and roles they may manage, updates or removes those links,
 * works out which department IDs a user may manage, and builds paged HTML list queries of
 * administrators. All data access goes through three DAOs taken from SecurityDAOFactory in the
 * constructor. The SecurityUtil system-manager check chooses between a global scope (root
 * departments, optionally with every descendant) and a per-user scope read from the DAOs. The list
 * builders first check the caller's standing, then join the caller's group and role IDs into
 * comma-separated text that is spliced into SQL, and hand the result to a ListUtil with titles,
 * links and row actions.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.dao.DepAdminDAO;
import com.dortavel.security.dao.DepAdminDepDAO;
import com.dortavel.security.dao.DepAdminRoleDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.entity.DepAdminInfo;
import com.dortavel.security.entity.Department;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepAdminDelegate extends SecurityDelegate {
    private static final Log logger = LogFactory.getLog(DepAdminDelegate.class);
    /**
     * Main DAO for administrator rows: creation, primary-key lookup by user, validity checks and
     * the department-ID scope queries.
     */
    private DepAdminDAO        depAdminDAO;
    /**
     * Link rows pairing an administrator's DEPA_ID with one GROUP_ID each; one row per managed
     * department.
     */
    private DepAdminDepDAO     depAdminDepDAO;
    /**
     * Link rows pairing an administrator's DEPA_ID with one ROLE_ID each; one row per role the
     * administrator may manage.
     */
    private DepAdminRoleDAO    depAdminRoleDAO;

    public DepAdminDelegate() {
        // The DAOs are fetched once per instance, and every method below relies on these fields
        // being set here.
        depAdminDAO=SecurityDAOFactory.getDepAdminDAO();
        depAdminDepDAO=SecurityDAOFactory.getDepAdminDepDAO();
        depAdminRoleDAO=SecurityDAOFactory.getDepAdminRoleDAO();
        // Hands the administrator DAO to the SecurityDelegate base class through its dao field.
        super.dao=depAdminDAO;
    }

    /**
     * 判断从用户Id所拥有的管理部门是否完全被从管理员用户Id所拥有的管理部门包含
     * @param depAdminUserId
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public boolean containsAllAdminDep(String depAdminUserId,String userId) throws GeneralFailureException{
        // The manager's set is expanded with child departments but the other user's set is not, so
        // managing a parent department covers a user who administers one of its subdepartments.
        // Example: the manager owns A with child B, giving {A,B}; the user owns {B}; containsAll
        // returns true.
        Collection depList=getAdminDepIdListWithChildDepByUserId(depAdminUserId);
        Collection depList2=getAdminDepIdListWithoutChildDepByUserId(userId);

        // A manager with no departments contains nobody, not even a user who also has none.
        if(depList==null||depList.size()==0){
            return false;
        }else{
            // A user with no departments counts as contained by any manager who has at least one.
            if(depList2==null||depList2.size()==0){
                return true;
            }
            // Membership uses equals on the ID objects, so order and repeated IDs do not affect
            // the answer.
            if(depList.containsAll(depList2)){
                return true;
            }
        }

        return false;
    }
    /**
     * 复制创建者的管理部门及管理角色，创建同级部门管理员
     * @param rec
     * @param userInfo
     * @throws GeneralFailureException
     */
    public void copyDepAdmin(DataRecord rec,UserInfo userInfo) throws GeneralFailureException{
        // Unlike addDepAdmin, system managers are refused here, so only a department administrator
        // can copy their own scope onto a peer.
        boolean isSysAdmin=SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo);
        if(isSysAdmin){
            throw new GeneralFailureException("系统管理员不允许创建同级部门管理员！");
        }

        // The caller must pass both the role check and the DAO record check inside
        // isValidDepAdmin.
        if(!isValidDepAdmin(userInfo)){
            throw new GeneralFailureException("您的部门管理员身份无效，可能是时间过期或被逻辑删除，请联系您的上级部门管理员!");
        }

        // Only one administrator record per USER_ID is allowed. This check runs before any insert,
        // so a rejected call writes nothing.
        if(hasDepAdminRecord(rec.getString("USER_ID"))){
            throw new GeneralFailureException("该用户已经是部门管理员");
        }

        // The target's roles are checked before the insert so that the default role is granted
        // only when it is missing.
        UserInfo newDepAdmin=SecurityExtApi.getUserInfoByUserID(rec.getString("USER_ID"));
        /**
         * 如果用户还不具备部治理员角色，给默认
         */
        if(!SecurityUtil.getInstance().isUserDepManager4NoPerm(newDepAdmin)){
            // Grants the first role linked to the department-manager permission; see
            // addDepAdminRole2User.
            addDepAdminRole2User(rec);
        }
        // The administrator row has to exist before its key can be read back for the link rows
        // below.
        depAdminDAO.create(rec);
        // The key is read back by USER_ID rather than taken from create. The duplicate check above
        // means the row found is the one just inserted.
        String depaId=depAdminDAO.getPkByUserId(rec.getString("USER_ID"));
        /**
         * 直接复制原管理员的权限信息
         */
        String createUserId=rec.getString("CREATE_USER_ID");
        /**
         * 获取可管理的部门信息
         */
        Collection list=getAdminDepIdListWithoutChildDepByUserId(createUserId);
        // Copies the creator's directly assigned groups, without expanding children. A null
        // collection simply skips the loop, leaving the new administrator with no departments.
        Iterator iter1=list!=null?list.iterator():null;
        while(iter1!=null&&iter1.hasNext()){
            String groupId=(String)iter1.next();
            DataRecord depRec=new DataRecord();
            // One link row per group. For a creator owning groups G1 and G2, two rows are written,
            // both carrying the new DEPA_ID.
            depRec.setString("DEPA_ID",depaId);
            depRec.setString("GROUP_ID",groupId);
            /**
             * 逐条插入记录
             */
            depAdminDepDAO.create(depRec);
        }

        /**
         * 获取可管理的角色权限信息
         */
        Collection coll=getAdminRoleIdsByUserId(rec.getString("CREATE_USER_ID"));
        // Roles are copied from CREATE_USER_ID in rec, not from userInfo, so rec must name the
        // creator. A null result leaves the new administrator with no managed roles.
        Iterator iter=coll!=null?coll.iterator():null;
        while(iter!=null&&iter.hasNext()){
            String roleId=(String)iter.next();
            DataRecord roleRec=new DataRecord();
            roleRec.setString("DEPA_ID",depaId);
            roleRec.setString("ROLE_ID",roleId);
            /**
             * 逐条插入记录
             */
            depAdminRoleDAO.create(roleRec);
        }
    }
    /**
     * 添加部门管理员
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void addDepAdmin(DataRecord rec,UserInfo user) throws GeneralFailureException {
        // Unlike copyDepAdmin, system managers may add administrators here; anyone else must be a
        // valid department administrator.
        boolean isSysAdmin=SecurityUtil.getInstance().isUserSysManager4NoPerm(user);
        if(!isSysAdmin&&!isValidDepAdmin(user)){
            throw new GeneralFailureException("您的部门管理员身份无效，可能是时间过期或被逻辑删除，请联系您的上级部门管理员!");
        }

        // Same one-record-per-user rule as copyDepAdmin, checked before anything is written.
        if(hasDepAdminRecord(rec.getString("USER_ID"))){
            throw new GeneralFailureException("该用户已经是部门管理员!");
        }
        /**
         * 如果用户还不具备部治理员角色，给默认
         */
        UserInfo newDepAdmin=SecurityExtApi.getUserInfoByUserID(rec.getString("USER_ID"));
        // The default department-manager role is granted only if the target does not already hold
        // that role.
        if(!SecurityUtil.getInstance().isUserDepManager4NoPerm(newDepAdmin)){
            addDepAdminRole2User(rec);
        }
        /**
         * 添加到部门管理员表中
         */
        depAdminDAO.create(rec);
        // The new administrator's key, needed to link each group below.
        String depaId=depAdminDAO.getPkByUserId(rec.getString("USER_ID"));

        /**
         * 添加部门管理员组信息
         */
        String groupIDs=rec.getString("GROUP_IDS");
        // GROUP_IDS is a comma-separated list. When it is absent, the administrator is created
        // with no managed departments. Example: "10,20" gives two link rows, (DEPA_ID,10) and
        // (DEPA_ID,20). No role links are created by this method; roles go through addAdminRole.
        if (groupIDs!=null) {
            String[] ids=groupIDs.split(",");
            for(int i=0;ids!=null&&i<ids.length;i++){
                String groupId=ids[i];
                DataRecord depRec=new DataRecord();
                depRec.setString("DEPA_ID",depaId);
                depRec.setString("GROUP_ID",groupId);
                /**
                 * 逐条插入记录
                 */
                depAdminDepDAO.create(depRec);
            }
        }
    }

    /**
     * 默认为用户添加部门管理员角色
     * @param rec
     * @throws GeneralFailureException
     */
    private void addDepAdminRole2User(DataRecord rec) throws GeneralFailureException{
        // roleId stays null when no role carries the department-manager permission, and that null
        // is still passed on to createUser2Role.
        String roleId=null;
        // Resolves the permission code to its ID first, because roles are looked up by permission
        // ID.
        String permId=new PermissionDelegate().getPermIDByPermCode(SecurityConstants.PERM_DEP_MANAGER);
        //获取所有与部门有关的角色ID
        Collection coll=new RolePermissionDelegate().getRoleIdListByPermID(permId);

        Iterator iter=coll!=null?coll.iterator():null;
        // Only the first role the collection yields is used. If several roles carry the
        // permission, the choice depends on the iteration order of the returned collection.
        if(iter!=null&&iter.hasNext()){
            roleId=(String)iter.next();
        }
        UserRoleDelegate delegate=new UserRoleDelegate();
        DataRecord temp=new DataRecord();
        temp.setString("USER_ID",rec.getString("USER_ID"));
        // The record keys ROLE_IDs and CREATOR_ID are what createUser2Role receives. CREATOR_ID is
        // filled from the administrator record's CREATE_USER_ID.
        temp.setString("ROLE_IDs",roleId);
        temp.setString("CREATOR_ID",rec.getString("CREATE_USER_ID"));
        delegate.createUser2Role(temp);
    }

    /**
     * 删除部门管理员
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void removeAdmin(DataRecord rec) throws GeneralFailureException {
        depAdminDAO.removeAdmin(rec);
    }

    /**
     * 更新部门管理员信息
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void updateAdmin(DataRecord rec) throws GeneralFailureException {
        String depaId=rec.getString("DEPA_ID");
        // Without a DEPA_ID the update is skipped silently, and the caller gets no exception
        // saying nothing changed.
        if (depaId!=null&&!"".equals(depaId)) {
            depAdminDAO.update(rec);
        }
    }

    /**
     * 删除管理角色
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void removeAdminRole(DataRecord rec) throws GeneralFailureException {
        depAdminRoleDAO.removeAdminRole(rec);
    }

    /**
     * 添加管理角色
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void addAdminRole(DataRecord rec) throws GeneralFailureException {
        depAdminRoleDAO.addAdminRole(rec);
    }

    /**
     * 删除管理部门信息
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void removeAdminDep(DataRecord rec) throws GeneralFailureException {
        depAdminDepDAO.removeAdminDep(rec);
    }

    /**
     * 添加管理部门信息
     * @param rec
     *            包含属性的DataRecord Object
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public void addAdminDep(DataRecord rec) throws GeneralFailureException {
        depAdminDepDAO.addAdminDep(rec);
    }

    /**
     * 获取所有的部门管理员列表
     * @return
     * @throws GeneralFailureException
     */
    public Collection getAllAdminDeparmentList4SysAdmin()
            throws GeneralFailureException {
        return depAdminDAO.getAllAdminDeparmentList4SysAdmin();
    }

    /**
     * 根据登陆用户ID获取所拥有的管理部门列表
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public Collection getAdminDeparmentListByUserId(String userId)
            throws GeneralFailureException {
        return depAdminDAO.getAdminDeparmentListByUserId(userId);
    }

    /**
     * 获取管理员基本信息
     * @param userId
     * @return DepAdminInfo
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public DepAdminInfo getAdminInfo4SysAdmin(String userId)
            throws GeneralFailureException {
        // System managers get the whole root-department list and every administrable role, instead
        // of their own link rows.
        DepAdminInfo depAdminInfo=depAdminDAO.getAdminInfo4SysAdmin(userId);
        if (depAdminInfo!=null) {
            // The lists are attached only when an administrator row exists; otherwise null is
            // returned.
            depAdminInfo.setAdminDepList(depAdminDepDAO.getAdminDepRoot4SysAdmin());
            depAdminInfo.setAdminRoleList(depAdminRoleDAO.getAllAdminRole4SysAdmin());
        }
        return depAdminInfo;
    }

    /**
     * 获取系统管理员对应的部门根目录ID（管理顶级目录）
     * @return
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public Collection getAdminDepRootDepIds() throws GeneralFailureException {
        /**
         * 返回结果
         */
        Collection result=new ArrayList();

        // The DAO yields Department objects and only their IDs are kept. A null or empty result
        // gives an empty list, never null.
        Collection coll=depAdminDepDAO.getAdminDepRoot4SysAdmin();
        Iterator iter=coll!=null?coll.iterator():null;
        while(iter!=null&&iter.hasNext()){
            Department depart=(Department)iter.next();
            result.add(depart.getDepartmentID());
        }
        return result;
    }

    /**
     * 获取管理员基本信息
     * @param userId
     * @return DepAdminInfo
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public DepAdminInfo getAdminInfoByUserId(String userId)
            throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAdminInfoByUserId(String) - start");
        }

        DepAdminInfo depAdminInfo=depAdminDAO.getAdminInfoByUserId(userId);
        if (depAdminInfo!=null) {
            // The departments and roles here are the user's own link rows, unlike
            // getAdminInfo4SysAdmin, which attaches global lists.
            depAdminInfo.setAdminDepList(depAdminDepDAO.getAdminDepByUserId(userId));
            depAdminInfo.setAdminRoleList(depAdminRoleDAO.getAdminRoleByUserId(userId));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getAdminInfoByUserId(String) - end");
        }
        return depAdminInfo;
    }

    /**
     * 根据用户ID获取管理员基本信息
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public DepAdminInfo getAdminByUserId(String userId)
            throws GeneralFailureException {
        /**
         * 返回结果
         */
        DepAdminInfo depAdminInfo=depAdminDAO.getAdminInfoByUserId(userId);
        // Returns the bare administrator row without loading its department or role lists; null if
        // the user has none.
        return depAdminInfo;
    }

    /**
     * 获取部门管理员详细信息显示标志（是否显示全部按钮）
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public String getShowDetailFlag(String userId)
            throws GeneralFailureException {
        DepAdminInfo dep=getAdminByUserId(userId);
        // A null result means the user has no administrator row.
        if (dep==null) {
            return null;
        }else{
            return dep.getDisplayDetail();
        }
    }

    /**
     * 获取部门管理员可管理部门ID列表（仅获取登陆用户可管理的部门，不包括可管理部门下级部门）
     * @param userInfo
     * @return
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public Collection getAdminDepIdListWithoutChildDepByUserInfo(
            UserInfo userInfo) throws GeneralFailureException {
        // System managers are scoped to the root departments, and others to their directly
        // assigned groups. Neither branch expands children.
        if (SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo)) {
            return getAdminDepRootDepIds();
        }else{
            return depAdminDAO.getAdminDepIdListWithoutChildDepIdByUserId(userInfo.getUserID());
        }
    }

    /**
     * 获取部门管理员可管理部门ID列表（仅获取登陆用户可管理的部门，不包括可管理部门下级部门）
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public Collection getAdminDepIdListWithoutChildDepByUserId(String userId)
            throws GeneralFailureException {
        // Same rule as the UserInfo variant, but the user is loaded by ID first.
        UserInfo userInfo=SecurityExtApi.getUserInfoByUserID(userId);
        if (SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo)) {
            return getAdminDepRootDepIds();
        }else{
            return depAdminDAO.getAdminDepIdListWithoutChildDepIdByUserId(userId);
        }
    }

    /**
     * 获取相关的 administrator管理部门列表
     * @param userInfo
     * @return
     * @throws GeneralFailureException
     */
    public Collection getRelativeDepIds(UserInfo userInfo)throws GeneralFailureException {
        //判断用户是否为系统管理员
        boolean isSysAdmin=SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo);
        // For a system manager the result is the roots plus every descendant, with repeated IDs
        // removed. For anyone else the DAO's getRelativeDepIds decides the set.
        if(isSysAdmin){
            //系统管理员返回所有管理部门信息
            //获取系统顶级管理部门ID
            Collection rootId=getAdminDepRootDepIds();
            //获取管理部门的所有下级部门
            Collection childGroups=SecurityUtil.getInstance().getAllChildGroupsByGroups(rootId);
            //合并所有下级部门及上级部门，并去除重复部门ID
            Collection mergeGroups=new ArrayList();
            // Example: roots {1} and children {2,3,2} merge to {1,2,3}.
            mergeGroups=SecurityUtil.getInstance().distinctMerage(rootId,childGroups);
            //返回结果
            return mergeGroups;
        }else{
            return depAdminDAO.getRelativeDepIds(userInfo.getUserID());
        }
    }

    /**
     * 根据用户Id获取不可选组的ID
     * @param userInfo
     * @return
     * @throws GeneralFailureException
     */
    public  Collection getUnmanageableGroupIdsByAdminId(UserInfo userInfo)throws GeneralFailureException {
        /*
         * 1.获取管理员可管理部门ID（不包括下级部门）
         */
        Collection childGroups=depAdminDAO.getAdminDepIdListWithoutChildDepIdByUserId(userInfo.getUserID());
        /*
         * 2.获取管理员可管理部门上级所有部门
         */
        Collection allParentGroupIDs =SecurityUtil.getInstance().getAllParentGroupsByGroups(childGroups);
        // The result is every ancestor of the administrator's own groups, minus those groups
        // themselves. Example: the user owns C, whose parent is B and grandparent A; the ancestors
        // {A,B} are returned. The method returns null, not an empty list, when there are no
        // ancestors. It has no system-manager branch and always queries the DAO by the user's ID.
        ArrayList unselectableGroupIDs=null;
        if (allParentGroupIDs!=null&&allParentGroupIDs.size()>0) {

            Iterator iter=allParentGroupIDs.iterator();
            unselectableGroupIDs=new ArrayList();
            while(iter.hasNext()){
                Object groupId=iter.next();
                // Filters out any owned group the ancestor lookup may include. The comparison
                // relies on equals between the two collections' ID objects.
                if (!childGroups.contains(groupId)) {
                    unselectableGroupIDs.add(groupId);
                }
            }
        }

        return unselectableGroupIDs;
    }

    /**
     * 获取部门管理员可管理部门ID列表（包括登陆用户可管理的部门及可管理部门下级部门）
     * @param userInfo
     * @return
     * @throws GeneralFailureException
     *             delegate执行过程中抛出的所有异常
     */
    public Collection getAdminDepIdListWithChildDepByUserInfo(UserInfo userInfo)
            throws GeneralFailureException {
        // System managers get the roots plus all descendants, as in getRelativeDepIds. Others get
        // the DAO's child-expanded version of their own groups.
        if (SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo)) {
            //系统管理员返回所有管理部门信息
            //获取系统顶级管理部门ID
            Collection rootId = getAdminDepRootDepIds();
            //获取管理部门的所有下级部门
            Collection childGroups = SecurityUtil.getInstance().getAllChildGroupsByGroups(rootId);
            //合并所有下级部门及上级部门，并去除重复部门ID
            Collection mergeGroups = new ArrayList();
            mergeGroups = SecurityUtil.getInstance().distinctMerage(rootId,childGroups);
            //返回结果
            return mergeGroups;
        }else{
            return depAdminDAO.getAdminDepIdListWithChildDepIdByUserId(userInfo.getUserID());
        }
    }

    /**
     * 获取部门管理员可管理部门ID列表（包括登陆用户可管理的部门及可管理部门下级部门）
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public Collection getAdminDepIdListWithChildDepByUserId(String userId)
            throws GeneralFailureException {
        UserInfo userInfo=SecurityExtApi.getUserInfoByUserID(userId);
        // Same two branches as the UserInfo variant, after loading the user by ID.
        if (SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo)) {
            //系统管理员返回所有管理部门信息
            //获取系统顶级管理部门ID
            Collection rootId = getAdminDepRootDepIds();
            //获取管理部门的所有下级部门
            Collection childGroups = SecurityUtil.getInstance().getAllChildGroupsByGroups(rootId);
            //合并所有下级部门及上级部门，并去除重复部门ID
            Collection mergeGroups = new ArrayList();
            mergeGroups = SecurityUtil.getInstance().distinctMerage(rootId,childGroups);
            //返回结果
            return mergeGroups;
        }else{
            return depAdminDAO.getAdminDepIdListWithChildDepIdByUserId(userId);
        }
    }

    /**
     * 判断用户是否已存在部门管理员记录
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public boolean hasDepAdminRecord(String userId) throws GeneralFailureException{
        return depAdminDAO.hasDepAdminRecord(userId);
    }

    /**
     * 判断部门管理员身份是否有效
     * @param userInfo
     * @return true 有效<br>
     *         false 无效
     * @throws GeneralFailureException
     */
    public boolean isValidDepAdmin(UserInfo userInfo) throws GeneralFailureException {
        /*
         * 1.判断该用户是否为部门管理员
         */
        if(SecurityUtil.getInstance().isUserDepManager4NoPerm(userInfo)){
            /*
             * 2.查询当前用户是否还存在部门管理员记录
             */
            return depAdminDAO.isValidDepAdmin(userInfo.getUserID());
        }else{
            // The role check failed, so no DAO lookup is made; an administrator row alone never
            // makes a user valid.
            return false;
        }
    }

    /**
     * 判断部门管理员身份是否有效
     * @param userId
     * @return true 有效<br>
     *         false 无效
     * @throws GeneralFailureException
     */
    public boolean isValidDepAdmin(String userId) throws GeneralFailureException {
        // Same two-step check as the UserInfo variant, with the user loaded by ID first.
        UserInfo userInfo=SecurityExtApi.getUserInfoByUserID(userId);
        /*
         * 1.判断该用户是否为部门管理员
         */
        if (SecurityUtil.getInstance().isUserDepManager4NoPerm(userInfo)) {
            /*
             * 2.查询当前用户是否还存在部门管理员记录
             */
            return depAdminDAO.isValidDepAdmin(userId);
        }else{
            return false;
        }
    }

    /**
     * 根据用户ID获取部门管理员ID
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public String getDeptAdminIdByUserId(String userId)
            throws GeneralFailureException {
        // Returns the administrator key that copyDepAdmin and addDepAdmin store as DEPA_ID in the
        // link rows.
        return depAdminDAO.getPkByUserId(userId);
    }

    /**
     * 根据用户ID获取相应的管理角色列表
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public Collection getAdminRoleByUserId(String userID)
            throws GeneralFailureException {
        return depAdminRoleDAO.getAdminRoleByUserId(userID);
    }

    /**
     * 根据用户ID获取角色ID列表
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public Collection getAdminRoleIdsByUserId(String userId)
            throws GeneralFailureException {
        return depAdminRoleDAO.getAdminRoleIdsByUserId(userId);
    }

    /**
     * 根据登陆用户可拥有的角色权限信息，查询可删除的部门管理员列表
     * @param rec
     * @param userInfo
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getCanDeleteDepAdminHtmlListByUser(DataRecord rec,
            UserInfo userInfo) throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getCanDeleteDepAdminHtmlListByUser(DataRecord, UserInfo) - start");
        }

        /*
         * 1.判断该管理员身份是否有效
         */
        //判断用户是否为系统管理员
        boolean isSysAdmin=SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo);
        // Same gate as addDepAdmin: a caller who is not a system manager must be a valid
        // department administrator, or the list is refused.
        if (!isSysAdmin&&!isValidDepAdmin(userInfo)) {
            throw new GeneralFailureException("您的部门管理员身份无效，可能是时间过期或被逻辑删除，请联系您的上级部门管理员!");
        }
        /*
         * 2.添加可带回页面及附加功能栏
         */
        //设置数据源
        ListUtil ls=new ListUtil();
        // The list queries run against the data source named "platform".
        ls.setJndiName("platform");

        //参数转化
        List list=DbUtil.getWhereAndLink(rec);
        // The first element is extra WHERE text and the second a query-string fragment for links.
        // The WHERE text is appended after "WHERE 2>1", so it must be empty or begin with a
        // connector such as AND.
        String strWhere=(String)list.get(0);
        String strLink=(String)list.get(1);


        /*
         * 3.查询可管理的部门信息和角色权限信息
         */
        //查询部门管理员可管理的部门信息（包括登陆用户可管理的部门及可管理部门下级部门）
        Collection allGroupsList=depAdminDAO.getAdminDepIdListWithChildDepIdByUserId(userInfo.getUserID());
        //查询部门管理员可管理的角色权限信息
        Collection allRolesList=depAdminRoleDAO.getAdminRoleIdsByUserId(userInfo.getUserID());

        //部门和角色信息转换在SQL中使用
        LogUtil.info(allGroupsList);
         // convertCollection2Str returns null for a null or empty collection, which selects the
         // no-rows query below.
         String validGroups=convertCollection2Str(allGroupsList);
        String validRoles=convertCollection2Str(allRolesList);

        LogUtil.info("查找组范围为:"+validGroups);
        LogUtil.info("查找角色范围为:"+validRoles);

        LogUtil.info("strWhere"+strWhere);
        LogUtil.info("strLink"+strLink);


        /*
         * 4.构造sql
         */
        String newSql=null;
        // There are three cases. System managers see every administrator. A caller with no groups
        // or no roles gets a query whose 1>1 condition returns no rows but keeps the column
        // layout. Everyone else sees only administrators lying entirely within the caller's groups
        // and roles.
        if (isSysAdmin) {
            //系统管理员可以返回所有的管理员列表
            newSql ="SELECT * FROM (SELECT SDA.DEPA_ID,SU.USER_ID,SU.ACCOUNT, SU.USER_NAME, f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND FROM SEC_DEP_ADMIN SDA,SEC_USERS SU  WHERE SU.USER_ID = SDA.USER_ID) WHERE 2>1 ";
        }else if (validGroups==null||validRoles==null) {
            //无部门或角色管理权限的SQL
            newSql ="SELECT * FROM (SELECT SDA.DEPA_ID,SU.USER_ID,SU.ACCOUNT, SU.USER_NAME, f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND FROM SEC_DEP_ADMIN SDA,SEC_USERS SU  WHERE SU.USER_ID = SDA.USER_ID) WHERE 1>1 ";
        }else{
            // The NOT IN subqueries drop any administrator holding even one group outside
            // validGroups or one role outside validRoles. Example: the caller manages groups 1,2
            // and role 7; an administrator with groups {1,3} is dropped, and one with group 2 and
            // role 7 stays. The SDAD and SDAR joins also drop administrators with no group or no
            // role rows, and DISTINCT removes the duplicates the joins create.
            newSql ="SELECT * FROM "+
            " ( "+
            " SELECT DISTINCT SDA.DEPA_ID, SU.USER_ID,SU.ACCOUNT,SU.USER_NAME,f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND "+
            " FROM SEC_DEP_ADMIN SDA,SEC_USERS SU,SEC_DEP_ADMIN_DEP SDAD,SEC_DEP_ADMIN_ROLE SDAR "+
            " WHERE SU.USER_ID = SDA.USER_ID"+
            " AND SDAD.DEPA_ID = SDA.DEPA_ID"+
            " AND SDAD.DEPA_ID NOT IN (SELECT DEPA_ID FROM SEC_DEP_ADMIN_DEP WHERE GROUP_ID NOT IN ("+
            validGroups +")) "+
            " AND " +
            " SDA.DEPA_ID = SDAR.DEPA_ID  "+
            " AND SDAD.DEPA_ID NOT IN (SELECT DEPA_ID FROM SEC_DEP_ADMIN_ROLE WHERE ROLE_ID NOT IN ("+ validRoles +"))  "+
               " ) WHERE 2>1  "
            ;
        }


        //添加查询条件
        newSql=newSql+strWhere;

        // Row order is fixed on USER_ID here; the order and sort values from rec are passed to
        // ListUtil separately.
        newSql=newSql+" order by USER_ID";


        // The full SQL is logged at error level, so it is written whenever error logging is on.
        LogUtil.error("根据根据条件获取角色列表sql========"+newSql);

        ls.setSql(newSql);
        // Eight titles: the seven selected columns, DEPA_ID through VALID_IND, plus the action
        // column.
        String[] newTitle={"主键","管理员ID","帐号","姓名","可管理部门","创建者","有效","操作"};
        ls.setTitle(newTitle);
        //编辑主页面，选择后带回当前页面
        ls.setSelfLink("list.do?actionType=3&"+strLink);
        // The self link just set carries actionType=3, where the edit list uses 2, plus strLink
        // from the caller's filter.
        ls.setOrder(rec.getString("order"),rec.getString("sort"));
        ls.setPageNo(rec.getString("pageNo"));
        //设置图片路径
        ls.setImagePath("../../images/");
        // One width per title, eight in total.
        String[] tableTDWidth={"1%","10%","10%","10%","45","10%","5%","9%"};
        ls.setTableTDWidth(tableTDWidth);

        //初始化列表链接的连接、文字、ＪＳing脚本
        String[] actionName=null;
        String[] actionLink=null;
        String[] actionScript=null;
        // Columns 1 and 2, which are DEPA_ID and USER_ID in this select order, become the action
        // links' parameters. getDepAdminHtmlListByUser uses 6 and 7 because its select puts those
        // columns last.
        int[] queryStringCode={1,2};
        String[] queryStringName={"DEPA_ID","USER_ID"};
        ls.setQueryStringCode(queryStringCode,queryStringName);
        //设置连接
        actionName=new String[]{"删除"};
        actionLink=new String[]{"delete.do"};
        // The delete link opens its window only after the browser confirm dialog. Both branches
        // return false, so the anchor itself never navigates.
        actionScript=new String[]{
                " onclick=' if(confirm(\"是否确认删除此记录\")==true ){  openWindowWithWH(this.href,800,600);return false; }else return false;'"
        };
        ls.setAction(actionName,actionLink);
        ls.setActionScript(actionScript);

        if (logger.isDebugEnabled()) {
            logger.debug("getCanDeleteDepAdminHtmlListByUser(DataRecord, UserInfo) - end");
        }
        return ls;

    }


    /**
     * 根据登陆用户可拥有的部门信息，查询可修改的部门管理员列表
     * @param rec
     * @param userInfo
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getCanEditDepAdminHtmlListByUser(DataRecord rec,
            UserInfo userInfo) throws GeneralFailureException {
        if (logger.isDebugEnabled()) {
            logger.debug("getCanEditDepAdminHtmlListByUser(DataRecord, UserInfo) - start");
        }

        /*
         * 1.判断该管理员身份是否有效
         */
        //判断用户是否为系统管理员
        boolean isSysAdmin=SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo);
        // Same gate as the delete list: a caller who is not a system manager must be a valid
        // department administrator.
        if (!isSysAdmin&&!isValidDepAdmin(userInfo)) {
            throw new GeneralFailureException("您的部门管理员身份无效，可能是时间过期或被逻辑删除，请联系您的上级部门管理员!");
        }
        /*
         * 2.添加可带回页面及附加功能栏
         */
        //设置数据源
        ListUtil ls=new ListUtil();
        ls.setJndiName("platform");

        //参数转化
        List list=DbUtil.getWhereAndLink(rec);
        String strWhere=(String)list.get(0);
        String strLink=(String)list.get(1);


        /*
         * 3.查询可管理的部门信息
         */
        //查询部门管理员可管理的部门信息（包括登陆用户可管理的部门及可管理部门下级部门）
       Collection depIds =depAdminDAO.getAdminDepIdListWithChildDepIdByUserId(userInfo.getUserID());

        Collection allGroupsList=new ArrayList();
        allGroupsList=depIds;

        //部门信息转换为字符串，在SQL语句中使用
        LogUtil.info(allGroupsList);

        // Only departments limit the edit list; roles are not considered, unlike
        // getCanDeleteDepAdminHtmlListByUser.
        String validGroups=convertCollection2Str(allGroupsList);

        LogUtil.info("查找组范围为:"+validGroups);

        LogUtil.info("strWhere"+strWhere);
        LogUtil.info("strLink"+strLink);

        /*
         * 4.构造sql
         */
        String newSql=null;
        // System managers see everyone, a caller with no groups gets the 1>1 query with no rows,
        // and others get the scoped query.
        if (isSysAdmin) {
            //系统管理员可以返回所有的管理员列表
            newSql ="SELECT * FROM (SELECT SDA.DEPA_ID,SU.USER_ID,SU.ACCOUNT, SU.USER_NAME, f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND FROM SEC_DEP_ADMIN SDA,SEC_USERS SU  WHERE SU.USER_ID = SDA.USER_ID) WHERE 2>1 ";
        }else if (validGroups==null) {
            //无部门管理权限的SQL
            newSql ="SELECT * FROM (SELECT SDA.DEPA_ID,SU.USER_ID,SU.ACCOUNT, SU.USER_NAME, f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND FROM SEC_DEP_ADMIN SDA,SEC_USERS SU  WHERE SU.USER_ID = SDA.USER_ID) WHERE 1>1 ";
        }else{
            // Keeps administrators whose every managed group is in validGroups. Example: with
            // caller groups 1,2, an administrator with {1} stays and one with {1,5} is dropped.
            // The SDAD join also drops administrators with no group rows.
            newSql ="SELECT * FROM "+
            " ( "+
            " SELECT DISTINCT SDA.DEPA_ID, SU.USER_ID,SU.ACCOUNT,SU.USER_NAME,f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND "+
            " FROM SEC_DEP_ADMIN SDA,SEC_USERS SU,SEC_DEP_ADMIN_DEP SDAD " +
            " WHERE SU.USER_ID = SDA.USER_ID"+
            " AND SDAD.DEPA_ID = SDA.DEPA_ID"+
            " AND SDAD.DEPA_ID NOT IN (SELECT DEPA_ID FROM SEC_DEP_ADMIN_DEP WHERE GROUP_ID NOT IN (" +
            validGroups +")) "+
            " ) WHERE 2>1  "
            ;
        }

        //添加查询条件
        newSql=newSql+strWhere;

        newSql=newSql+" order by USER_ID";

        LogUtil.error("根据根据条件获取角色列表sql========"+newSql);

        ls.setSql(newSql);
        String[] newTitle={"主键","管理员ID","帐号","姓名","可管理部门","创建者","有效","操作"};
        ls.setTitle(newTitle);
        //编辑主页面，选择后带回当前页面
        ls.setSelfLink("list.do?actionType=2&"+strLink);
        ls.setOrder(rec.getString("order"),rec.getString("sort"));
        ls.setPageNo(rec.getString("pageNo"));
        //设置图片路径
        ls.setImagePath("../../images/");
        String[] tableTDWidth={"1%","10%","10%","10%","45","10%","5%","9%"};
        ls.setTableTDWidth(tableTDWidth);

        //初始化列表链接的连接、文字、ＪＳing脚本
        String[] actionName=null;
        String[] actionLink=null;
        String[] actionScript=null;
        int[] queryStringCode={1,2};
        String[] queryStringName={"DEPA_ID","USER_ID"};
        // As in the delete list, columns 1 and 2 (DEPA_ID, USER_ID) supply the edit link's
        // parameters.
        ls.setQueryStringCode(queryStringCode,queryStringName);
        //设置连接
        actionName=new String[]{"修改"};
        actionLink=new String[]{"edit.do"};
        // The edit link opens in an 800 by 600 window, and returning false stops the anchor's own
        // navigation.
        actionScript=new String[]{
                " onclick='openWindowWithWH(this.href,800,600);return false '  "
        };
        ls.setAction(actionName,actionLink);
        ls.setActionScript(actionScript);

        if (logger.isDebugEnabled()) {
            logger.debug("getCanEditDepAdminHtmlListByUser(DataRecord, UserInfo) - end");
        }
        return ls;

    }


    /**
     * 将部门信息转化为字符串
     * @param allGroupsList
     * @return
     */
    private String convertCollection2Str(Collection allGroupsList){
        // Joins the IDs with commas and adds no quotes: {"10","20"} gives "10,20". Null input or a
        // collection with no elements gives null. Every element must be a String, or the cast
        // throws ClassCastException.
        Iterator iter=allGroupsList!=null?allGroupsList.iterator():null;
        String groups=null;
        while(iter!=null&&iter.hasNext()){
            String groupId=(String)iter.next();
            groups=groups==null?groupId:groups+","+groupId;
        }
        return groups;
    }

    /**
     * 根据登陆用户可拥有的部门权限信息，查询可管理的部门列表
     * @param rec
     * @param userInfo
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getDepAdminHtmlListByUser(DataRecord rec, UserInfo userInfo)
            throws GeneralFailureException {

        /*
         * 1.判断该管理员身份是否有效
         */
        //判断用户是否为系统管理员
        boolean isSysAdmin=SecurityUtil.getInstance().isUserSysManager4NoPerm(userInfo);
        // Same gate as the other list builders.
        if (!isSysAdmin&&!isValidDepAdmin(userInfo)) {
            throw new GeneralFailureException("您的部门管理员身份无效，可能是时间过期或被逻辑删除，请联系您的上级部门管理员!");
        }
        /*
         * 2.添加可带回页面及附加功能栏
         */
        //设置数据源
        ListUtil ls=new ListUtil();
        ls.setJndiName("platform");

        //参数转化
        List list=DbUtil.getWhereAndLink(rec);
        String strWhere=(String)list.get(0);
        String strLink=(String)list.get(1);


        /*
         * 3.查询可管理的部门信息和角色权限信息
         */
        //查询部门管理员可管理的部门信息（包括登陆用户可管理的部门及可管理部门下级部门）
        Collection allGroupsList=depAdminDAO.getAdminDepIdListWithChildDepIdByUserId(userInfo.getUserID());
        //查询部门管理员可管理的角色权限信息
        Collection allRolesList=depAdminRoleDAO.getAdminRoleIdsByUserId(userInfo.getUserID());

        // Unlike the edit and delete lists, the caller's child-expanded scope is widened with all
        // ancestor groups before querying, so administrators of parent departments also appear.
        Collection parentGroupsList =SecurityUtil.getInstance().getAllParentGroupsByGroups(allGroupsList);
        //合并部门，去除重复部门ID
        allGroupsList=SecurityUtil.getInstance().distinctMerage(allGroupsList,parentGroupsList);

        //部门信息转换为字符串，在SQL语句中使用
        LogUtil.info(allGroupsList);
        String groups=null;

        // Same joining as convertCollection2Str, done inline, so groups is null when the merged
        // scope is empty.
        Iterator iter=allGroupsList!=null?allGroupsList.iterator():null;
        while(iter!=null&&iter.hasNext()){
            String groupId=(String)iter.next();
            groups=groups==null?groupId:groups+","+groupId;
        }

        LogUtil.info("查找组范围为:"+groups);

        LogUtil.info("strWhere"+strWhere);

        LogUtil.info("strLink"+strLink);

        /*
         * 4.构造sql
         */
        String newSql=null;
        // System managers see everyone, an empty scope gets the 1>1 query with no rows, and others
        // get the scoped query.
        if (isSysAdmin) {
            //系统管理员可以返回所有的管理员列表
            newSql ="SELECT * FROM (SELECT DISTINCT SU.ACCOUNT, SU.USER_NAME, f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND,SDA.DEPA_ID,SU.USER_ID FROM SEC_DEP_ADMIN SDA,SEC_USERS SU  WHERE SU.USER_ID = SDA.USER_ID) WHERE 2>1 ";
        }else if (groups==null) {
            //无管理权限的SQL
            newSql ="SELECT * FROM (SELECT DISTINCT SU.ACCOUNT, SU.USER_NAME, f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND,SDA.DEPA_ID,SU.USER_ID FROM SEC_DEP_ADMIN SDA,SEC_USERS SU  WHERE SU.USER_ID = SDA.USER_ID) WHERE 1>1 ";
        }else{
            // Here an administrator is listed if any of their groups falls in the widened scope
            // (IN), rather than all of them as in the edit and delete lists. Example: with scope
            // 1,2,3, an administrator with groups {3,9} is listed.
            newSql =
            "SELECT * FROM (SELECT DISTINCT SU.ACCOUNT,SU.USER_NAME,f_getDepGroupsByUserId(SU.USER_ID) groups_name,SDA.CREATE_USER_NAME,SDA.VALID_IND,SDA.DEPA_ID,SU.USER_ID"+
            " FROM SEC_DEP_ADMIN SDA,SEC_USERS SU,SEC_DEP_ADMIN_DEP SDAD"+
            " WHERE SU.USER_ID = SDA.USER_ID"+
            " AND SDAD.DEPA_ID = SDA.DEPA_ID"+
            " AND SDAD.GROUP_ID IN ("+
            groups+"))"+
            " WHERE 2>1 ";
        }

        //添加查询条件
        newSql=newSql+strWhere;

        newSql=newSql+" order by USER_ID";


        LogUtil.error("根据根据条件获取角色列表sql========"+newSql);

        ls.setSql(newSql);
        // Six titles cover ACCOUNT through VALID_IND plus the action column. DEPA_ID and USER_ID
        // come last in the select and are reached through queryStringCode 6 and 7.
        String[] newTitle={"帐号","姓名","可管理部门","创建者","有效","操作"};
        ls.setTitle(newTitle);
        //编辑主页面，选择后带回当前页面
        ls.setSelfLink("list.do?"+strLink);
        // This list's self link, set just above, has no actionType, unlike the edit and delete
        // lists.
        ls.setOrder(rec.getString("order"),rec.getString("sort"));
        ls.setPageNo(rec.getString("pageNo"));
        //设置图片路径
        ls.setImagePath("../../images/");
        String[] tableTDWidth={"10%","10%","50","10%","5%","15%"};
        ls.setTableTDWidth(tableTDWidth);

        //初始化列表链接的连接、文字、ＪＳing脚本
        String[] actionName=null;
        String[] actionLink=null;
        String[] actionScript=null;
        // Columns 6 and 7 are DEPA_ID and USER_ID in this select order.
        int[] queryStringCode={6,7};
        String[] queryStringName={"DEPA_ID","USER_ID"};
        ls.setQueryStringCode(queryStringCode,queryStringName);
        //设置连接
        actionName=new String[]{"查看","修改","删除"};
        // The three actions are view, edit and delete, each paired with the script at the same
        // index; only delete asks for confirmation.
        actionLink=new String[]{"view.do","edit.do","delete.do"};
        actionScript=new String[]{
                " onclick='openWindowWithWH(this.href,800,600);return false '  ",
                " onclick='openWindowWithWH(this.href,800,600);return false '  ",
                " onclick=' if(confirm(\"是否确认删除此记录\")==true ){  openWindowWithWH(this.href,800,600);return false; }else return false;'"
        };
        ls.setAction(actionName,actionLink);
        ls.setActionScript(actionScript);
        // The row formatter receives both DAOs, the caller's widened groups, the caller's roles
        // and the system-manager flag, so each row can be judged against the same scope the query
        // used.
        ls.setListRowFormat(new DepAdminButtonListRowFormat(depAdminDAO,depAdminRoleDAO,allGroupsList,allRolesList,isSysAdmin));

        return ls;
    }
    /**
     * 将部门集合转换为部门ID列表
     * @param coll
     * @return
     */
    public List convertDeptToIdList(Collection coll){
        // Returns an empty list, never null, for null or empty input. Every element must be a
        // Department, or the cast throws ClassCastException.
        List ids = new ArrayList();
        if(coll != null && !coll.isEmpty()){
            Iterator iter = coll.iterator();
            while(iter.hasNext()){
                ids.add(((Department)iter.next()).getDepartmentID());
            }
        }
        return ids;
    }

}
