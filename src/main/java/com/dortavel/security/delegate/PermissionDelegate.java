/*
 * Exposes permission lookups and moves permission-centred security data between databases as XML.
 * Most single lookups pass straight to the PermissionDAO, which the constructor also stores in the
 * inherited dao field. Export starts from one permission and collects its subtree and its
 * ancestors. It can also pull in the roles, users and groups tied to them, then writes one
 * exportData.xml into a freshly cleared export folder. Import reads a file from the import folder
 * and recreates records in dependency order: permissions, roles, users, role and user links,
 * groups, posts, then relations. Records are matched by code, name or account, and a map from
 * exported group ids to local ids is filled early and read by every later group relation step.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.config.ConfigUtil;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.dao.PermissionDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.util.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * Service layer for permissions plus the XML export and import of permission trees with their
 * related roles, users and groups. It creates the other delegates it needs inside each call, and
 * its only instance field of its own is the DAO.
 */
public class PermissionDelegate extends SecurityDelegate
{
    /**
     * Import and export log each created or skipped record at debug level. Lookups whose failures
     * are swallowed during export are logged at error level.
     */
    private static final Logger logger = Logger.getLogger (PermissionDelegate.class);

    /**
     * Same DAO object that the constructor also puts into the inherited dao field;
     * permission-specific calls such as findRecords, create and exportToXML go through this typed
     * reference.
     */
    private PermissionDAO       permissionDAO;

    public PermissionDelegate () {
        // The factory supplies the DAO once per delegate instance, so each new PermissionDelegate
        // works with whatever DAO the factory hands out at that moment.
        permissionDAO = SecurityDAOFactory.getPermissionDAO ();
        // Storing it in super.dao as well lets code that goes through the inherited field, such as
        // the getColValue call in getPermIDByPermCode, reach the same permission DAO.
        super.dao = permissionDAO;
    }

    /**
     * 取得权限树
     * @param permissionInfo
     * @return
     * @throws GeneralFailureException
     */
    public String getPermissionTree (DataRecord permissionInfo) throws GeneralFailureException
    {
        // Pure delegation; the shape of the returned tree string and the keys read from
        // permissionInfo are decided by the DAO.
        return permissionDAO.getPermissionTree (permissionInfo);
    }

    /**
     * 根据权限ID取得关联用户信息
     * @param permInfo
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getUserListByPermID (DataRecord permInfo) throws GeneralFailureException
    {
        // Pure delegation; which keys permInfo must carry to identify the permission is decided by
        // the DAO's query.
        return permissionDAO.getUserListByPermID (permInfo);
    }

    /**
     * Method: getPermIDByPermCode 根据权限编码取得相应的权限ID 参数 PERM_CODE 权限编码
     * @param permCode
     * @return
     * @throws GeneralFailureException
     */
    public String getPermIDByPermCode (String permCode) throws GeneralFailureException
    {
        // 转义单引号，防止SQL注入
        String safeCode = permCode == null ? null : permCode.replace ("'", "''");
        // Doubling each quote keeps the whole code inside the SQL string literal, so a code of a'b
        // is searched as perm_code='a''b'. The method returns whatever single column value
        // getColValue produces for that query.
        String sql = "select perm_id from sec_permissions where perm_code='" + safeCode + "'";
        // Runs through the inherited dao field, which the constructor pointed at the permission
        // DAO.
        return dao.getColValue (sql);
    }

    /**
     * 根据权限ID取得关联组信息
     * @param permInfo
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getGroupListByPermID (DataRecord permInfo) throws GeneralFailureException {
        // Pure delegation to the DAO, mirroring getUserListByPermID for groups.
        return permissionDAO.getGroupListByPermID (permInfo);
    }

    /**
     * 删除权限记录
     * @param info
     * @return int
     * @exception GeneralFailureException
     */
    public int delete (DataRecord info) throws GeneralFailureException
    {
        // Deletion rules, such as what happens to child permissions or role links, live in the
        // DAO.
        return permissionDAO.delete (info);
    }

    /**
     * Method: exportToXML 根据权限ID导出相关记录
     * @param rec
     * @throws GeneralFailureException 参数 PERM_ID 权限树的结点id
     */
    public void exportToXML (DataRecord rec) throws GeneralFailureException
    {
        // Unlike exportPermAndRalationDataToXML, this writes nothing itself and returns no path;
        // the output location is up to the DAO.
        permissionDAO.exportToXML (rec);
    }

    /**
     * Method: exportPermAndRalationDataToXML 导出与权限相关的数据，包括权限、角色、用户、组织及其关联关系
     * @param rec
     * @return String 导出文件的路径
     * @throws GeneralFailureException
     */
    public String exportPermAndRalationDataToXML (DataRecord rec) throws GeneralFailureException {
        // The subtree rows carry a parent_code column from the self-join in
        // getChilldPermWithParent. The document comment below names that code as the portable
        // parent key, because row ids change between databases.
        List permList = getChilldPermWithParent (rec.getString ("PERM_ID"));
        RoleDelegate role = new RoleDelegate ();
        UserDelegate delegate = new UserDelegate ();
        // The whole document is built in memory. Nothing touches the disk until getExportDir
        // clears the export folder and the document is serialized at the end.
        Document doc = DocumentFactory.getInstance ().createDocument ();
        doc.addComment ("由于数据表ID在不同数据库之间导出导入时。表ID存在变\n化或冲突。所以各表唯一标识及关联关系通过以下字段确定\n"
                        + "permission(权限表)->parentCode(权限码)\n" + "role(角色表)->roleName(角色名)\n"
                        + "user(用户表)->account(帐号)\n" + "group(组织表)->groupName（组织名称)，需要注意存在同名的岗位，\n"
                        + "所以组织中如果包含岗位的话，就需要关联岗位的上级组织一起来考虑了。");// 文档备注
        Element rootElement = doc.addElement ("securityData");
        String fileName = "";

        // 导出权限信息
        rootElement.addComment ("权限数据");
        // permId and parentId are still written, because the importer links imported permissions
        // into a tree by these exported ids before matching them to local rows by code or name.
        Element perms = rootElement.addElement ("permissionData");
        for(int i = 0; i < permList.size (); i++){
            Row row = (Row) permList.get (i);
            Element permElement = perms.addElement ("permission");
            permElement.addElement ("permId").addText (row.getString ("PERM_ID"));// 此处记录了权限ID
            permElement.addElement ("parentId").addText (row.getString ("PARENT_ID"));
            permElement.addElement ("permName").addText (row.getString ("PERM_NAME"));
            permElement.addElement ("permCode").addText (row.getString ("PERM_CODE"));
            permElement.addElement ("parentCode").addText (row.getString ("parent_code"));
            permElement.addElement ("PermType").addText (row.getString ("PERM_TYPE"));
            permElement.addElement ("turn").addText (row.getString ("TURN"));
            permElement.addElement ("remark").addText (row.getString ("remark"));
        }
        // Ancestors go into the same permissionData element so that, on import, getRootNode can
        // hang the subtree under its chain of parents and start from the topmost one.
        List parentPermList = getParentPermByPermId (rec.getString ("PERM_ID"));
        for(int i = 0; parentPermList != null && i < parentPermList.size (); i++){
            Row row = (Row) parentPermList.get (i);
            // The marker comment is added before the first ancestor row, even when that row is the
            // requested permission and is skipped below.
            if(i == 0){
                perms.addComment ("权限数据的父权限结点");
            }
            if(!row.getString ("PERM_ID").equals (rec.getString ("PERM_ID"))){
                // 父权限结点也导出，当前权限本身已在上面导出
                Element permElement = perms.addElement ("permission");
                permElement.addElement ("permId").addText (row.getString ("PERM_ID"));
                permElement.addElement ("parentId").addText (row.getString ("PARENT_ID"));
                permElement.addElement ("permName").addText (row.getString ("PERM_NAME"));
                permElement.addElement ("permCode").addText (row.getString ("PERM_CODE"));
                permElement.addElement ("parentCode").addText (row.getString ("parent_code"));
                permElement.addElement ("PermType").addText (row.getString ("PERM_TYPE"));
                permElement.addElement ("turn").addText (row.getString ("TURN"));
                permElement.addElement ("remark").addText (row.getString ("remark"));
            }
        }

        // 把角色的信息导出
        List roleList = null;
        // Each section is opt-in and the flag must hold its own name, for example ROLE=ROLE. With
        // any other value, or none, roleList stays null.
        if(rec.getString ("ROLE") != null && rec.getString ("ROLE").equals ("ROLE")){
            roleList = role.exportRoleToXmlByPerm (permList, rootElement);
        }

        // 导出用户信息
        List userList = null;
        if(rec.getString ("USER") != null && rec.getString ("USER").equals ("USER")){
            // Users are looked up from the exported roles rather than from the permissions
            // directly, so this section follows whatever the ROLE step produced.
            userList = delegate.exportUserToXMLByRoles (roleList, rootElement);
        }

        // 导出组织
        Map groupMap = new HashMap ();
        // The steps build groupMap, keyed by GROUP_ID, in a set order. Roles and users seed it,
        // descendants come next, then the general posts referenced by any of those, and ancestors
        // last so the parents of the added general posts are covered too. Each step only adds ids
        // that are not yet in the map.
        if(rec.getString ("GROUP") != null && rec.getString ("GROUP").equals ("GROUP")){
            // 1.获取组织的方式有两种：1.通过角色关联组织，2.用户关联组织
            getGroupsByRoles (roleList, groupMap);
            if(userList != null){
                // A null userList means the USER section was not selected, so only role-linked
                // groups seed the map.
                getGroupsByUsers (userList, groupMap);
            }
            // 2.取得所有结点的后代结点
            getAllChildGroups (groupMap);
            // 3.获取组织关联的通用岗位信息
            getGeneralPostIdByGroups (groupMap);
            // 4.取得所有结点的父结点
            getAllParentGroups (groupMap);
            // 5.导出所有的组织数据
            List groupIds = getGroupIds (groupMap);
            GroupGroupDelegate ggd = new GroupGroupDelegate ();
            // The relation sections below store raw exported group ids. On import they only
            // resolve for groups present in groupData, which fill oldMapNewGroupId.
            exportGroupsToXML (rootElement, groupMap);
            // 5.导出所有组织的关联数据
            exportGroupGroupRelToXMLByGroups (rootElement, groupIds, ggd);
            // 6.导出部门与角色的关联关系
            exportGroupRoleRelToXMLByRoles (rootElement, roleList);
            // 7.导出用户与组织的关联关系记录,导出最初用户记录对应的关联关系
            exportUserGroupRelToXMLByUsers (rootElement, userList);
        }
        try{
            // getExportDir deletes every file already in the export folder, so each export
            // replaces the previous exportData.xml. The returned path tells the caller where to
            // read the file.
            fileName = getExportDir () + "/" + "exportData.xml";
            XmlUtil.serializeToXML (doc, fileName);
        }catch(Exception e){
            // Directory or serialization errors of any type are wrapped in GeneralFailureException
            // with the original as cause.
            throw new GeneralFailureException ("把权限数据转换为xml文件时出错！", e);
        }
        return fileName;
    }

