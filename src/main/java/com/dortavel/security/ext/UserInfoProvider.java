/*
 * Builds UserInfo objects for a user looked up by account or by id. Basic fields come from
 * sec_users, joined to the user's 人事 group when there is one; then come the user's ancestor
 * groups, the permission codes reached through user, group and post roles, and the permissions of
 * users listed for this user in the devolve table. Two shared structures are cached through
 * EhcacheUtil under keys derived from the runtime class name: a permission tree that expands each
 * directly granted permission to its descendants, and the table of active devolutions. The loaders
 * fill the passed UserInfo in a fixed order, because each step reads fields set by the step before
 * it.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.navigator.node.Node;
import com.dortavel.commons.navigator.node.NodeRepository;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.cache.EhcacheUtil;
import com.dortavel.security.dao.SecurityDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.delegate.SecurityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 提供用户权限相关信息封装的功能实现
 */
public class UserInfoProvider {
    /**
     * Static, so once any instance has run initPermsTree, later constructors skip the preload; the
     * getters still rebuild on a cache miss.
     */
    private static boolean isPermsTreeInit = false;   //权限树是否被加载
    private String cacheKeyOfPermsTree = null;
    private String cacheKeyOfUserDevloveMananger = null;
    private String cacheKeyOfPerms4System = null;

    private SecurityDAO securityDao = null;

    public UserInfoProvider() {
        try {
            // The keys use getClass().getName(), so a subclass gets its own cache entries rather
            // than sharing this class's.
            this.cacheKeyOfPermsTree = getClass().getName() + ".getPermsNodeRepository";
            this.cacheKeyOfUserDevloveMananger = getClass().getName() + ".getUserDevloveManager";
            this.cacheKeyOfPerms4System = getClass().getName() + ".getPerms4System";

            this.securityDao = SecurityDAOFactory.getSecurityDAO();

            // The first constructor pays for the tree and devolve queries; any failure is wrapped
            // in a RuntimeException, so construction fails instead of returning a partly built
            // provider.
            if (!isPermsTreeInit) {
                this.getPermsNodeRepository();
                this.getUserDevloveManager();
            }
        } catch (Exception e) {
            throw new RuntimeException("UserInfoProvider对象初始化异常！", e);
        }
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling single quotes keeps a value inside its SQL literal: O'Neil is sent as
        // 'O''Neil'.
        return value == null ? null : value.replace("'", "''");
    }

    //根据系统名称加载相应的权限列表。
    public synchronized List getPerms4System(String systemName) throws GeneralFailureException {
        // On a miss the loaded list is cached as it came back, and only the returned copy is
        // de-duplicated. A hit returns a de-duplicated copy of the cached list. The HashSet pass drops order.
        List si = (List) EhcacheUtil.getCacheElement(cacheKeyOfPerms4System, systemName);
        if (si == null) {
            List permList = this.initPerms4System(systemName);
            //进行去冗余处理
            Set cleanPerms = new HashSet(permList);
            return new ArrayList(cleanPerms);
        } else {
            return new ArrayList(new HashSet(si));
        }
    }

    private List initPerms4System(String systemName) throws GeneralFailureException {
        // The system name is used as the role name in the SecurityUtil lookup.
        List permsList = SecurityUtil.getInstance().getAllPermissionCodeListByRoleName(systemName);
        EhcacheUtil.setCacheElement(cacheKeyOfPerms4System, systemName, permsList);
        return permsList;
    }


    /**
     * 加载指定用户的用户信息。
     * 1、用户基本归属信息
     * 2、用户直接关联机构ID、人事机构ID、上级机构ID（4级）
     * 3、用户所有拥有的权限ID、对应的请求路径模式
     * @param userAccount
     * @return
     */
    public UserInfo getUserInfoByUserAccount(String userAccount) throws GeneralFailureException {
        // Only the account is preset, so the user id stays null when neither basic query finds a
        // row, and that is what the check below tests.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(userAccount);

        this.loadBasicUserInfoByAccount(userInfo);

        if (userInfo == null || userInfo.getUserID() == null || "".equals(userInfo.getUserID())) {
            if (LogUtil.isInfoEnabled())
                LogUtil.info("该用户不存在:" + userAccount);
            return null;
        } else {
            // Order matters: loadAllRelPerms reads the groups that loadAllRelGroups sets, and
            // loadDevolvedPerms merges into the list that loadAllRelPerms sets.
            this.loadAllRelGroups(userInfo);
            this.loadAllRelPerms(userInfo);
            this.loadDevolvedPerms(userInfo);

            //生成用户的所有权限ID。
            Set permsSet = new HashSet();
            permsSet.addAll(userInfo.getUserPermList());
            userInfo.setUserPermList(new ArrayList(permsSet));
            return userInfo;
        }
    }