    /**
     * Method: getAllChildGroups 把groupMap中所有组织的后代组织加入groupMap
     * @param groupMap
     * @throws GeneralFailureException
     */
    private void getAllChildGroups (Map groupMap) throws GeneralFailureException {
        // The map keys are the group ids seeded from roles and users, and they form the starting
        // set for SecurityUtil's descendant search.
        Set set = groupMap.keySet ();
        Iterator iter = set != null ? set.iterator () : null;
        List groups = new ArrayList ();
        while(iter != null && iter.hasNext ()){
            groups.add (iter.next ());
        }
        // SecurityUtil returns ids only. The loop below loads full rows for them in one
        // GroupDelegate call.
        Collection col = SecurityUtil.getInstance ().getAllChildGroupsByGroups (groups);
        groups = new ArrayList (col);
        if(groups != null && groups.size () > 0){
            groups = new GroupDelegate ().getGroupsByGroupIDs (groups);
            for(int i = 0; groups != null && i < groups.size (); i++){
                Row row = (Row) groups.get (i);
                String id = row.getString ("GROUP_ID");
                // Rows already in the map are kept as they are; only ids not present yet are
                // added.
                if(!groupMap.containsKey (id)){
                    groupMap.put (id, row);
                }
            }
        }
    }

    /**
     * Method: exportGroupsToXML
     * @param rootElement
     * @param groupMap
     */
    private void exportGroupsToXML (Element rootElement, Map groupMap) {
        // One group element is written per map value, in HashMap iteration order. Import does not
        // depend on this order, because posts are re-sorted by their relations in sortPostObjs.
        rootElement.addComment ("组织数据");
        Element groups = rootElement.addElement ("groupData");
        Collection coll = groupMap != null ? groupMap.values () : null;
        Iterator iter = coll != null ? coll.iterator () : null;
        while(iter != null && iter.hasNext ()){
            Row row = (Row) iter.next ();
            Element groupElement = groups.addElement ("group");
            groupElement.addElement ("groupId").addText (row.getString ("GROUP_ID"));
            groupElement.addElement ("groupName").addText (row.getString ("GROUP_NAME"));
            groupElement.addElement ("groupNo").addText (row.getString ("GROUP_NO"));
            groupElement.addElement ("email").addText (row.getString ("EMAIL"));
            groupElement.addElement ("type").addText (row.getString ("TYPE"));
            groupElement.addElement ("remark").addText (row.getString ("REMARK"));
            groupElement.addElement ("turn").addText (row.getString ("TURN"));
            groupElement.addElement ("fax").addText (row.getString ("FAX"));
            groupElement.addElement ("hrGroupId").addText (row.getString ("HR_GROUP_ID"));
            // The element named generalPositionName actually holds the GENERAL_POSITION_ID value,
            // an exported group id. initGroupInfo reads it back into GENERAL_POSITION_ID, and the
            // post import maps it through oldMapNewGroupId.
            groupElement.addElement ("generalPositionName").addText (row.getString ("GENERAL_POSITION_ID"));
            groupElement.addElement ("bureau").addText (row.getString ("BUREAU"));
        }

    }

    /**
     * Method: exportGroupGroupRelToXMLByGroups
     * @param rootElement
     * @param groupIds
     * @param ggd
     * @throws GeneralFailureException
     */
    private void exportGroupGroupRelToXMLByGroups (Element rootElement, List groupIds, GroupGroupDelegate ggd)
                    throws GeneralFailureException {
        // Both ends of each relation are exported group ids; the importer maps them through
        // oldMapNewGroupId before comparing with local relations.
        List groupRels = ggd.getGroupsRelByGroupIDs (groupIds);
        rootElement.addComment ("组织与组织关联数据");
        Element groupGroupRel = rootElement.addElement ("groupGroupRel");
        for(int i = 0; groupRels != null && i < groupRels.size (); i++){
            Row row = (Row) groupRels.get (i);
            Element rel = groupGroupRel.addElement ("rel");
            rel.addElement ("parentId").addText (row.getString ("PARENT_ID"));
            rel.addElement ("childId").addText (row.getString ("CHILD_ID"));
            rel.addElement ("type").addText (row.getString ("TYPE"));
            rel.addElement ("turn").addText (row.getString ("TURN"));
            rel.addElement ("remark").addText (row.getString ("REMARK"));
        }

    }

    /**
     * Method: exportGroupRoleRelToXMLByRoles
     * @param rootElement
     * @param roleList
     */
    private void exportGroupRoleRelToXMLByRoles (Element rootElement, List roleList) {
        // Relations are selected by role id, but each rel element carries ROLE_NAME rather than
        // the id, because the importer resolves roles by name through roleNameIdMap.
        List groupRoleRel = getGroupRoleRelByRoles (getRoleIds (roleList));
        rootElement.addComment ("组织与角色关联数据");
        Element groupRoleRelEle = rootElement.addElement ("groupRoleRel");
        for(int i = 0; groupRoleRel != null && i < groupRoleRel.size (); i++){
            Row row = (Row) groupRoleRel.get (i);
            Element rel = groupRoleRelEle.addElement ("rel");
            // Role names must be unique in the target database for this link to land on the
            // intended role.
            rel.addElement ("roleName").addText (row.getString ("ROLE_NAME"));
            rel.addElement ("groupId").addText (row.getString ("GROUP_ID"));
            rel.addElement ("creatorId").addText (row.getString ("CREATOR_ID"));
            rel.addElement ("remark").addText (row.getString ("REMARK"));
        }
    }

    /**
     * Method: exportUserGroupRelToXMLByUsers
     * @param rootElement
     * @param userList
     */
    private void exportUserGroupRelToXMLByUsers (Element rootElement, List userList) {
        // User ids pick the relations, while each rel stores ACCOUNT, which the importer turns
        // back into a local user id through userAccountIdMap.
        List users = getUserIds (userList);
        List userGroupRel = getUserGroupRelByUsers (users);
        rootElement.addComment ("用户与组织关联数据");
        Element userGroupRelEle = rootElement.addElement ("userGroupRel");
        for(int i = 0; userGroupRel != null && i < userGroupRel.size (); i++){
            Row row = (Row) userGroupRel.get (i);
            Element rel = userGroupRelEle.addElement ("rel");
            rel.addElement ("account").addText (row.getString ("ACCOUNT"));
            rel.addElement ("groupId").addText (row.getString ("GROUP_ID"));
            rel.addElement ("type").addText (row.getString ("TYPE"));
            rel.addElement ("dutyName").addText (row.getString ("DUTY_NAME"));
            rel.addElement ("turn").addText (row.getString ("TURN"));
            rel.addElement ("remark").addText (row.getString ("REMARK"));
            rel.addElement ("isLeader").addText (row.getString ("IS_LEADER"));
            rel.addElement ("isAddresslist").addText (row.getString ("IS_ADDRESSLIST"));
        }
    }

    /**
     * Method: getGroupIds 取得groupMap中的所有组织ID
     * @param groupMap
     * @return List
     */
    private List getGroupIds (Map groupMap) {
        // Reads GROUP_ID from the row values rather than using the keys. In this class every value
        // is stored under its own GROUP_ID, so both give the same ids.
        Collection coll = groupMap != null ? groupMap.values () : null;
        Iterator iter = coll != null ? coll.iterator () : null;
        List groupIds = new ArrayList ();
        while(iter != null && iter.hasNext ()){
            Row row = (Row) iter.next ();
            String groupId = row.getString ("GROUP_ID");
            groupIds.add (groupId);
        }
        return groupIds;
    }

    /**
     * Method: getAllParentGroups 取得组信息的所有父结点信息
     * @param groupMap
     */
    private void getAllParentGroups (Map groupMap) {
        // Ancestor ids of every collected group are fetched in one call. Only ids missing from the
        // map are then loaded, so the put below needs no second containsKey check.
        List groupIds = getGroupIds (groupMap);
        List newParentIds = new ArrayList ();
        try{
            Collection parentGroupIds = SecurityUtil.getInstance ().getAllParentGroupsByGroups (groupIds);
            Iterator parentIter = parentGroupIds != null ? parentGroupIds.iterator () : null;
            while(parentIter != null && parentIter.hasNext ()){
                String groupId = (String) parentIter.next ();
                if(!groupMap.containsKey (groupId)){
                    newParentIds.add (groupId);
                }
            }
            if(newParentIds.size () > 0){
                GroupDelegate gd = new GroupDelegate ();
                List newGroups = gd.getGroupsByGroupIDs (newParentIds);
                for(int i = 0; newGroups != null && i < newGroups.size (); i++){
                    Row row = (Row) newGroups.get (i);
                    String groupId = row.getString ("GROUP_ID");
                    groupMap.put (groupId, row);
                }
            }
        }catch(GeneralFailureException e){
            // A lookup failure is logged and swallowed, and the export continues with the groups
            // gathered so far, minus their ancestors.
            logger.error ("查找组织的所有父结点信息出错" + e);
        }

    }

    /**
     * Method: getGeneralPostIdByGroups 把map中岗位关联的通用岗位信息也加入map
     * @param groupMap
     */
    private void getGeneralPostIdByGroups (Map groupMap) {
        // The values scanned here are those present when the method starts; general-post rows it
        // adds are not scanned again for further general posts.
        Collection groupList = groupMap.values (); // group的信息
        Map generalPostIdMap = new HashMap ();
        Iterator iter = groupList != null ? groupList.iterator () : null;
        while(iter != null && iter.hasNext ()){
            Row groupRow = (Row) iter.next ();
            String generalPostId = groupRow.getString ("GENERAL_POSITION_ID");
            // generalPostIdMap serves as a set, so if three posts share general post G, G is
            // fetched once; empty ids and ids already exported are skipped.
            if(generalPostId != null && !("").equals (generalPostId) && !groupMap.containsKey (generalPostId)
               && !generalPostIdMap.containsKey (generalPostId)){
                generalPostIdMap.put (generalPostId, generalPostId);
            }
        }
        if(!generalPostIdMap.isEmpty ()){
            GroupDelegate gd = new GroupDelegate ();
            List groupIds = new ArrayList ();
            Collection generalPostIds = generalPostIdMap.values ();
            Iterator postIter = generalPostIds != null ? generalPostIds.iterator () : null;
            while(postIter != null && postIter.hasNext ()){
                String groupId = (String) postIter.next ();
                groupIds.add (groupId);
            }
            // A failed lookup is logged and the general posts are simply left out of the export.
            try{
                List groups = gd.getGroupsByGroupIDs (groupIds);
                for(int i = 0; groups != null && i < groups.size (); i++){
                    Row row = (Row) groups.get (i);
                    String groupId = row.getString ("GROUP_ID");
                    if(!groupMap.containsKey (groupId)){
                        groupMap.put (groupId, row);
                    }
                }
            }catch(GeneralFailureException e){
                logger.error ("根据组IDs查找组信息出错" + e);
            }
        }

    }

    /**
     * Method: getGroupsByUsers 把用户关联的组织加入map
     * @param userList
     * @param groupMap
     * @throws GeneralFailureException
     */
    private void getGroupsByUsers (List userList, Map groupMap) throws GeneralFailureException {
        // Groups linked to the users are added after the role-linked ones, so when both point to
        // the same group the role-derived row is kept.
        UserGroupDelegate ugd = new UserGroupDelegate ();
        List userIds = getUserIds (userList);
        List groupListByUser = ugd.getGroupListByUserIDs (userIds);
        for(int j = 0; groupListByUser != null && j < groupListByUser.size (); j++){
            Row groupRow = (Row) groupListByUser.get (j);
            String groupId = groupRow.getString ("GROUP_ID");
            if(!groupMap.containsKey (groupId)){
                groupMap.put (groupId, groupRow);
            }
        }
    }

    /**
     * Method: getUserIds
     * @param userList
     * @return List
     */
    private List getUserIds (List userList) {
        // Accepts null and returns an empty list. Duplicate or null USER_ID values are passed on
        // unchanged.
        List userIds = new ArrayList ();
        for(int i = 0; userList != null && i < userList.size (); i++){
            Row userRow = (Row) userList.get (i);
            String userId = userRow.getString ("USER_ID");
            userIds.add (userId);
        }
        return userIds;
    }

    /**
     * Method: getUserGroupRelByUsers
     * @param userIDs
     * @return List
     */
    private List getUserGroupRelByUsers (List userIDs) {
        // Returns null on failure. The caller's loop checks for null, so the userGroupRel section
        // is then written empty instead of aborting the export.
        UserGroupDelegate ugd = new UserGroupDelegate ();
        List result = null;
        try{
            result = ugd.getUserGroupRelByUserIDs (userIDs);
        }catch(GeneralFailureException e){
            logger.error ("获取用户跟组织的关联关系时出错" + e);
        }
        return result;
    }

    /**
     * Method: getGroupRoleRelByRoles
     * @param roleIDs
     * @return List
     */
    private List getGroupRoleRelByRoles (List roleIDs) {
        // Returns null on failure. The export loop checks for null and writes an empty
        // groupRoleRel section.
        GroupRoleDelegate grd = new GroupRoleDelegate ();
        List result = null;
        try{
            result = grd.getGroupRoleRelByRoleIDs (roleIDs);
        }catch(GeneralFailureException e){
            logger.error ("获取部门跟角色的关联关系时出错" + e);
        }
        return result;
    }

    /**
     * Method: getGroupsByRoles 把角色关联的组织加入map
     * @param roleList
     * @param groupMap
     * @throws GeneralFailureException
     */
    private void getGroupsByRoles (List roleList, Map groupMap) throws GeneralFailureException {
        // Any exception from the group lookup propagates and aborts the whole export, unlike the
        // parent and general-post lookups, which only log.
        GroupRoleDelegate grd = new GroupRoleDelegate ();
        List roleIds = getRoleIds (roleList); // 初始化角色IDs
        List groupListByRole = grd.getGroupListByRoleIDs (roleIds); // 通过角色IDs获取组信息
        for(int j = 0; groupListByRole != null && j < groupListByRole.size (); j++){
            Row groupRow = (Row) groupListByRole.get (j);
            String groupId = groupRow.getString ("GROUP_ID");
            if(!groupMap.containsKey (groupId)){
                groupMap.put (groupId, groupRow);
            }
        }
    }

    /**
     * Method: getRoleIds
     * @param roleList
     * @return List
     */
    private List getRoleIds (List roleList) {
        // Accepts null, as when the ROLE section was not selected, and returns an empty list;
        // ROLE_ID values are copied in list order.
        List roleIds = new ArrayList ();
        for(int i = 0; roleList != null && i < roleList.size (); i++){
            Row roleRow = (Row) roleList.get (i);
            String roleId = roleRow.getString ("ROLE_ID");
            roleIds.add (roleId);
        }
        return roleIds;
    }

    /**
     * Method: getExportPermDir 权限数据导出文件夹
     * @return String
     */
    public String getExportPermDir () {
        // The configured "uploaddir" and this directory under it are created when missing; a
        // failed mkdirs is not reported.
        new ConfigUtil ();
        // The base path is the configured uploaddir joined with a fixed subfolder name, and both
        // export and import folders live under it.
        String dirPath = ConfigUtil.getString ("uploaddir") + "/permissionExportData";
        File dir = new File (dirPath);
        if(!dir.exists ()){
            dir.mkdirs ();
        }
        return dirPath;
    }