    /**
     * 根据用户ID获取用户信息
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo getUserInfoUserId(String userId) throws GeneralFailureException {
        // The id is preset, so loadBasicUserInfoByUserId must clear it on a miss for the check
        // below to return null.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserID(userId);

        this.loadBasicUserInfoByUserId(userInfo);

        if (userInfo == null || userInfo.getUserID() == null || "".equals(userInfo.getUserID()))
            return null;
        else {
            this.loadAllRelGroups(userInfo);
            this.loadAllRelPerms(userInfo);
            this.loadDevolvedPerms(userInfo);
            return userInfo;
        }
    }

    /**
     * 得到用户信息,不加载该用户所代理用户的权限
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo getUserInfoUserIdWithoutDevlove(String userId) throws GeneralFailureException {
        // This skips loadDevolvedPerms, so the result holds only the user's own group, post and
        // role permissions. loadDevolvedPerms calls it for each listed user, which limits
        // devolution to a single step.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserID(userId);

        this.loadBasicUserInfoByUserId(userInfo);
        if (userInfo == null || userInfo.getUserID() == null || "".equals(userInfo.getUserID()))
            return null;
        else {
            this.loadAllRelGroups(userInfo);
            this.loadAllRelPerms(userInfo);
            return userInfo;
        }
    }

    /**
     * 加载指定用户的主要归属信息
     * @param userInfo
     */
    private void loadBasicUserInfoByAccount(UserInfo userInfo) throws GeneralFailureException {
        // The first query joins the user's 人事 group and uses the first row returned. With no such
        // group, the fallback reads sec_users alone and leaves the group fields unset.
        String sql = "select * from sec_users u,sec_user_group_rel ug,sec_groups g where u.user_id=ug.user_id and ug.group_id=g.group_id and ug.type='人事' and u.account='" + escapeSql(userInfo.getUserAccount()) + "' ";
        Row row = securityDao.findFirstRecord(sql);
        if (row != null) {
            setBasicUserInfo(userInfo, row);
        } else {
            sql = "select * from sec_users where account='" + escapeSql(userInfo.getUserAccount()) + "' ";
            row = securityDao.findFirstRecord(sql);
            if (row != null) {
                setBasicUserInfoWithoutGroupInfo(userInfo, row);
            }
        }
    }

    /**
     * 加载指定用户的主要归属信息
     * @param userInfo
     *
     */
    private void loadBasicUserInfoByUserId(UserInfo userInfo) throws GeneralFailureException {
        String sql = "select * from sec_users u,sec_user_group_rel ug,sec_groups g where u.user_id=ug.user_id and ug.group_id=g.group_id and ug.type='人事' and u.user_id='" + escapeSql(userInfo.getUserID()) + "' ";
        Row row = securityDao.findFirstRecord(sql);
        if (row != null) {
            setBasicUserInfo(userInfo, row);
        } else {
            sql = "select * from sec_users  where user_id='" + escapeSql(userInfo.getUserID()) + "' ";
            row = securityDao.findFirstRecord(sql);
            if (row != null) {
                setBasicUserInfoWithoutGroupInfo(userInfo, row);
            } else {
                // Clearing the preset id is how a missing user is signalled to the callers.
                userInfo.setUserID(null);
            }
        }
    }

    /**
     * Same as setBasicUserInfo, minus the group id, group name, leader flag and bureau, which only
     * the joined tables supply.
     */
    private void setBasicUserInfoWithoutGroupInfo(UserInfo userInfo, Row row) throws GeneralFailureException {
        userInfo.setUserID(row.getString("USER_ID"));
        userInfo.setUserAccount(row.getString("ACCOUNT"));

        userInfo.setUserName(row.getString("USER_NAME"));
        userInfo.setHrUserID(row.getString("HR_USER_ID"));

        userInfo.setNickName(row.getString("NICK_NAME"));
        userInfo.setOfficeTel(row.getString("OFFICE_PHONE"));

        userInfo.setMobileTel(row.getString("MOBILE1"));
        userInfo.setEmail(row.getString("EMAIL"));
        userInfo.setImAccount(row.getString("IM_ACCOUNT"));

        userInfo.setEmpNo(row.getString("EMP_EMPNO"));
    }

    private void setBasicUserInfo(UserInfo userInfo, Row row) throws GeneralFailureException {
        userInfo.setUserID(row.getString("USER_ID"));
        userInfo.setUserAccount(row.getString("ACCOUNT"));

        userInfo.setUserName(row.getString("USER_NAME"));
        userInfo.setHrUserID(row.getString("HR_USER_ID"));

        userInfo.setOrganID(row.getString("GROUP_ID"));
        userInfo.setOrganName(row.getString("GROUP_NAME"));
        // Only the string "1" marks a leader; any other value, null included, gives false.
        userInfo.setOrganLeader("1".equals(row.getString("IS_LEADER")));

        userInfo.setNickName(row.getString("NICK_NAME"));
        userInfo.setOfficeTel(row.getString("OFFICE_PHONE"));

        userInfo.setMobileTel(row.getString("MOBILE1"));
        userInfo.setEmail(row.getString("EMAIL"));
        userInfo.setRelBureau(row.getString("BUREAU"));
        userInfo.setImAccount(row.getString("IM_ACCOUNT"));

        userInfo.setEmpNo(row.getString("EMP_EMPNO"));
    }

    /**
     * 加载指定用户有关联的所有上级机构ID
     * @param userInfo
     */
    private void loadAllRelGroups(UserInfo userInfo) throws GeneralFailureException {
        // Four self-joins of sec_group_rel walk four parent links upward from each 人事 or 业务 group
        // of the user. A row exists only where such a four-link chain ends at one of those groups,
        // and it lists the four parents and the group itself.
        String sql = "select gr1.parent_id gr1_parent_id,gr2.parent_id gr2_parent_id,gr3.parent_id gr3_parent_id,gr4.parent_id gr4_parent_id,gr4.child_id gr4_child_id from sec_group_rel gr1,sec_group_rel gr2,sec_group_rel gr3,sec_group_rel gr4 " +
                     "where  gr2.parent_id=gr1.child_id and gr3.parent_id=gr2.child_id and gr4.parent_id=gr3.child_id  and gr4.child_id in (" +
                     "select group_id from sec_user_group_rel where TYPE in ('人事','业务') and user_id='" + escapeSql(userInfo.getUserID()) + "')";
        Set allRelGroups = new HashSet();

        List list = securityDao.findRecords(sql);
        for (int i = 0; i < list.size(); i++) {
            Row row = (Row) list.get(i);

            // j runs over the five selected columns by position, so every level of each chain
            // lands in the set, with repeats collapsed.
            for (int j = 1; j <= 5; j++) {
                allRelGroups.add(row.getString(j));
            }
        }

        // loadAllDirectRelPerms reads this set, so it must be filled first.
        userInfo.setRelGroups(allRelGroups);
    }

    /**
     * 加载指定用户有关联的所有上级权限ID
     * @param userInfo
     */
    private void loadAllRelPerms(UserInfo userInfo) throws GeneralFailureException {
        //首先获取与用户有直接关系的权限
        Collection allDirectRelPerms = loadAllDirectRelPerms(userInfo);

        List allPerms = loadAllPermsByDirectPerms(allDirectRelPerms);

        userInfo.setUserPermList(allPerms);
    }