    /**
     * Clearing is shallow: plain files are deleted, and a failed delete, as on a non-empty
     * subfolder, is ignored. mkdir is enough because getExportPermDir has just created the parent
     * folder. importPermAndRelationDataFromXML builds the same folder path itself, so it reads
     * uploaded files without clearing them.
     */
    public String getImportDir () {
        File dir = new File (getExportPermDir () + "/import/");
        if(dir.exists ()){// 把旧的数据全部删除先
            File[] files = dir.listFiles ();
            if(files != null){
                for(int i = 0; i < files.length; i++){
                    File file = files[i];
                    file.delete ();
                }
            }
        }else{
            dir.mkdir ();
        }
        return dir.getPath ();
    }

    /**
     * Same clearing as getImportDir, for the export folder. File drops the trailing slash, so the
     * returned path has no trailing separator and the caller appends /exportData.xml.
     */
    public String getExportDir () {
        File dir = new File (getExportPermDir () + "/export/");
        if(dir.exists ()){// 把旧的数据全部删除先
            File[] files = dir.listFiles ();
            if(files != null){
                for(int i = 0; i < files.length; i++){
                    File file = files[i];
                    file.delete ();
                }
            }
        }else{
            dir.mkdir ();
        }
        return dir.getPath ();
    }

    /**
     * Method: importPermAndRelationDataFromXML 导入权限相关的数据，包括权限、角色、用户、组织及其关联关系
     * @param fileName 导入目录下的文件名
     * @throws GeneralFailureException
     */
    public void importPermAndRelationDataFromXML (String fileName) throws GeneralFailureException {
        Document doc = null;
        try{
            // The file name is resolved against the import folder, not the folder returned by
            // getImportDir, which would delete the uploaded file first.
            String dir = getExportPermDir () + "/import";
            File baseDir = new File (dir).getCanonicalFile ();
            File importFile = new File (baseDir, fileName).getCanonicalFile ();
            // Both paths are canonical before comparing, so a name such as ../x resolves outside
            // baseDir and is rejected. Appending the separator stops a sibling folder such as
            // import2 from passing the prefix test. This exception is raised inside the try, so
            // the caller receives the generic parse-failure exception instead.
            if(!importFile.getPath ().startsWith (baseDir.getPath () + File.separator)){
                throw new GeneralFailureException ("导入的文件不在导入目录中！");
            }
            doc = XmlUtil.parseXMLToDoc (importFile.getPath ());
        }catch(Exception e){
            e.printStackTrace ();
            throw new GeneralFailureException ("解析导入的XML文件时出错！");
        }

        // The root element's name is not checked; only its permissionData, roleData and other
        // children are read.
        Element rootElement = doc.getRootElement ();// element securityData
        Element permData = rootElement.element ("permissionData");// 权限数据
        if(permData == null){
            // Permission data is mandatory: without it no roles, users or groups are imported
            // either.
            throw new GeneralFailureException ("导入的XML文件没有权限数据！");// 如果没有权限数据的话，不能导入角色，用户的数据
        }

        // 导入权限数据
        Map oldMapNewGroupId = new HashMap ();// 保存组老的ID与新创建的ID之间的对应关系
        List permList = permData.elements ("permission");
        if(permList != null){
            // Two snapshots are taken before any insert: the existing code-to-id map, and the
            // code-less permissions joined to their parent's name. Code-less permissions are
            // matched by name plus parent name, since they have no code.
            List rowList = permissionDAO.findRecords ("select * from sec_permissions");
            Map existPermCodeMapPermId = SecurityUtil.convertRowList2Map (rowList, "PERM_CODE", "PERM_ID");// 权限码与权限ID映射
            List permWithParentNameList = permissionDAO.findRecords ("select p2.perm_id as parent_id, p2.perm_name as parent_name , p1.* from SEC_PERMISSIONS p1 ,SEC_PERMISSIONS p2 where p1.perm_code is null and p1.parent_id = p2.perm_id");
            // convertRowList2Map may hand back null; a fresh map keeps the containsKey and put
            // calls in importPermission working.
            if(existPermCodeMapPermId == null){
                existPermCodeMapPermId = new HashMap ();
            }
            // Keyed by exported permId. If the same permId appears twice, for example once in the
            // subtree and once among the ancestors, the later element replaces the earlier node.
            Map permIdMapTree = new HashMap ();
            for(int i = 0; i < permList.size (); i++){
                Element perm = (Element) permList.get (i);
                DataRecord dr = new DataRecord ();
                dr.setString ("PERM_ID", perm.elementText ("permId"));
                dr.setString ("PERM_NAME", perm.elementText ("permName"));
                dr.setString ("PERM_CODE", perm.elementText ("permCode"));
                dr.setString ("PARENT_ID", perm.elementText ("parentId"));
                dr.setString ("PERM_TYPE", perm.elementText ("PermType"));
                dr.setString ("TURN", perm.elementText ("turn"));
                dr.setString ("REMARK", perm.elementText ("remark"));
                // Each TreeNode wraps a DataRecord whose PERM_ID and PARENT_ID still hold exported
                // values; importPermission rewrites PERM_ID to the local id as it goes.
                permIdMapTree.put (perm.elementText ("permId"), new TreeNode (dr));
            }
            // Linking by exported ids yields one tree. Importing from its root handles every
            // parent before its children, which is what lets a child take its parent's local id.
            // Nodes that cannot be reached from this root are not imported.
            TreeNode rootNode = getRootNode (permIdMapTree);// 获取树的根结点信息
            importPermission (existPermCodeMapPermId, rootNode, permWithParentNameList);// 从根结点开始递归导入
        }
        // 第二份代码，导入角色数据
        Element roleData = rootElement.element ("roleData");// 角色数据

        if(roleData != null){
            RoleDelegate roleDelegate = new RoleDelegate ();
            // Roles are imported before any link refers to them; matching rules are up to
            // RoleDelegate.
            roleDelegate.importRoleFromXML (roleData);
        }

        // 获取角色名与角色ID的对应关系
        RoleDelegate rd = new RoleDelegate ();
        // Read after the role import, so roles created just now also resolve by name in the
        // group-role step.
        List mList = rd.findRecords ("select * from sec_roles");
        Map roleNameIdMap = SecurityUtil.convertRowList2Map (mList, "ROLE_NAME", "ROLE_ID");// 获取角色名与角色ID的关联关系

        // 第三份代码，导入用户数据
        Element userData = rootElement.element ("userData");// 用户数据
        // 取得用户数据
        UserDelegate ud = new UserDelegate ();
        List repeatList = ud.findRecords ("select * from sec_users");
        // This map is read before the user import and the same object is passed to
        // importUserFromXML. The later user-group step resolves accounts through this same map.
        Map userAccountIdMap = SecurityUtil.convertRowList2Map (repeatList, "ACCOUNT", "USER_ID");// 用户账号与用户ID之间的对应关系
        if(userData != null){
            UserDelegate userDelegate = new UserDelegate ();
            userDelegate.importUserFromXML (userData, userAccountIdMap);
        }

        // 导入角色与权限的关联信息
        Element roleRelPerm = rootElement.element ("rolePermRel");
        if(roleRelPerm != null){
            RolePermissionDelegate rolePerm = new RolePermissionDelegate ();
            // Role-permission links come after permissions and roles exist; how they are resolved
            // is up to RolePermissionDelegate.
            rolePerm.importPermRelRoleFromXML (roleRelPerm);
        }

        // 导入用户与角色的关联信息
        Element userRelRole = rootElement.element ("userRoleRel");
        if(userRelRole != null){
            UserRoleDelegate userRole = new UserRoleDelegate ();
            // User-role links come after users and roles exist; resolution is up to
            // UserRoleDelegate.
            userRole.importRoleRelUserFromXML (userRelRole);
        }

        // 第四份代码导入组织数据
        Map groupMap = new HashMap ();
        List generalPostGroup = new ArrayList ();// 通用岗位
        List group = new ArrayList ();// 人事、业务组织
        List postGroup = new ArrayList ();// 岗位
        Element groupData = rootElement.element ("groupData");// 组织数据
        // Splits groupData by TYPE into general posts, posts, and HR or business groups. If
        // groupData is absent, all three lists stay empty and no group records are created.
        initGroupInfo (groupData, groupMap, generalPostGroup, group, postGroup);// 初始化所有的组信息
        // 导入组织数据
        GroupDelegate groupDel = new GroupDelegate ();
        List groupsList = groupDel.findRecords ("SELECT * FROM SEC_GROUPS");
        Map existNameIdMap = SecurityUtil.convertRowList2Map (groupsList, "GROUP_NAME", "GROUP_ID");// 组名与组ID之间的对应关系
        // General posts go first, then HR and business groups, both matched by name against a
        // snapshot of local groups taken once before either call. Posts are handled separately
        // because they are matched by name within their parent, not by name alone.
        importGroup (oldMapNewGroupId, generalPostGroup, groupDel, existNameIdMap);
        importGroup (oldMapNewGroupId, group, groupDel, existNameIdMap);// 先导入非岗位的组织

        // Local posts with their parent's id and name via sec_group_rel. The list is loaded once,
        // before the loop, so posts created in the loop are not in it.
        List postGroupsList = groupDel.findRecords ("select p.group_id as parent_id ,p.group_name as parent_name,g.* from sec_groups g , sec_groups p ,sec_group_rel r where g.type='岗位' and g.group_id = r.child_id and r.parent_id = p.group_id");// 库中的岗位信息
        Element groupGroupRelEle = rootElement.element ("groupGroupRel");
        List groupGroupRelList = new ArrayList ();// 组织与组织之间的信息
        initGroupGroupRel (groupGroupRelEle, groupGroupRelList);
        Object[] postObjs = null;
        // Puts each parent post before its child posts, so that when a child is reached its
        // parent's local id is already in oldMapNewGroupId.
        postObjs = sortPostObjs (postGroup, groupGroupRelList, postObjs);// 排序
        for(int i = 0; postObjs != null && i < postObjs.length; i++){
            DataRecord dr = (DataRecord) postObjs[i];
            dr.getString ("GROUP_ID");
        }
        for(int i = 0; postObjs != null && i < postObjs.length; i++){
            DataRecord dr = (DataRecord) postObjs[i];
            String groupId = dr.getString ("GROUP_ID");
            String groupName = dr.getString ("GROUP_NAME");
            // Example: exported post P (id 7) sits under group H (id 3), and importGroup mapped H
            // to local 42, so impParentId is 42. If a local post named P under 42 exists, its id
            // is reused; otherwise P is created. With no mapped parent, impParentId is null,
            // nothing matches, and P is created.
            String parentId = findGroupIdByChildId (groupGroupRelList, groupId);
            String impParentId = null;
            if(parentId != null){// 先找到对应的导出的岗位的父结点，然后取到导出父岗位对应的导入父岗位
                impParentId = (String) oldMapNewGroupId.get (parentId);
            }
            String realPostGroupId = getImportGroupId (postGroupsList, groupName, impParentId);// 看库中是否有相应的岗位数据
            if(realPostGroupId != null){// 库中已经有相应的岗位信息，不需要导入岗位
                oldMapNewGroupId.put (groupId, realPostGroupId);// 继续初始化groupId
                if(logger.isDebugEnabled ()){
                    logger.debug ("导入岗位时存在相同的岗位记录，岗位名称:" + groupName);
                }
            }else{// 库中没有相对应的岗位记录，需要导入，关联关系在后面导入
                String generalPostId = dr.getString ("GENERAL_POSITION_ID");
                if(generalPostId != null && !("").equals (generalPostId)){
                    // The exported general post id is replaced by its local id, which importGroup
                    // recorded because general posts were imported first; an unmapped id becomes
                    // null.
                    dr.setString ("GENERAL_POSITION_ID", (String) oldMapNewGroupId.get (generalPostId));// 设置新的通用岗位ID的值
                }
                // createWithOutGroupRel returns the record with its newly assigned GROUP_ID. The
                // post's link to its parent is created later in the group-group relation step.
                dr = (DataRecord) groupDel.createWithOutGroupRel (dr);
                String id = dr.getString ("GROUP_ID");
                oldMapNewGroupId.put (groupId, id);// 这句必须得有，否则父结点就被丢失，取不到父岗位的对应的值。
                if(logger.isDebugEnabled ()){
                    logger.debug ("导入岗位记录，岗位名称:" + groupName);
                }
            }
        }

        // 第五份代码导入关联关系
        // 5.导入用户组织关联信息，首先从库中取到已经存在的用户与组织之间的关联信息
        UserGroupDelegate ugd = new UserGroupDelegate ();
        // Existing user-group links are loaded once and compared by USER_ID and GROUP_ID after the
        // account and exported group id are translated to local ids. Links created in this loop
        // are not added to the list.
        List existUserGroupRel = ugd.findRecords ("select * from sec_user_group_rel");// existUserGroupRel已经存在的关联信息
        Element userGroupRel = rootElement.element ("userGroupRel");// 被导入的关联的信息
        List relList = userGroupRel != null ? userGroupRel.elements ("rel") : null;
        for(int i = 0; relList != null && i < relList.size (); i++){
            Element rel = (Element) relList.get (i);
            String account = rel.elementText ("account");
            String groupId = rel.elementText ("groupId");
            String type = rel.elementText ("type");
            String dutyName = rel.elementText ("dutyName");
            String turn = rel.elementText ("turn");
            String remark = rel.elementText ("remark");
            String isLeader = rel.elementText ("isLeader");
            String isAddresslist = rel.elementText ("isAddresslist");
            String userId = (String) userAccountIdMap.get (account);// 要查找对应的导入的用户记录
            // Both translations return null when the account or exported group id did not map; a
            // null id never equals an existing link's id.
            groupId = (String) oldMapNewGroupId.get (groupId);// 要查找对应的导入的组记录
            boolean exist = false;// 判断当前的记录是否已存在
            for(int j = 0; existUserGroupRel != null && j < existUserGroupRel.size (); j++){
                Row row = (Row) existUserGroupRel.get (j);
                String existUserId = row.getString ("USER_ID");
                String existGroupId = row.getString ("GROUP_ID");
                // Existing links with an empty user or group id are skipped in the comparison and
                // never count as a match.
                if(existUserId != null && !"".equals (existUserId) && existGroupId != null && !""
                   .equals (existGroupId)){
                    if(existUserId.equals (userId) && existGroupId.equals (groupId)){
                        exist = true;
                        break;
                    }
                }
            }
            if(!exist){
                DataRecord dr = new DataRecord ();
                dr.setString ("USER_ID", userId);
                dr.setString ("GROUP_ID", groupId);
                dr.setString ("TYPE", type);
                dr.setString ("DUTY_NAME", dutyName);
                dr.setString ("TURN", turn);
                dr.setString ("REMARK", remark);
                dr.setString ("IS_LEADER", isLeader);
                dr.setString ("IS_ADDRESSLIST", isAddresslist);
                if(logger.isDebugEnabled ()){
                    logger.debug ("组织跟用户的关联关系不存在，导入:" + "groupId=" + groupId + ";" + "account=" + account);
                }
                ugd.create (dr);
            }else{
                if(logger.isDebugEnabled ()){
                    logger.debug ("组织跟用户的关联关系已存在，无需导入:" + "groupId=" + groupId + ";" + "account=" + account);
                }
            }
        }

        // 6.导入组织与组织之间的关联关系信息，先过滤并检查重复
        GroupGroupDelegate ggrd = new GroupGroupDelegate ();
        // Each relation's parent and child are translated through oldMapNewGroupId, then compared
        // with local relations loaded once before the loop. Type, turn and remark are read only
        // when a new link is created.
        List existGroupRelList = ggrd.findRecords ("select * from sec_group_rel");
        Element groupGroupRel = rootElement.element ("groupGroupRel");// 组织与组织的关联表中的数据
        relList = groupGroupRel != null ? groupGroupRel.elements ("rel") : null;
        for(int i = 0; relList != null && i < relList.size (); i++){
            Element rel = (Element) relList.get (i);
            String parentId = rel.elementText ("parentId");
            String childId = rel.elementText ("childId");
            parentId = (String) oldMapNewGroupId.get (parentId);// 查找导出的父ID对应的导入的新的父ID
            childId = (String) oldMapNewGroupId.get (childId);// 查找导出的子ID对应的导入的新的子ID
            boolean exist = false;// 判断当前的组织的关联记录是否已存在
            for(int j = 0; existGroupRelList != null && j < existGroupRelList.size (); j++){
                Row row = (Row) existGroupRelList.get (j);
                String existParentId = row.getString ("PARENT_ID");
                String existChildId = row.getString ("CHILD_ID");
                if(existParentId != null && !"".equals (existParentId) && existChildId != null && !""
                   .equals (existChildId)){
                    if(existParentId.equals (parentId) && existChildId.equals (childId)){
                        exist = true;
                        break;
                    }
                }
            }
            if(!exist){
                String type = rel.elementText ("type");
                String turn = rel.elementText ("turn");
                String remark = rel.elementText ("remark");
                DataRecord dr = new DataRecord ();
                dr.setString ("PARENT_ID", parentId);
                dr.setString ("CHILD_ID", childId);
                dr.setString ("TYPE", type);
                dr.setString ("TURN", turn);
                dr.setString ("REMARK", remark);
                ggrd.create (dr);
                if(logger.isDebugEnabled ()){
                    logger.debug ("组织跟组织的关联关系不存在，导入:" + "parentId=" + parentId + ";" + "childId=" + childId);
                }
            }else{
                if(logger.isDebugEnabled ()){
                    logger.debug ("组织跟组织的关联关系存在，不导入:" + "parentId=" + parentId + ";" + "childId=" + childId);
                }
            }

        }

        // 7.导入组织与角色的关联关系
        GroupRoleDelegate grd = new GroupRoleDelegate ();
        // Existing group-role links are loaded once; an imported link counts as present when both
        // its translated group id and its role id match.
        List existGroupRoleRel = grd.findRecords ("select * from sec_group_role_rel");
        Element groupRoleRel = rootElement.element ("groupRoleRel");// 组织与角色的关联表中的数据
        List impGroupRelList = new ArrayList ();
        relList = groupRoleRel != null ? groupRoleRel.elements ("rel") : null;
        for(int i = 0; relList != null && i < relList.size (); i++){
            Element rel = (Element) relList.get (i);
            String groupId = rel.elementText ("groupId");
            String roleId = rel.elementText ("roleId");
            String roleName = rel.elementText ("roleName");
            String creatorId = rel.elementText ("creatorId");
            String remark = rel.elementText ("remark");
            groupId = (String) oldMapNewGroupId.get (groupId);// 查找导出的组ID对应的导入的新的组ID
            // Export writes roleName and no roleId element, so the roleId read above is
            // overwritten by the name lookup in roleNameIdMap.
            roleId = (String) roleNameIdMap.get (roleName);
            boolean exist = false;// 判断当前的组织的关联记录是否已存在
            for(int j = 0; existGroupRoleRel != null && j < existGroupRoleRel.size (); j++){
                Row row = (Row) existGroupRoleRel.get (j);
                String existGroupId = row.getString ("GROUP_ID");
                String existRoleId = row.getString ("ROLE_ID");
                if(existGroupId != null && !"".equals (existGroupId) && existRoleId != null && !""
                   .equals (existRoleId)){
                    if(existGroupId.equals (groupId) && existRoleId.equals (roleId)){
                        exist = true;
                        break;
                    }
                }
            }
            if(!exist){
                DataRecord dr = new DataRecord ();
                dr.setString ("GROUP_ID", groupId);
                dr.setString ("ROLE_ID", roleId);
                dr.setString ("CREATOR_ID", creatorId);
                dr.setString ("REMARK", remark);
                grd.create (dr);
                if(logger.isDebugEnabled ()){
                    logger.debug ("组织跟角色的关联关系不存在，导入:" + "groupId=" + groupId + ";" + "roleId=" + roleId);
                }
            }else{
                if(logger.isDebugEnabled ()){
                    logger.debug ("组织跟角色的关联关系存在，不导入:" + "groupId=" + groupId + ";" + "roleId=" + roleId);
                }
            }
        }
    }