    /**
     * Expands the direct permission ids through the cached tree. Each id's node and the nodes its
     * getProgeniture returns are collected, and their names, which initPermsTree fills from
     * perm_code, are then de-duplicated. Example: direct id 10 with children 11 and 12 yields the
     * codes of 10, 11 and 12, so the user's list holds codes, not ids.
     */
    private List loadAllPermsByDirectPerms(Collection allDirectRelPerms) throws
            GeneralFailureException {
        NodeRepository repository = this.getPermsNodeRepository();

        Collection allPerms = new ArrayList();
        for (Iterator iterator = allDirectRelPerms.iterator(); iterator.hasNext(); ) {
            String nodeId = (String) iterator.next();

            Node node = repository.getNode(nodeId);
            allPerms.add(node);
            allPerms.addAll(node.getProgeniture());
        }

        Set perms = new HashSet();
        for (Iterator iterator = allPerms.iterator(); iterator.hasNext(); ) {
            Node node = (Node) iterator.next();
            perms.add(node.getName());
        }

        return new ArrayList(perms);
    }

    /**
     * Returns the user's 岗位 group ids together with the general_position_id of each of those
     * groups, so roles bound to the general position also apply. A missing id yields an empty set
     * without running a query.
     */
    private Collection loadPostAndCommonPostID(UserInfo userInfo) throws GeneralFailureException {
        if (userInfo == null || userInfo.getUserID() == null || "".equals(userInfo.getUserID()))
            return new HashSet();

        Collection postGroups = new HashSet();
        String sql2 = "select distinct post_id from  ( "
                      + " select  general_position_id post_id from sec_groups "
                      + " where type='岗位' and group_id in ( "
                      + " select group_id from sec_user_group_rel where user_id='"
                      + escapeSql(userInfo.getUserID()) + "' and type='岗位') "
                      + " ) "
                      + " union "
                      + " ( "
                      + " select group_id post_id from sec_user_group_rel where user_id='"
                      + escapeSql(userInfo.getUserID()) + "' and type='岗位' "
                      + " ) ";
        List list1 = securityDao.findRecords(sql2);
        // The null test treats an absent result as having no posts.
        for (int i = 0; list1 != null && i < list1.size(); i++) {
            Row row = (Row) list1.get(i);
            postGroups.add(row.getString(1));
        }
        return postGroups;

    }