    /**
     * Method: sortPostObjs
     * @param postGroup
     * @param groupGroupRelList
     * @param postObjs
     * @return Object[] 重新排序好的对象
     */
    private Object[] sortPostObjs (List postGroup, List groupGroupRelList, Object[] postObjs) {
        // Orders posts so that a parent comes before its children, judged only by the exported
        // group-group relations. Example: posts [A, B] with relation parent B, child A. At i=0, A
        // is a child of B, so they swap to [B, A] and j is reset, and B is then compared with the
        // rest. The result is [B, A]. Without postGroup, the passed-in postObjs is returned
        // unchanged.
        if(postGroup != null){// 排序
            postObjs = new Object[postGroup.size ()];
            for(int i = 0; postGroup != null && i < postGroup.size (); i++){
                postObjs[i] = postGroup.get (i);
            }
            for(int i = 0; i < postObjs.length; i++){
                for(int j = i; j < postObjs.length; j++){
                    DataRecord dr1 = (DataRecord) postObjs[i];
                    DataRecord dr2 = (DataRecord) postObjs[j];
                    boolean moreThan = false;// dr1是否为dr2的子岗位
                    for(int k = 0; groupGroupRelList != null && k < groupGroupRelList.size (); k++){
                        DataRecord dr = (DataRecord) groupGroupRelList.get (k);
                        String parentId = dr.getString ("PARENT_ID");
                        String childId = dr.getString ("CHILD_ID");
                        if(parentId != null && !"".equals (parentId) && childId != null && !"".equals (childId)){
                            if(parentId.equals (dr2.getString ("GROUP_ID"))
                               && childId.equals (dr1.getString ("GROUP_ID"))){
                                moreThan = true;
                                break;
                            }
                        }
                    }
                    if(moreThan){// 替换
                        Object temp = postObjs[i];
                        postObjs[i] = postObjs[j];
                        postObjs[j] = temp;
                        // After the j++ of the loop, scanning resumes at i+1, so the post now at i
                        // is checked against every later post.
                        j = i;// 新的第i个岗位需要重新与后面的岗位比较
                    }
                }
            }
        }
        return postObjs;
    }

    /**
     * Method: getExistPermTreeRootNode 从现有的权限数据中初始化权限树
     * @param rowList
     * @param existPermIdMapRow
     * @return TreeNode
     */
    private TreeNode getExistPermTreeRootNode (List rowList, Map existPermIdMapRow) {
        // Wraps every row in a TreeNode, stored by PERM_ID into the caller's map. It then links
        // each node both ways to its parent when that parent is in the map, skipping self-parented
        // rows.
        for(int i = 0; rowList != null && i < rowList.size (); i++){
            Row row = (Row) rowList.get (i);
            String permId = row.getString ("PERM_ID");
            existPermIdMapRow.put (permId, new TreeNode (row));
        }
        TreeNode existRootNode = null;
        Collection coll = existPermIdMapRow.values ();
        Iterator iter = coll != null ? coll.iterator () : null;
        while(iter != null && iter.hasNext ()){
            TreeNode tr = (TreeNode) iter.next ();
            Row row = (Row) tr.getValue ();
            String permId = row.getString ("PERM_ID");
            String parentId = row.getString ("PARENT_ID");
            if(permId != null && !"".equals (permId) && parentId != null && !"".equals (parentId)){
                if(!permId.equals (parentId)){
                    Object parent = existPermIdMapRow.get (parentId);
                    if(parent != null){
                        TreeNode p = (TreeNode) parent;
                        tr.setParent (p);
                        p.setChild (tr);
                    }
                    // The root search starts from the last node that had a non-empty, non-self
                    // parent id, whether or not that parent was found. It returns null when no
                    // such node exists.
                    existRootNode = tr;
                }
            }
        }
        for(; existRootNode != null && existRootNode.getParent () != null; existRootNode = existRootNode.getParent ()){
        }
        return existRootNode;
    }

    /**
     * Method: getImportGroupId 根据组织名与父组织ID 取得库中已有的岗位ID
     * @param generalPostGroupsList
     * @param groupName
     * @param impParentId
     * @return String
     */
    private String getImportGroupId (List generalPostGroupsList, String groupName, String impParentId) {
        // Returns the local post id whose parent id and name both match. The first match wins,
        // rows with an empty parent id or name are ignored, and a null impParentId never matches.
        String postGroupId = null;
        for(int j = 0; generalPostGroupsList != null && j < generalPostGroupsList.size (); j++){
            Row row = (Row) generalPostGroupsList.get (j);
            String imParentId = row.getString ("parent_id");
            String imGroupName = row.getString ("group_name");
            if(imParentId != null && !"".equals (imParentId) && imGroupName != null && !"".equals (imGroupName)){
                if(imParentId.equals (impParentId) && imGroupName.equals (groupName)){
                    postGroupId = row.getString ("group_id");// 当前的岗位信息在库中存在
                    break;
                }
            }
        }
        return postGroupId;
    }