    /**
     * 加载用户与之直接关系的权限
     * 注意：这里得到并非所有最小的子权限，只是与用户直接关系的，
     * 对于直接具有第二，或者第三级权限的获取其部分属下的最小子权限，如对于管理身份，而不是所有与用户相关的最小权限
     * @param userInfo
     * @return
     */
    private Collection loadAllDirectRelPerms(UserInfo userInfo) throws GeneralFailureException {

        Collection allRelGroups = userInfo.getRelGroups();
        Collection postGroups = this.loadPostAndCommonPostID(userInfo);

        // allGroups is the same set object as postGroups, so the related groups are added into the
        // set that loadPostAndCommonPostID created fresh for this call.
        Collection allGroups = postGroups;
        allGroups.addAll(allRelGroups);

        // Roles come from direct user grants and from grants to any of the collected groups; the
        // distinct perm ids of those roles are returned.
        String sql = "select distinct perm_id from sec_role_perm_rel where role_id in ( select distinct role_id from (select role_id from sec_user_role_rel where user_id='" + escapeSql(userInfo.getUserID()) + "') " +
                     "union (select role_id from sec_group_role_rel  where group_id in ("
                     + CollectionUtils.collectToString(allGroups) + ")) )";

        Collection collection = new ArrayList();
        // With no groups, the query drops the group branch, so no empty IN list is sent to the
        // database.
        if (allGroups == null || allGroups.isEmpty()) {
            sql = "select distinct perm_id from sec_role_perm_rel where role_id in ( select distinct role_id from (select role_id from sec_user_role_rel where user_id='" + escapeSql(userInfo.getUserID()) + "') )";

            List list = securityDao.findRecords(sql);
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                Row row = (Row) iterator.next();
                collection.add(row.getString("PERM_ID"));
            }
        } else {
            List list = securityDao.findRecords(sql);
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                Row row = (Row) iterator.next();
                collection.add(row.getString("PERM_ID"));
            }
        }
        return collection;
    }

    /**
     * 判断用户是否被其它用户授权,是否代理其它用户的权限,
     * 如果是，将其它用户具有的权限也加载
     * @param userInfo
     */
    private void loadDevolvedPerms(UserInfo userInfo) throws GeneralFailureException {
        // Each id that udm lists for this user adds that user's own permissions. Using
        // getUserInfoUserIdWithoutDevlove keeps the merge to one step, so chains and cycles of
        // devolution do not recurse.
        UserDevloveManager udm = this.getUserDevloveManager();
        Collection devUserIds = udm.getDevloveList(userInfo.getUserID());

        // A null list leaves the permission list and the devolved ids as earlier steps set them.
        if (devUserIds == null)
            return;

        userInfo.setDevolveUserIDs(new ArrayList(devUserIds));

        //加载被代理用户的权限
        Set perms = new HashSet();
        perms.addAll(userInfo.getUserPermList());

        for (Iterator iterator = devUserIds.iterator(); iterator.hasNext(); ) {
            String userId = (String) iterator.next();
            UserInfo withoutDevloveUserInfo = this.getUserInfoUserIdWithoutDevlove(userId);
            // Listed users that no longer resolve are skipped.
            if (withoutDevloveUserInfo != null)
                perms.addAll(withoutDevloveUserInfo.getUserPermList());
        }
        userInfo.setUserPermList(new ArrayList(perms));
    }

    /**
     * Synchronized on this instance, so concurrent callers of one provider do not both rebuild the
     * tree on a miss; separate instances each use their own lock.
     */
    private synchronized NodeRepository getPermsNodeRepository() throws GeneralFailureException {
        Object element = EhcacheUtil.getCacheElement(cacheKeyOfPermsTree);
        if(element!=null){
            return (NodeRepository) element;
        }else{
            return this.initPermsTree();
        }
    }

    /**
     * 加载权限树
     * @throws GeneralFailureException
     * @return NodeRepository
     */
    public NodeRepository initPermsTree() throws GeneralFailureException {
        // The flag is set before the query runs, so it stays true even if loading throws.
        isPermsTreeInit = true;
        // perm_code becomes the node name, which is what user permission lists end up holding.
        String sql = "select perm.perm_id node_id, perm.perm_code node_name, perm.parent_id parent_id " +
                     "from sec_permissions perm order by perm.parent_id,perm.perm_id ";

        List list = securityDao.findRecords(sql);
        NodeRepository np = new NodeRepository();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Row row = (Row) iter.next();
            Node node = new Node();
            node.setId(row.getString("node_id"));
            node.setParentId(row.getString("parent_id"));
            node.setName(row.getString("node_name"));

            np.addNode(node);
        }
        np.orderby(); //将元素排序

        EhcacheUtil.setCacheElement(cacheKeyOfPermsTree, np);
        return np;
    }


    /**
     * Synchronized like getPermsNodeRepository, so one instance rebuilds the devolve table at most
     * once per miss.
     */
    private synchronized UserDevloveManager getUserDevloveManager() throws GeneralFailureException {
        Object element = EhcacheUtil.getCacheElement(cacheKeyOfUserDevloveMananger);
        if(element!=null){
            return (UserDevloveManager)element;
        }else{
            return this.initUserDevloveManager();
        }
    }

    /**
     * 加载权限代理
     * @throws GeneralFailureException
     * @return UserDevloveManager
     */
    public UserDevloveManager initUserDevloveManager() throws GeneralFailureException {
        UserDevloveManager udm = new UserDevloveManager();

        // Only grants whose date range covers the database's current time and that have not been
        // withdrawn are loaded; the cached manager keeps this snapshot until the cache entry is
        // rebuilt.
        String sql = "select from_user_id,to_user_id from SEC_USER_PERM_DEVOLVE where effect_from_date<=sysdate and effect_to_date>=sysdate and been_withdrew = 'N' ";

        List devolveList = securityDao.findRecords(sql);
        for (Iterator iterator = devolveList.iterator(); iterator.hasNext(); ) {
            Row row = (Row) iterator.next();
            // The arguments are passed as from-user, then to-user; which side getDevloveList looks
            // up is left to UserDevloveManager.
            udm.addDevloves(row.getString("FROM_USER_ID"), row.getString("TO_USER_ID"));
        }

        EhcacheUtil.setCacheElement(cacheKeyOfUserDevloveMananger, udm);
        return udm;
    }


}