    /**
     * Method: findGroupIdByChildId 根据子组织ID查找父组织ID
     * @param groupGroupRelList
     * @param groupId
     * @return String
     */
    private String findGroupIdByChildId (List groupGroupRelList, String groupId) {
        // Returns the parent from the first relation in file order whose child is groupId;
        // relations with an empty end are ignored, and null means no parent was found.
        String ret = null;
        for(int j = 0; groupGroupRelList != null && j < groupGroupRelList.size (); j++){
            DataRecord g = (DataRecord) groupGroupRelList.get (j);
            String parentId = g.getString ("PARENT_ID");
            String childId = g.getString ("CHILD_ID");
            if(childId != null && !"".equals (childId) && parentId != null && !"".equals (parentId)){
                if(childId.equals (groupId)){
                    ret = parentId;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Method: initGroupGroupRel
     * @param groupGroupRelEle
     * @param groupGroupRelList
     */
    private void initGroupGroupRel (Element groupGroupRelEle, List groupGroupRelList) {
        // Turns each rel element into a DataRecord with the exported ids unchanged; a missing
        // groupGroupRel element leaves the list empty.
        List groupGroupRel = groupGroupRelEle != null ? groupGroupRelEle.elements ("rel") : null;
        for(int i = 0; groupGroupRel != null && i < groupGroupRel.size (); i++){
            Element rel = (Element) groupGroupRel.get (i);
            DataRecord dr = new DataRecord ();
            String parentId = rel.elementText ("parentId");
            String childId = rel.elementText ("childId");
            String type = rel.elementText ("type");
            String turn = rel.elementText ("turn");
            String remark = rel.elementText ("remark");
            dr.setString ("PARENT_ID", parentId);
            dr.setString ("CHILD_ID", childId);
            dr.setString ("TYPE", type);
            dr.setString ("TURN", turn);
            dr.setString ("REMARK", remark);
            groupGroupRelList.add (dr);
        }
    }

    /**
     * Method: importGroup
     * @param oldMapNewGroupId
     * @param generalPostGroup
     * @param groupDel
     * @param existNameIdMap
     * @throws GeneralFailureException
     */
    private void importGroup (Map oldMapNewGroupId, List generalPostGroup, GroupDelegate groupDel, Map existNameIdMap)
                    throws GeneralFailureException {
        // Each exported GROUP_ID is mapped either to the local group holding the same name or to
        // the id assigned by createWithOutGroupRel. existNameIdMap is not updated here, so two
        // records in the file with the same new name would each be created.
        for(int i = 0; generalPostGroup != null && i < generalPostGroup.size (); i++){
            DataRecord dr = (DataRecord) generalPostGroup.get (i);
            String groupName = dr.getString ("GROUP_NAME");
            String groupIdExp = dr.getString ("GROUP_ID");// 导出时组的ID
            if(existNameIdMap.containsKey (groupName)){
                oldMapNewGroupId.put (groupIdExp, (String) existNameIdMap.get (groupName));// 保存已存在组的ID作为导出的组与导入的组之间的对应
                if(logger.isDebugEnabled ()){
                    logger.debug ("导入组织时存在相同的组织记录，组织名称:" + groupName);
                }
            }else{
                dr = (DataRecord) groupDel.createWithOutGroupRel (dr);
                oldMapNewGroupId.put (groupIdExp, dr.getString ("GROUP_ID"));
                if(logger.isDebugEnabled ()){
                    logger.debug ("导入组织记录，组织名称:" + groupName);
                }
            }
        }
    }

    /**
     * Method: resetDRValue
     * @param list
     * @param columnName
     * @param columnValueOld
     * @param columnValueNew
     */
    private void resetDRValue (List list, String columnName, String columnValueOld, String columnValueNew) {
        // Rewrites in place every record whose column equals the old value, for example
        // GENERAL_POSITION_ID 7 becomes 42; records whose value is null are left alone.
        Iterator iter = list.iterator ();
        while(iter != null && iter.hasNext ()){
            DataRecord dre = (DataRecord) iter.next ();
            String old = dre.getString (columnName);
            if(old != null && old.equals (columnValueOld)){
                dre.setString (columnName, columnValueNew);
            }
        }
    }

    /**
     * Method: resetDRValue
     * @param groupMap
     * @param columnName
     * @param columnValueOld
     * @param columnValueNew
     */
    private void resetDRValue (Map groupMap, String columnName, String columnValueOld, String columnValueNew) {
        // Map counterpart of the list version. It rewrites matching values in place, treats a null
        // map as empty, and expects every value to be a DataRecord.
        Collection coll = groupMap != null ? groupMap.values () : null;
        Iterator iter = coll != null ? coll.iterator () : null;
        while(iter != null && iter.hasNext ()){
            DataRecord dre = (DataRecord) iter.next ();
            String old = dre.getString (columnName);
            if(old != null && old.equals (columnValueOld)){
                dre.setString (columnName, columnValueNew);
            }
        }
    }

    /**
     * Method: initGroupInfo 初始化所有的组织信息
     * @param generalPostData
     * @param groupMap
     * @param generalPostGroup
     * @param group
     * @param postGroup
     */
    private void initGroupInfo (Element generalPostData, Map groupMap, List generalPostGroup, List group, List postGroup) {
        // Types other than the four listed are added to groupMap only; none of the group import
        // steps below read groupMap, so such groups are not created.
        List groupList = generalPostData != null ? generalPostData.elements ("group") : null;
        for(int i = 0; groupList != null && i < groupList.size (); i++){
            Element rel = (Element) groupList.get (i);
            DataRecord dr = new DataRecord ();
            String type = rel.elementText ("type");
            String groupId = rel.elementText ("groupId");
            String groupName = rel.elementText ("groupName");
            String groupNo = rel.elementText ("groupNo");
            String email = rel.elementText ("email");
            String remark = rel.elementText ("remark");
            String turn = rel.elementText ("turn");
            String fax = rel.elementText ("fax");
            String hrGroupId = rel.elementText ("hrGroupId");
            String generalPositionName = rel.elementText ("generalPositionName");
            String bureau = rel.elementText ("bureau");
            dr.setString ("GROUP_ID", groupId);
            dr.setString ("TYPE", type);
            dr.setString ("GROUP_NAME", groupName);
            dr.setString ("GROUP_NO", groupNo);
            dr.setString ("EMAIL", email);
            dr.setString ("REMARK", remark);
            dr.setString ("TURN", turn);
            dr.setString ("FAX", fax);
            dr.setString ("HR_GROUP_ID", hrGroupId);
            // The XML element name differs, but its value is the exported general post group id,
            // which the post import later translates.
            dr.setString ("GENERAL_POSITION_ID", generalPositionName);
            dr.setString ("BUREAU", bureau);
            groupMap.put (groupId, dr);
            if(type != null && ("通用岗位").equals (type)){
                generalPostGroup.add (dr);
            }else if(type != null && ("岗位").equals (type)){
                postGroup.add (dr);
            }else if(type != null && ("人事").equals (type)){
                group.add (dr);
            }else if(type != null && ("业务").equals (type)){
                group.add (dr);
            }
        }
    }

    /**
     * Pre-order walk: the node is matched or created first, and only then are its children
     * visited. By the time a child runs, its parent's PERM_ID already holds a local id, and the
     * child takes that id as its PARENT_ID.
     */
    private void importPermission (Map permCodeMapPermId, TreeNode rootNode, List permWithParentNameList)
                    throws GeneralFailureException {
        if(rootNode != null){
            DataRecord dr = (DataRecord) rootNode.getValue ();
            String permCode = dr.getString ("PERM_CODE");// 取权限编码
            String permName = dr.getString ("PERM_NAME");// 取权限名称
            // A permission without a code is matched against local code-less permissions by name
            // and parent name. A root node has no parent, so any local code-less row with the same
            // name and a named parent matches.
            if(permCode == null || ("").equals (permCode)){
                TreeNode parent = rootNode.getParent ();
                boolean exist = false;// 其父权限与已经存在的权限信息比较的结果
                for(int i = 0; permWithParentNameList != null && i < permWithParentNameList.size (); i++){
                    Row row = (Row) permWithParentNameList.get (i);
                    String existParentName = row.getString ("parent_name");// 库中已有权限的父权限名称
                    String existName = row.getString ("perm_name");// 库中已有权限的名称
                    if(parent != null){
                        DataRecord p = (DataRecord) parent.getValue ();
                        String parentName = p.getString ("PERM_NAME");
                        if(existParentName != null && !"".equals (existParentName) && existName != null && !""
                           .equals (existName)){
                            if(existName.equals (permName) && existParentName.equals (parentName)){
                                exist = true;
                                dr.setString ("PERM_ID", row.getString ("PERM_ID"));
                                break;
                            }
                        }
                    }else{
                        if(existParentName != null && !"".equals (existParentName) && existName != null && !""
                           .equals (existName)){
                            if(existName.equals (permName)){
                                exist = true;
                                dr.setString ("PERM_ID", row.getString ("PERM_ID"));
                                break;
                            }
                        }
                    }
                }
                // No match, so the record is created under its parent's local id. A root keeps the
                // exported PARENT_ID it came with.
                if(!exist){
                    if(parent != null){
                        DataRecord rr = (DataRecord) parent.getValue ();
                        dr.setString ("PARENT_ID", rr.getString ("PERM_ID"));
                    }
                    permissionDAO.create (dr);
                    if(logger.isDebugEnabled ()){
                        logger.debug ("导入权限:" + permCode + "，权限名=" + permName);
                    }
                }else{
                    if(logger.isDebugEnabled ()){
                        logger.debug ("导入时存在重复的权限:" + permCode + "，权限名=" + permName);
                    }
                }
            }else{
                // An existing code wins. The node takes the local id, so its children are attached
                // under the existing permission rather than a new copy.
                if(permCodeMapPermId.containsKey (permCode)){
                    if(logger.isDebugEnabled ()){
                        logger.debug ("导入时存在重复的权限:" + permCode);
                    }
                    String id = (String) permCodeMapPermId.get (permCode);
                    dr.setString ("PERM_ID", id);
                }else{
                    // Permissions lacking a name or a code are not created, and their PERM_ID
                    // keeps the exported value.
                    if(!TextUtil.isEmpty (permName) && !TextUtil.isEmpty (permCode)){
                        String oldPermId = dr.getString ("PERM_ID");// 取编号
                        TreeNode parent = rootNode.getParent ();
                        String oldParentId = dr.getString ("PARENT_ID");
                        if(parent != null){
                            DataRecord p = (DataRecord) parent.getValue ();
                            String id = p.getString ("PERM_ID");
                            dr.setString ("PARENT_ID", id);
                        }
                        // The DAO is expected to write the new PERM_ID into dr, which is read back
                        // right after for the map and the log.
                        permissionDAO.create (dr);
                        // Recording the new code means a later node in this file with the same
                        // code reuses this id instead of creating it again.
                        permCodeMapPermId.put (dr.getString ("PERM_CODE"), dr.getString ("PERM_ID"));
                        if(logger.isDebugEnabled ()){
                            logger.debug ("权限码:" + permCode + "不存在于数据库中，执行导入，" + "导入前旧permId="
                                          + oldPermId + ";导入后新permId=" + dr.getString ("PERM_ID")
                                          + ";导入前旧parentId=" + oldParentId + ";导入后parentId="
                                          + dr.getString ("PARENT_ID"));
                        }
                    }else{
                        if(logger.isDebugEnabled ()){
                            logger.debug ("权限为空，权限名=" + permName + "，权限码=" + permCode + "，不能够导入!");
                        }
                    }
                }
            }
            // Recursion depth equals the depth of the permission tree; children are visited in the
            // order TreeNode keeps them.
            List list = rootNode.getChilds ();
            for(int i = 0; list != null && i < list.size (); i++){
                TreeNode child = (TreeNode) list.get (i);
                importPermission (permCodeMapPermId, child, permWithParentNameList);
            }
        }
    }

    /**
     * 根据权限ID与父权限ID建立树结构，返回根结点
     * @param permIdMapTree
     * @return TreeNode
     */
    private TreeNode getRootNode (Map permIdMapTree) {
        // Links each node under the node whose exported id equals its PARENT_ID. Nodes whose
        // parent is absent from the file, or that name themselves as parent, stay unlinked here.
        Collection c = permIdMapTree != null ? permIdMapTree.values () : null;
        Iterator iter = c != null ? c.iterator () : null;
        TreeNode rootNode = null;
        while(iter != null && iter.hasNext ()){
            TreeNode node = (TreeNode) iter.next ();

            // 是否存在父结点
            DataRecord dr = (DataRecord) node.getValue ();
            String permId = dr.getString ("PERM_ID");
            String parentId = dr.getString ("PARENT_ID");
            if(parentId != null && !"".equals (parentId)){
                if(!permId.equals (parentId)){
                    if(permIdMapTree.containsKey (parentId)){
                        TreeNode parentNode = (TreeNode) permIdMapTree.get (parentId);
                        parentNode.setChild (node);
                        // The candidate root is the last parent that was linked, and the climb
                        // below follows getParent as far as it leads. If no node has its parent in
                        // the file, for example a file with a single permission, the result is
                        // null and nothing is imported.
                        rootNode = parentNode;
                    }
                }
            }
        }
        for(; rootNode != null && rootNode.getParent () != null; rootNode = rootNode.getParent ()){
        }
        return rootNode;
    }

    /**
     * Method: getChilldPermWithParent
     * @param permId
     * @return List
     * @throws GeneralFailureException 根据某权限ID取得其下的所有子权限信息
     */
    public List getChilldPermWithParent (String permId) throws GeneralFailureException {
        // Collects the descendant ids from SecurityUtil and fetches their rows. The inner
        // self-join on PARENT_ID drops any row whose parent id does not match an existing
        // permission.
        Collection cPermID = new ArrayList ();
        cPermID.add (permId);
        Collection c = SecurityUtil.getInstance ().getChildPermsByPermID (cPermID);
        // Keeps each IN list at no more than 1000 values. Example: 2500 ids give total/1000 = 2
        // with remainder 500, so 3 buckets; the id at index i goes to bucket i/1000, giving 1000,
        // 1000 and 500 ids.
        int splitCount = 1000;
        String sql = null;
        if(c != null && c.size () > splitCount){
            int total = c.size ();
            int group = total / splitCount;
            int b = total % splitCount;
            group = b > 0 ? group + 1 : group;
            Collection[] cList = new ArrayList[group];
            Iterator iter = c != null ? c.iterator () : null;
            int i = 0;
            while(iter != null && iter.hasNext ()){
                int temp = i / splitCount;
                if(cList[temp] == null){
                    cList[temp] = new ArrayList ();
                }
                cList[temp].add (iter.next ());
                i++;
            }
            sql = "select sp1.PERM_ID,sp1.PERM_NAME,sp1.PERM_CODE,sp1.PERM_TYPE,sp1.TURN,sp1.REMARK,sp1.PARENT_ID,";
            sql += "sp2.PERM_CODE parent_code from SEC_PERMISSIONS sp1,SEC_PERMISSIONS sp2 ";
            // 1 = 2 is false, so it adds nothing itself and lets every bucket be appended
            // uniformly as or PERM_ID in (...).
            sql += " where sp1.PARENT_ID=sp2.PERM_ID and ( 1 = 2 ";
            for(int j = 0; cList != null && j < cList.length; j++){
                sql += " or sp1.PERM_ID in (" + TextUtil.convert2Str (cList[j]) + " )";
            }
            sql += " )  order by sp1.PERM_ID";
        }else{
            // At 1000 ids or fewer, a single IN list is used.
            sql = "select sp1.PERM_ID,sp1.PERM_NAME,sp1.PERM_CODE,sp1.PERM_TYPE,sp1.TURN,sp1.REMARK,sp1.PARENT_ID,";
            sql += "sp2.PERM_CODE parent_code from SEC_PERMISSIONS sp1,SEC_PERMISSIONS sp2 ";
            sql += " where sp1.PARENT_ID=sp2.PERM_ID and  sp1.PERM_ID in (" + TextUtil.convert2Str (c)
                   + " ) order by sp1.PERM_ID";
        }
        return permissionDAO.findRecords (sql);
    }

    /**
     * Method: getParentPermByPermId
     * @param permId
     * @return List
     * @throws GeneralFailureException 根据某权限ID取得其所有父权限信息
     */
    public List getParentPermByPermId (String permId) throws GeneralFailureException {
        // Fetches the ancestors' rows with the same columns and self-join as
        // getChilldPermWithParent, in a single IN list without splitting.
        Collection cPermID = new ArrayList ();
        cPermID.add (permId);
        Collection c = SecurityUtil.getInstance ().getParentPermsByPermID (cPermID);
        cPermID.remove (permId);
        String permIDs = TextUtil.convert2Str (c);
        String sql = "select sp1.PERM_ID,sp1.PERM_NAME,sp1.PERM_CODE,sp1.PERM_TYPE,sp1.TURN,sp1.REMARK,sp1.PARENT_ID,";
        sql += "sp2.PERM_CODE parent_code from SEC_PERMISSIONS sp1,SEC_PERMISSIONS sp2 ";
        sql += " where sp1.PARENT_ID=sp2.PERM_ID and  sp1.PERM_ID in (" + permIDs
               + " ) order by sp1.PERM_ID";
        return permissionDAO.findRecords (sql);
    }

    /**
     * 获取该用户可以授予给其它用户的权限IDs。
     * @param userInfo UserInfo
     * @return Collection
     * @throws Exception
     */
    public Collection getAssignablePermissionIDsByUser (UserInfo userInfo) throws Exception
    {
        // The assignable permissions are those reachable from the roles the user may assign as
        // department administrator; RoleDelegate picks the roles and SecurityUtil expands them to
        // permission ids.
        SecurityUtil secUtil = SecurityUtil.getInstance ();
        Collection assignablePermIDs = null;

        RoleDelegate roleDelegate = new RoleDelegate ();
        Collection assignableRoleIDs = roleDelegate.getDepAdminAssignableRoleIDs (userInfo);
        assignablePermIDs = secUtil.getPermsByRoles (assignableRoleIDs);

        return assignablePermIDs;
    }

    /**
     * Method: getPermCodePermIdMap
     * @return Map
     * @throws GeneralFailureException
     */
    public Map getPermCodePermIdMap () throws GeneralFailureException
    {
        // Rows with an empty code or id are skipped. If two rows share a code, the one read later
        // overwrites the earlier entry.
        List list = permissionDAO.findRecords ("SELECT PERM_CODE,PERM_ID FROM SEC_PERMISSIONS");
        Map map = new HashMap ();
        for(int i = 0; list != null && i < list.size (); i++){
            Row row = (Row) list.get (i);
            String permCode = row.getString ("PERM_CODE");
            String permId = row.getString ("PERM_ID");
            if(!TextUtil.isEmpty (permCode) && !TextUtil.isEmpty (permId)){
                map.put (permCode, permId);
            }
        }
        return map;
    }
}
