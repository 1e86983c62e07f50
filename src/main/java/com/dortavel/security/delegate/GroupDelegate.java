/*
 * Manages organization groups (departments, posts and common posts) kept in SEC_GROUPS and linked
 * by parent-child rows in SEC_GROUP_REL, adding hierarchy logic on top of the CRUD inherited from
 * SecurityDelegate. Creation methods insert the group row first and then a relation row through
 * GroupGroupDelegate, because the relation needs the GROUP_ID the first insert returns; delete and
 * turnHis read the row before changing it so the operation log can name it. SQL is built as
 * strings, with values quoted by toSqlLiteral and toSqlList, and many department queries pass
 * through getDepartments, which replaces PARENT_ID with a list of parent ids. Tree methods turn
 * V_GROUP_REL rows into TreeNode objects drawn by TreeUtil. Recursive helpers walk the hierarchy
 * down to child ids, or up from posts to departments and from departments to every ancestor.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.BusinessException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.commons.util.tree.TreeNode;
import com.dortavel.commons.util.tree.TreeUtil;
import com.dortavel.security.dao.GroupDAO;
import com.dortavel.security.dao.SecurityDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 组织机构授权管理委派类
 */
public class GroupDelegate extends SecurityDelegate {

    /**
     * 通用岗位
     */
    public static final String POST_TYPE_COMMON = "COMMON";
    /**
     * 专用岗位
     */
    public static final String POST_TYPE_GENERAL = "GENERAL";
    /**
     * 所有岗位
     */
    public static final String POST_TYPE_ALL = "ALL";

    /**
     * Taken from the factory when the object is built and handed to the superclass in the
     * constructor, so the dao field used by several methods below and this groupDAO field refer to
     * the same DAO.
     */
    private GroupDAO groupDAO = SecurityDAOFactory.getGroupDAO();

    public GroupDelegate() {
        // Installs the group DAO in the inherited dao field; getGroupNameByGroupID,
        // getGroupLeaderByPost and the group lookup methods call dao directly and rely on it being
        // this GroupDAO.
        super.dao = groupDAO;
    }

    /**
     * Inserts only the group row through the inherited create, skipping everything the overriding
     * create adds: the dist_flag check, the HR parent mapping, the bureau inheritance and the
     * parent-child relation row.
     */
    public Object createWithOutGroupRel(DataRecord rec) throws GeneralFailureException {
        return super.create(rec);
    }


    /**
     * 组织机构创建扩展： 人事组织机构自动创建上下级关系，人事机构区位标识符不能相同
     */
    @Override
    public Object create(DataRecord rec) throws GeneralFailureException {
        //人事组织机构的区位标识符不能相同
        if (!isDistFlagNotExisted(rec.getString("dist_flag"), "")) {
            // The check is passed "" as the group id, so any existing '人事' group already holding
            // this dist_flag counts as a conflict; a null or empty dist_flag always passes.
            throw new GeneralFailureException("人事类型的组织的区位标识符不能相同");
        }
        // parentID is resolved before the insert because both the bureau inheritance below and the
        // relation row need the local id.
        String parentID = "";
        //来自人事系统的机构，父ID需转换为本系统的组ID
        if (!"".equals(rec.getString("HR_GROUP_ID"))) {
            // A non-empty HR_GROUP_ID marks a record that comes from the HR system, whose
            // PARENT_ID is an HR organization id; Exchang2HrDelegate maps it to the local group
            // id.
            Exchang2HrDelegate delegate = new Exchang2HrDelegate();
            parentID = delegate.getGroupIdByHrOrganId(rec.getString("PARENT_ID"));
        } else {
            // Records that do not come from HR already carry a local group id in PARENT_ID.
            parentID = rec.getString("PARENT_ID");
        }
        //未指定单位时继承父机构的单位信息
        if (TextUtil.isEmpty(rec.getString("BUREAU"))) {
            // The parent must exist, because its row is read without a null check; the cast relies
            // on findRecordByID returning a Row. Example: a child created with an empty BUREAU
            // under a parent whose BUREAU is 'X' is inserted with BUREAU 'X', since rec is changed
            // before super.create runs.
            Row parentDept = (Row) findRecordByID(parentID);
            rec.setString("BUREAU", parentDept.getString("BUREAU"));
        }
        //插入组织机构数据
        DataRecord groupInfo = (DataRecord) super.create(rec);
        // groupInfo is the record returned by the insert; its GROUP_ID is the new id that becomes
        // the child side of the relation.
        GroupGroupDelegate g2gDelegate = new GroupGroupDelegate();
        //自动创建父子关系
        DataRecord g2gRec = new DataRecord();
        g2gRec.setString("CHILD_ID", groupInfo.getString("GROUP_ID"));
        // The relation type comes from the input field RELATE_TYPE, not from the group's own TYPE,
        // so a caller can link a group under a parent with a different relation type.
        g2gRec.setString("TYPE", rec.getString("RELATE_TYPE"));
        g2gRec.setString("PARENT_ID", parentID);
        // The relation row is written only after the group row exists; the method returns the
        // group record, not the relation.
        g2gDelegate.create(g2gRec);
        return groupInfo;
    }


    /**
     * 将组织机构变为历史，并记录操作日志
     *
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public int turnHis(DataRecord rec) throws GeneralFailureException {

        // The row is read before groupDAO.turnHis so the log entry can still show GROUP_ID and
        // GROUP_NAME; rec must carry the id under the DAO's primary key name.
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        Row row = (Row) groupDAO.findRecordByID(rec.getString(groupDAO.getPkName()));
        int ret = groupDAO.turnHis(rec);
        // The log type is the fixed code "G16"; the operator's id and name come from rec.
        operLog.addOperationLog(rec.getString("OPERATE_USER_ID"),
                rec.getString("OPERATE_USER_NAME"),
                "G16",
                row.getString("GROUP_ID"),
                row.getString("GROUP_NAME"),
                null, null, null);
        return ret;
    }

    /**
     * 删除组织机构，人事类型的组织机构不能删除
     *
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public int delete(DataRecord rec) throws GeneralFailureException {
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        // The row is fetched first for two reasons: to refuse '人事' groups, and to give the log
        // entry the group's name after the row has been deleted.
        Row row = (Row) groupDAO.findRecordByID(rec.getString(groupDAO.getPkName()));
        // '人事' groups can only be retired through turnHis; this throws before anything is deleted.
        if ("人事".equals(row.getString("TYPE"))) {
            //不能删除人事机构，只能变历史
            throw new BusinessException("人事类型的组织不能删除，只能变历史！");
        }

        //删除数据
        int ret = groupDAO.delete(rec);
        // Only when rec carries a non-empty _HR_GROUP_ID2 does the delete close the HR exchange
        // named by exchangeID.
        if (!"".equals(rec.getString("_HR_GROUP_ID2"))) {
            //完成与人事系统的交换
            Exchang2HrDelegate eDelegate = new Exchang2HrDelegate();
            eDelegate.finishExchange(rec.getString("exchangeID"));
        }
        // Unlike turnHis, the log type here is taken from rec's LOG_TYPE instead of a fixed code.
        operLog.addOperationLog(rec.getString("OPERATE_USER_ID"),
                rec.getString("OPERATE_USER_NAME"),
                rec.getString("LOG_TYPE"),
                row.getString("GROUP_ID"),
                row.getString("GROUP_NAME"),
                null, null, null);


        return ret;
    }

    /**
     * 更新某一部门下的所有子部门的单位信息。
     *
     * @param groupId
     * @param bureau
     */
    public int updateChildBureau(String groupId, String bureau) throws GeneralFailureException {
        // getChildGroupIds returns every descendant of '人事' or '业务' type, not only direct
        // children, so the bureau is pushed down the whole subtree; groupId itself is not updated.
        List childList = getChildGroupIds(groupId);
        int ut = 0;
        for (int i = 0; i < childList.size(); i++) {
            String id = (String) childList.get(i);
            DataRecord dr = new DataRecord();
            dr.setString("GROUP_ID", id);
            dr.setString("BUREAU", bureau);
            // Each update record carries only GROUP_ID and BUREAU; the counts returned by update
            // are summed, so three descendants updated once each give 3.
            ut += update(dr);
        }
        return ut;
    }

    /**
     * 判断人事类型组织机构的区位标识符是否未被其他组织机构使用
     *
     * @param distFlag 区位标识符
     * @param groupId  用户正在用的部门id
     * @return 已被其他组织机构使用返回false，否则返回true
     * @throws GeneralFailureException
     */
    public boolean isDistFlagNotExisted(String distFlag, String groupId)
            throws GeneralFailureException {
        // A null or empty flag always counts as free, so groups without a dist_flag never
        // conflict.
        if (distFlag == null || "".equals(distFlag)) {
            return true;
        }
        // Single quotes in the flag are doubled so the value stays a single SQL string literal;
        // only groups of type '人事' are searched.
        String sql = "select group_id from sec_groups where type='人事' and dist_flag='" + distFlag.replace("'", "''") + "'";
        List list = findRecords(sql);
        boolean result = true;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Row row = (Row) list.get(i);
                // A matching row whose id equals groupId is the group being edited and is ignored;
                // any other match makes the flag taken. Example: if only group 'A' holds the flag,
                // checking for 'A' returns true and checking for 'B' returns false.
                if (!row.getString("group_id").equals(groupId)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据组织机构ID得到组织机构的区位标识符
     *
     * @param groupId
     * @return
     * @throws GeneralFailureException
     */
    public String getDistFlagByGroupId(String groupId) throws GeneralFailureException {
        // An empty or null id returns "" without running a query.
        if (groupId == null || "".equals(groupId)) {
            return "";
        }
        String sql = "select dist_flag from sec_groups where group_id=" + toSqlLiteral(groupId);
        // The single dist_flag column value is returned as getColValue yields it.
        return groupDAO.getColValue(sql);
    }

    /**
     * 查找给定id 部门的所有子部门的id的集合.
     *
     * @param parentId String
     * @return List
     * @throws GeneralFailureException
     */
    public List getChildGroupIds(String parentId) throws GeneralFailureException {
        // Results are collected into this list by recursionFetchGroupIds; an id with no children
        // gives an empty list, never null.
        List list = new ArrayList();
        //查找所有的部门
        List allList = findRecords("select g.*,sgr.PARENT_ID from SEC_GROUPS g,SEC_GROUP_REL sgr where g.GROUP_ID=sgr.CHILD_ID and g.TYPE in('人事','业务') and sgr.TYPE in ('人事','业务')");
        recursionFetchGroupIds(parentId, list, allList);
        return list;
    }

    /**
     * 递归收集指定父部门下所有子部门的id
     *
     * @param parentId
     * @param childList
     * @param allGroup
     * @throws GeneralFailureException
     */
    private void recursionFetchGroupIds(String parentId, List childList, List allGroup) throws GeneralFailureException {
        // Every call scans the full row list, so the cost grows with the number of rows times the
        // number of groups visited.
        for (int i = 0; i < allGroup.size(); i++) {
            Row row = (Row) allGroup.get(i);
            String groupId = row.getString("GROUP_ID");
            //当前部门的父id 等于要查询的父id
            if (row.getString("PARENT_ID").equals(parentId) && !groupId.equals("1")) {
                recursionFetchGroupIds(groupId, childList, allGroup);
                // A group reached through more than one parent relation is listed only once.
                if (!childList.contains(groupId)) {
                    childList.add(groupId);
                }
            }
        }
    }

    /**
     * 根据输入条件查询部门赋权HTML列表
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getHtmlListByDept(DataRecord rec) throws GeneralFailureException {
        // The second argument selects which list the DAO builds: "group" for departments, "post"
        // for posts and "commonsPost" for common posts in the next two methods.
        return groupDAO.getHtmlList(rec, "group");
    }

    /**
     * 根据输入条件查询专用岗位赋权HTML列表
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getHtmlListByPost(DataRecord rec) throws GeneralFailureException {
        return groupDAO.getHtmlList(rec, "post");
    }

    /**
     * 根据输入条件查询通用岗位赋权HTML列表
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getHtmlListByCommonsPost(DataRecord rec) throws GeneralFailureException {
        return groupDAO.getHtmlList(rec, "commonsPost");
    }

    /**
     * 根据输入条件查询用户拥有管理权限的部门HTML列表
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getDeptHtmlList(DataRecord rec, UserInfo loginUser) throws GeneralFailureException {
        // The list settings come from the DAO's "group" list, but its SQL is replaced below by one
        // restricted to groups the login user may manage.
        SecurityUtil secUtil = SecurityUtil.getInstance();
        Collection manageableGroupIDs = secUtil.getAllAuthedGroupIDsByUser(loginUser);
        ListUtil listUtil = groupDAO.getHtmlList(rec, "group");

        // The first element of getWhereAndLink's result is the condition text built from rec; it
        // is appended right after the IN clause, so it continues that WHERE condition.
        List list = DbUtil.getWhereAndLink(rec);
        //拼出查询条件
        String strWhere = (String) list.get(0);

        String sql = "select GROUP_ID,GROUP_NAME,GROUP_NO,EMAIL,TYPE,HR_GROUP_ID"
                + " from SEC_GROUPS where GROUP_ID IN (" + secUtil.convert2Str(manageableGroupIDs) + ") ";
        sql += strWhere;
        sql += " order by GROUP_NO";
        listUtil.setSql(sql);
        return listUtil;
    }

    /**
     * 根据部门ID查询该部门的所有权限
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getPermissionListByGroupID(DataRecord rec) throws GeneralFailureException {
        // The three permission list methods differ only in which DAO query they call: by group, by
        // post or by common post.
        return groupDAO.getPermissionListByGroupID(rec);
    }

    /**
     * 根据岗位ID查询该岗位的所有权限
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getPermissionListByPostID(DataRecord rec) throws GeneralFailureException {
        return groupDAO.getPermissionListByPostID(rec);
    }

    /**
     * 根据通用岗位ID查询该通用岗位的所有权限
     *
     * @param rec 数据委派
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getPermissionListByCommonPostID(DataRecord rec) throws GeneralFailureException {
        return groupDAO.getPermissionListByCommonPostID(rec);
    }

    /**
     * 根据输入条件查询部门的树结构
     *
     * @param rec 数据委派
     * @return 组织机构的树结构
     * @throws GeneralFailureException
     */
    public String getGroupTree(DataRecord rec) throws GeneralFailureException {
        // The tree HTML is built entirely by the DAO from rec.
        return groupDAO.getGroupTree(rec);
    }

    /**
     * 根据组织机构ID查询组织机构名称
     *
     * @param groupID
     * @return
     * @throws GeneralFailureException
     */
    public String getGroupNameByGroupID(String groupID) throws GeneralFailureException {
        // Runs through the inherited dao field, which the constructor set to the same GroupDAO.
        String sql = "select group_name from sec_groups where group_id=" + toSqlLiteral(groupID);
        return dao.getColValue(sql);
    }

    /**
     * 根据组织机构ID获取直属用户
     *
     * @param groupID
     * @return
     * @throws GeneralFailureException
     */
    public Collection getDirectUserIDsByGroupID(String groupID) throws GeneralFailureException {
        // Returns the ids of users linked to this group in v_user_group_rel.
        String sql = "select user_id from v_user_group_rel  where group_id=" + toSqlLiteral(groupID);
        return getRecordIDS(sql);
    }

    /**
     * 通过userInfo获取按树形结构组织的部门组织机构列表
     *
     * @param userInfo 用户信息
     * @param rec      数据委派
     * @return 组织机构的树结构，无有权机构时返回null
     * @throws GeneralFailureException
     */
    public String getDeptGroupTreeByUser(UserInfo userInfo, DataRecord rec) throws GeneralFailureException {
        // A null user is rejected at once, since every branch below needs the user's id or name.
        if (userInfo == null) {
            throw new GeneralFailureException("参数:userInfo不能为null！");
        }
        //一批有权机构ID
        SecurityUtil secUtil = SecurityUtil.getInstance();
        Collection directAuthedGroupIDs = null;
        // When rec's isNewDM is "true", the directly authorized groups are the user's admin
        // departments from DepAdminDelegate; otherwise SecurityUtil supplies them.
        if (rec.getString("isNewDM") != null && rec.getString("isNewDM").equals("true")) {
            DepAdminDelegate adminDelegate = new DepAdminDelegate();
            directAuthedGroupIDs = adminDelegate.convertDeptToIdList(adminDelegate.getAdminDeparmentListByUserId(userInfo.getUserID()));
        } else {
            directAuthedGroupIDs = secUtil.getDirectAuthedGroupIDsByUser(userInfo);
        }

        // With no authorized groups the method returns null rather than an empty tree.
        if ((directAuthedGroupIDs == null) || (directAuthedGroupIDs.size() == 0)) {
            //无部门赋权，树形结构为空
            return null;
        }
        //有权机构的所有下级
        Collection authedGroupIDs = secUtil.getAllChildGroupsByGroups(directAuthedGroupIDs);
        //有权机构的所有上级
        Collection allParentGroupIDs = secUtil.getAllParentGroupsByGroups(directAuthedGroupIDs);

        // Used as a set of ids: ancestors of the authorized groups that are not themselves
        // descendants of one. Example: a user authorized on B, which sits under A, gets A shown
        // greyed and disabled, while B and its children stay clickable.
        Map unAuthedGroupIds = new HashMap();
        if (allParentGroupIDs != null && allParentGroupIDs.size() > 0) {
            Object[] tempArray = allParentGroupIDs.toArray();
            for (int i = 0; i < tempArray.length; i++) {
                Object temp = tempArray[i];
                // authedGroupIDs must be non-null here, since contains is called on it directly.
                if (!authedGroupIDs.contains(temp)) {
                    //有权机构的上级不属于有权机构的下级
                    unAuthedGroupIds.put(temp, null);
                }
            }
        }
        //合并有权机构的上下级
        Collection allTreeNodeIDs = new ArrayList(authedGroupIDs);
        // An id that is both an ancestor and a descendant appears twice in this collection; the IN
        // list below still matches it once per relation row.
        allTreeNodeIDs.addAll(allParentGroupIDs);

        String treeNodeIDs = secUtil.convert2Str(allTreeNodeIDs);
        // Only '人事' and '业务' relations are read, and a node with several such parents yields one
        // row, and so one TreeNode, per parent.
        String sql = "select CHILD_ID,CHILD_NAME ,PARENT_ID from V_GROUP_REL where TYPE in('人事','业务') and CHILD_ID in(" + treeNodeIDs + ")";
        LogUtil.info("查找部门管理员" + userInfo.getUserName() + "的组织机构树：" + sql);

        SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
        List rowList = securityDAO.findRecords(sql);
        List treeNodeList = new ArrayList();
        try {
            for (int i = 0; rowList != null && i < rowList.size(); i++) {
                Row row = (Row) rowList.get(i);
                String nodeID = row.getString("CHILD_ID");
                String parentID = row.getString("PARENT_ID");
                String nodeName = row.getString("CHILD_NAME");
                StringBuffer js = null;
                // Greyed nodes get a light font, a click handler that does nothing and a
                // double-click alert; other nodes call go and dbGo with the node id. Each \\\" in
                // the Java source becomes \" in the output, so the generated JavaScript receives
                // escaped quotes inside the attribute.
                if (unAuthedGroupIds.containsKey(nodeID)) {
                    //无权机构灰色显示，单击无效，双击提示无权操作
                    nodeName = "<font color=#CCCCCC >" + nodeName + "</font>";
                    js = new StringBuffer("javascript:onclick='return false;'").
                            append(" onDblClick='alert(\\\"您无权操作该组！\\\");return false;'");

                } else {
                    //选中之后的操作
                    js = new StringBuffer("javascript:onClick='go(\\\"").append(row.getString("CHILD_ID")).append("\\\");return false'").
                            append(" onDblClick='dbGo(\\\"").append(row.getString("CHILD_ID")).append("\\\");return false'");

                }
                // Each row becomes one TreeNode linked to its parent by id; open mode "S" is set
                // on every node.
                TreeNode treeNode = new TreeNode();
                treeNode.setID(nodeID);
                treeNode.setParentID(parentID);
                treeNode.setIDName(nodeName);
                treeNode.setJSText(js.toString());
                treeNode.setOpenMode("S");
                treeNodeList.add(treeNode);
            }
        } catch (NoSuchColumnException ex) {
            throw new GeneralFailureException("列不存在！", ex);
        }
        // treeUtil stays null when no rows came back, so the method returns null in that case too,
        // not only when nothing is authorized.
        TreeUtil treeUtil = null;
        if (treeNodeList != null && treeNodeList.size() > 0) {
            // The tree is always rooted at group id "1"; nodes whose chain does not reach it
            // depend on TreeUtil for how they are drawn.
            treeUtil = new TreeUtil(treeNodeList, "1");
            treeUtil.setUseIcons('1');
            treeUtil.setUseFrames('1');
            treeUtil.setIconPath("../../images/");
            treeUtil.setHighLight('1');
            treeUtil.setHighLight_BG("#6666FF");
            treeUtil.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
            treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js");
        }
        if (treeUtil == null) {
            return null;
        } else {
            // drawTree's result is turned into the HTML string returned to the caller.
            return treeUtil.drawTree().toString();
        }
    }

    /**
     * 构造以指定组为根的组织机构树(旧版本)<p>
     *
     * @param rec     数据委派
     * @param groupId 根组ID
     */
    public TreeUtil getDepGroupTreeOldTree(DataRecord rec, String groupId) throws GeneralFailureException {
        String sql = "";
        // rec is not used in building this tree; the subtree is derived from groupId alone.
        SecurityUtil securityutil = SecurityUtil.getInstance();
        ArrayList organList = new ArrayList();
        organList.add(groupId);
        // The ids of all groups below groupId are collected by SecurityUtil and turned into an IN
        // list.
        Collection curcol = securityutil.getAllChildGroupsByGroups(organList);
        String subGroupIds = securityutil.convert2Str(curcol);
        LogUtil.info("组织的所有子组：" + subGroupIds);
        SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
        // Relations are taken where either end lies inside the subtree, so the edges linking it to
        // groupId are included; CHILD_NO orders siblings.
        sql = "select * from V_GROUP_REL " +
                "where CHILD_ID in (" + subGroupIds + ")" +
                " or PARENT_ID in (" + subGroupIds + ")" +
                " order by CHILD_NO";
        LogUtil.info("查找组织机构数：" + sql);
        List list = securityDAO.findRecords(sql);
        LogUtil.info("生产组树sql==" + sql);
        Collection collection = new ArrayList();
        try {
            // Unlike the per-user tree, every node here is clickable and calls go and dbGo with
            // its id.
            for (int i = 0; i < list.size(); i++) {
                Row row = (Row) list.get(i);
                TreeNode testTreeNode = new TreeNode();
                testTreeNode.setID(row.getString("CHILD_ID"));
                testTreeNode.setIDName(row.getString("CHILD_NAME"));
                testTreeNode.setParentID(row.getString("PARENT_ID"));
                testTreeNode.setJSText(
                        "javascript:onClick='go(\\\"" + row.getString("CHILD_ID") + "\\\");return false'" +
                                " onDblClick='dbGo(\\\"" + row.getString("CHILD_ID") + "\\\");return false'"
                );
                testTreeNode.setOpenMode("S");
                collection.add(testTreeNode);
            }
        } catch (NoSuchColumnException ex) {
            throw new GeneralFailureException("列不存在！", ex);
        }

        //生成树结构
        TreeUtil treeUtil = new TreeUtil(collection, groupId);

        // Icons are off and the highlight colour is red, unlike the per-user tree.
        treeUtil.setUseIcons('0');
        treeUtil.setUseFrames('1');
        treeUtil.setIconPath("../../images/");
        treeUtil.setHighLight('1');
        treeUtil.setHighLight_BG("red");
        treeUtil.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
        treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js");
        // The TreeUtil is returned undrawn so a caller can change settings first; getDepGroupTree
        // draws it with the defaults set here.
        return treeUtil;
    }

    /**
     * @param rec     数据委派
     * @param groupId 组ID
     * @return 组织机构树
     * @throws GeneralFailureException
     * @see #getDepGroupTreeOldTree(DataRecord, String)
     */
    public String getDepGroupTree(DataRecord rec, String groupId) throws GeneralFailureException {
        // The cast relies on drawTree returning a StringBuffer, as getDeptGroupTreeByUser does
        // too.
        Object treeObj = this.getDepGroupTreeOldTree(rec, groupId).drawTree();
        return ((StringBuffer) treeObj).toString();
    }


    /**
     * 获得通用岗位组织管理树
     *
     * @return String
     * @throws GeneralFailureException
     */
    public String getCommonsPostTree() throws GeneralFailureException {
        // The tree is built for type '通用岗位' starting from id "9999999", the same id
        // getCommonPositions treats as the common-post root.
        return groupDAO.getTreeByType("通用岗位", "9999999");
    }


    /**
     * 保存岗位信息
     *
     * @param rec 数据委派
     * @return The Object value with the same key as the record.
     * @throws GeneralFailureException
     */
    public Object createPost(DataRecord rec) throws GeneralFailureException {
        // Unlike create, there is no dist_flag check, HR parent mapping or bureau inheritance; the
        // relation type is always '岗位'.
        DataRecord groupInfo = (DataRecord) super.create(rec);
        GroupGroupDelegate g2gDelegate = new GroupGroupDelegate();
        DataRecord g2gRec = new DataRecord();
        String parentID = "";
        // The id generated by the insert becomes CHILD_ID, so the relation can only be written
        // after the group row exists.
        g2gRec.setString("CHILD_ID", groupInfo.getString("GROUP_ID"));
        g2gRec.setString("TYPE", "岗位");
        parentID = rec.getString("PARENT_ID");
        g2gRec.setString("PARENT_ID", parentID);
        g2gDelegate.create(g2gRec);
        return groupInfo;
    }

    /**
     * 根据岗位ID，获取岗位实例
     *
     * @param postId 岗位ID
     * @return 方法返回岗位实例
     * @throws GeneralFailureException
     */
    public Object getPostById(String postId) throws GeneralFailureException {
        // The post is joined with its relation and with the parent's row to add PARENT_NAME; a
        // post with several parents yields several rows and only the first is returned; no match
        // returns null.
        List list = super.findRecords("select sg.*,psg.GROUP_NAME PARENT_NAME,sgr.PARENT_ID from SEC_GROUPS sg,SEC_GROUPS psg,SEC_GROUP_REL sgr where sg.GROUP_ID=sgr.CHILD_ID and psg.GROUP_ID=sgr.PARENT_ID and sg.GROUP_ID=" + toSqlLiteral(postId));
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 由指定岗位递归向上查找该岗位所隶属的部门。
     * <p/>
     * 描述: 取岗位的第一个上级机构，如果是人事或业务部门则返回该部门；
     * 如果是岗位，则以该岗位继续向上查找；其他类型抛出异常。<br>
     * 当传入的岗位ID为null或空字符串，或查不到上级机构，返回null<br>
     *
     * @param positionID 岗位ID
     * @return
     * @throws GeneralFailureException
     */
    public Row getDepartmentByPositionID(String positionID) throws GeneralFailureException {
        // An empty or null id ends the search, which is also how the recursion stops when a chain
        // runs out.
        if (TextUtil.isEmpty(positionID)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX FROM SEC_GROUPS G, ");
        // Only '岗位'-type relations of the position are used, joined to the parent group rows.
        sqlBuffer.append("(SELECT PARENT_ID, CHILD_ID FROM SEC_GROUP_REL WHERE TYPE='岗位' AND CHILD_ID=");
        sqlBuffer.append(toSqlLiteral(positionID));
        sqlBuffer.append(") R ");
        sqlBuffer.append("WHERE R.PARENT_ID=G.GROUP_ID ");
        String sql = sqlBuffer.toString();
        List rows = findRecords(sql);
        if (rows != null && !rows.isEmpty()) {
            String parentPositionID = null;
            // Only the first parent row is examined, because of the break: '人事' or '业务' is
            // returned, '岗位' becomes the next position to search, any other type throws.
            for (int i = 0; i < rows.size(); i++) {
                Row row = (Row) rows.get(i);
                //人事、业务部门为所属部门，否则向上查找
                String groupType = row.getString("TYPE");
                if ("人事".equals(groupType) ||
                        "业务".equals(groupType)) {
                    return row;
                } else if ("岗位".equals(groupType)) {
                    //岗位，递归查找
                    parentPositionID = row.getString("GROUP_ID");
                } else {
                    throw new GeneralFailureException("无法识别的岗位类型：" + groupType + " ！");
                }
                //只处理第一个上级机构
                break;
            }
            //递归调用，查找上级机构
            return getDepartmentByPositionID(parentPositionID);
        }
        return null;
    }

    /**
     * 根据部门名称查询部门
     *
     * @param deptName 部门名称，字符串
     * @return 方法返回部门记录，以DataRecord表示，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO,
     * PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX<br>
     * 当传入的部门名称为null或空字符串，返回null
     * @throws GeneralFailureException
     */
    public List getDepartmentsByDeptName(String deptName) throws GeneralFailureException {
        // An empty or null name returns null without a query.
        if (TextUtil.isEmpty(deptName)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO, ");
        sqlBuffer.append("EMAIL, TYPE, REMARK, TURN, FAX FROM SEC_GROUPS ");
        // The name must match exactly, and only '人事' or '业务' groups qualify; quotes in the name
        // are doubled.
        sqlBuffer.append("WHERE ( TYPE='人事' OR TYPE='业务' ) AND GROUP_NAME='");
        sqlBuffer.append(deptName.replace("'", "''"));
        sqlBuffer.append("' ORDER BY GROUP_NO, GROUP_ID");

        // Going through getDepartments turns PARENT_ID into a list of all parent ids of each
        // department.
        return getDepartments(sqlBuffer.toString());
    }

    /**
     * 得到部门的人事类型上级机构
     *
     * @param deptId
     * @return
     * @throws GeneralFailureException
     */
    public Row getAdminParentByDeptID(String deptId) throws GeneralFailureException {
        // Only '人事' relations count, so a department's '业务' parents are not returned; with several
        // matches the first record is returned.
        String sql = "SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, G.EMAIL, G.TYPE, G.TURN, G.FAX,"
                + " R.PARENT_ID,R.TURN FROM SEC_GROUP_REL R, SEC_GROUPS G"
                + " WHERE G.GROUP_ID=R.PARENT_ID AND R.TYPE='人事' AND R.CHILD_ID= " + toSqlLiteral(deptId);

        return groupDAO.findFirstRecord(sql);
    }

    /**
     * 查询部门的直接上级单位。
     * <p/>
     * 描述: 通过SEC_GROUP_REL中人事、业务类型的关系，查出部门的所有直接上级，按R.TURN排序。<br>
     *
     * @param deptID 部门Id
     * @return 上级部门列表，元素为DataRecord
     * @exception GeneralFailureException
     */
    public List getDirectParentDeptsByDeptID(String deptID) throws GeneralFailureException {
        // The records returned are the parents; getDepartments then replaces each record's
        // PARENT_ID with that parent's own parent list, so PARENT_ID there holds grandparents of
        // deptID.
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, R.PARENT_ID,R.TURN ");
        sqlBuffer.append("FROM SEC_GROUP_REL R, SEC_GROUPS G WHERE G.GROUP_ID=R.PARENT_ID AND (R.TYPE='人事' OR R.TYPE='业务') ");
        sqlBuffer.append("AND R.CHILD_ID= ");
        // R.TURN ordering survives because getDepartments builds its records in the order of the
        // first query.
        sqlBuffer.append(toSqlLiteral(deptID) + " order by R.TURN");

        return getDepartments(sqlBuffer.toString());
    }

    /**
     * 查询部门的直接下级部门
     * <p/>
     * 描述: 此方法查询的包括人事，业务类别机构。但不包括岗位类别机构。<br>
     *
     * @param deptID 部门ID。
     * @return 下级人事／业务机构的List，元素为DataRecord，按GROUP_NO排序
     * @throws GeneralFailureException
     */
    public List getDirectChildDeptsByDeptID(String deptID) throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, R.PARENT_ID ,R.TURN ");
        // Both the child's group type and the relation type must be '人事' or '业务', which leaves out
        // posts and post relations.
        sqlBuffer.append("FROM SEC_GROUP_REL R, SEC_GROUPS G WHERE G.GROUP_ID=R.CHILD_ID AND (G.TYPE='人事' OR G.TYPE='业务') ");
        sqlBuffer.append("AND (R.TYPE='人事' OR R.TYPE='业务') AND R.PARENT_ID= ");
        sqlBuffer.append(toSqlLiteral(deptID) + "  order by g.group_no");

        return getDepartments(sqlBuffer.toString());
    }

    /**
     * 根据部门ID查询部门
     *
     * @param deptID 部门ID，字符串
     * @return 方法返回部门记录，以DataRecord表示，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO,
     * EMAIL, TYPE, REMARK, TURN, FAX, PARENT_ID...
     * @throws GeneralFailureException
     */
    public DataRecord getDepartmentByDeptID(String deptID) throws GeneralFailureException {
        // An empty or null id returns null without a query.
        if (TextUtil.isEmpty(deptID)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        // The join yields one row per relation of the department, and getDepartments gives each of
        // those rows the same full PARENT_ID list, so taking the first loses nothing.
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, R.PARENT_ID FROM SEC_GROUPS G, SEC_GROUP_REL R WHERE ");
        sqlBuffer.append("R.CHILD_ID=G.GROUP_ID AND (G.TYPE='人事' OR G.TYPE='业务') ");
        sqlBuffer.append("AND G.GROUP_ID = ");
        sqlBuffer.append(toSqlLiteral(deptID));

        List ls = getDepartments(sqlBuffer.toString());
        if (ls == null || ls.isEmpty()) {
            return null;
        }

        return (DataRecord) ls.get(0);
    }

    /**
     * 根据SQL语句查询部门(内部调用方法)
     * <p/>
     * 描述: 先按传入的SQL查出部门，再查出所有人事、业务机构的上下级关系，
     * 将每个部门的所有父ID(排除空值和-99999)以List形式放入PARENT_ID字段。<br>
     *
     * @param sql4depts 部门查询SQL语句
     * @return 部门列表，元素为DataRecord；查不到时返回null
     * @throws GeneralFailureException
     */
    private List getDepartments(String sql4depts) throws GeneralFailureException {
        // Empty SQL returns null; callers in this class always pass a built query.
        if (TextUtil.isEmpty(sql4depts)) {
            return null;
        }

        // The caller's query selects which groups are returned; the second query only supplies
        // their parents.
        List groups = findRecords(sql4depts);
        //查询所有部门的上下级关系，用来取得父结构
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        // Every '人事'/'业务' group is loaded with each of its relations, ordered by R.TURN,
        // regardless of what the first query found; groups of other types never match, so posts
        // end up with a null PARENT_ID.
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, R.PARENT_ID,R.TURN FROM SEC_GROUPS G, SEC_GROUP_REL R WHERE ");
        sqlBuffer.append("R.CHILD_ID=G.GROUP_ID AND (G.TYPE='人事' OR G.TYPE='业务') ORDER BY R.TURN");


        List rows = findRecords(sqlBuffer.toString());
        List recs = null;


        // Returns null when there are no relations at all, and also when the first query found
        // nothing, so callers never get an empty list.
        if (rows != null && !rows.isEmpty()) {
            if (groups == null || groups.isEmpty()) {
                return null;
            }
            // Nested scan: each group is compared with every relation row, so the cost is the
            // product of the two list sizes; duplicate group rows each get their own record.
            for (int i = 0; i < groups.size(); i++) {
                Row group = (Row) groups.get(i);
                String groupID = group.getString("GROUP_ID");

                List parentIDs = null;
                for (int j = 0; j < rows.size(); j++) {
                    Row row = (Row) rows.get(j);
                    // Rows are matched on GROUP_ID; a group with no matching row keeps PARENT_ID
                    // null rather than an empty list.
                    if (groupID.equals(row.getString("GROUP_ID"))) {
                        String parentID = row.getString("PARENT_ID");
                        // Empty parent ids and "-99999" (after trimming) are skipped. Example:
                        // relation rows for G with PARENT_ID 'A', ' -99999' and 'B' in TURN order
                        // give PARENT_ID ['A', 'B'].
                        if (!TextUtil.isEmpty(parentID)
                                && !"-99999".equals(parentID.trim())) {
                            if (parentIDs == null) {
                                parentIDs = new ArrayList();
                            }
                            parentIDs.add(parentID);
                        }
                    }
                }

                DataRecord rec = group.toDataRecord();
                // This overwrites any PARENT_ID column the caller's query selected with the list
                // built above.
                rec.setObject("PARENT_ID", parentIDs);

                if (recs == null) {
                    recs = new ArrayList();
                }
                recs.add(rec);
            }
            // recs holds one DataRecord per row of the first query, in the same order.
            return recs;
        }
        return null;
    }

    /**
     * 根据人员ID查询所属部门
     *
     * @param userID 人员编号
     * @return 该方法返回指定人员所属部门集合，集合元素为DataRecord表示<br>
     * 人员没有所属组时返回null
     * @throws GeneralFailureException 人员编号为空时
     */
    public List getDeptsByUserID(String userID) throws GeneralFailureException {
        // An empty id throws instead of returning null, unlike most lookups in this class.
        if (TextUtil.isEmpty(userID)) {
            throw new GeneralFailureException("根据人员编号获取所属部门集合出错，人员编号不能为空！");
        }

        SecurityUtil securityUtil = SecurityUtil.getInstance();
        // The user's group ids come from SecurityUtil; with none the method returns null before
        // building any SQL.
        Collection groupIDs = securityUtil.getAllGroupIDsByUserID(userID);
        String groupIDsStr = null;

        if (groupIDs == null || groupIDs.isEmpty()) {
            return null;
        }

        // TextUtil.convert2Str makes the IN list text from the ids.
        groupIDsStr = TextUtil.convert2Str(groupIDs);
        //准备查询部门SQL语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO, ");
        sqlBuffer.append("EMAIL, TYPE, REMARK, TURN, FAX FROM SEC_GROUPS ");
        // Posts the user belongs to are dropped by the type filter; only '人事' and '业务' groups are
        // returned.
        sqlBuffer.append("WHERE ( TYPE = '人事' OR TYPE = '业务' ) AND GROUP_ID IN (");
        sqlBuffer.append(groupIDsStr);
        sqlBuffer.append(")");

        String sql4depts = sqlBuffer.toString();
        return getDepartments(sql4depts);
    }

    /**
     * 根据人员ID查询直属部门
     *
     * @param userID 人员编号
     * @return 该方法返回集合的元素为DataRecord表示；人员没有直属组时返回null
     * @throws GeneralFailureException 人员编号为空时
     */
    public List getDirectDeptsByUserID(String userID) throws GeneralFailureException {
        // Same flow as getDeptsByUserID, but it starts from the groups the user belongs to
        // directly.
        if (TextUtil.isEmpty(userID)) {
            throw new GeneralFailureException("根据人员编号获取所属部门集合出错，人员编号不能为空！");
        }

        SecurityUtil securityUtil = SecurityUtil.getInstance();
        Collection groupIDs = securityUtil.getDirectGroupIDsByUserID(userID);
        // The direct ids are logged before the empty check, so an empty result is logged too.
        LogUtil.info("用户ID:" + userID + "所直属的组ID:" + groupIDs);
        String groupIDsStr = null;

        if (groupIDs == null || groupIDs.isEmpty()) {
            return null;
        }

        groupIDsStr = TextUtil.convert2Str(groupIDs);
        StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO, ");
        sqlBuffer.append("EMAIL, TYPE, REMARK, TURN, FAX FROM SEC_GROUPS ");
        sqlBuffer.append("WHERE ( TYPE = '人事' OR TYPE = '业务' ) AND GROUP_ID IN (");
        sqlBuffer.append(groupIDsStr);
        sqlBuffer.append(")");

        String sql4depts = sqlBuffer.toString();
        return getDepartments(sql4depts);
    }

    /**
     * 获取所有人事、业务部门
     *
     * @return 该方法返回部门集合，集合元素为DataRecord表示
     * @throws GeneralFailureException
     */
    public List getDepartments() throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("SELECT distinct sg.GROUP_ID, sg.HR_GROUP_ID, sg.GROUP_NAME, sg.GROUP_NO,  ");
        // The (+) outer join keeps groups with no relation row; distinct still returns one row per
        // distinct gr.TURN, so a group with several relations can appear more than once.
        sqlBuffer.append("sg.EMAIL, sg.TYPE, sg.REMARK, sg.TURN, sg.FAX,gr.TURN FROM SEC_GROUPS sg,SEC_GROUP_REL gr WHERE sg.GROUP_ID=gr.CHILD_ID(+)");
        sqlBuffer.append(" and (sg.TYPE='人事' OR sg.TYPE='业务') order by sg.group_id");
        String sql4depts = sqlBuffer.toString();
        return getDepartments(sql4depts);
    }


    /**
     * 根据类型获取指定部门集合
     *
     * @param type hr:人事 biz:业务 post:岗位
     * @return
     * @throws GeneralFailureException
     */
    public List getGroupsByType(String type) throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("SELECT distinct sg.GROUP_ID, sg.HR_GROUP_ID, sg.GROUP_NAME, sg.GROUP_NO,  ");
        sqlBuffer.append("sg.EMAIL, sg.TYPE, sg.REMARK, sg.TURN, sg.FAX,gr.TURN FROM SEC_GROUPS sg,SEC_GROUP_REL gr WHERE sg.GROUP_ID=gr.CHILD_ID(+)");
        // An empty or unrecognised type adds no type filter, so every group is returned.
        if (!(StringUtils.isEmpty(type))) {
            if ("hr".equalsIgnoreCase(type)) {
                sqlBuffer.append(" and sg.TYPE='人事' ");
            } else if ("biz".equalsIgnoreCase(type)) {
                sqlBuffer.append(" and sg.TYPE='业务' ");
            } else if ("post".equalsIgnoreCase(type)) {
                // 'post' groups pass this filter, but getDepartments matches parents only for
                // '人事'/'业务' groups, so their PARENT_ID is null.
                sqlBuffer.append(" and sg.TYPE='岗位' ");
            }
        }
        sqlBuffer.append(" order by sg.group_id");
        String sql4depts = sqlBuffer.toString();
        return getDepartments(sql4depts);
    }

    /**
     * 获取市局单位信息
     *
     * @return 行对象为DataRecord类型，字段有GROUP_ID, HR_GROUP_ID,
     * GROUP_NAME, GROUP_NO, EMAIL, TYPE, REMARK, TURN, FAX, PARENT_ID
     * @throws GeneralFailureException
     */
    public List getHQDepartment() throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO, ");
        sqlBuffer.append("EMAIL, TYPE, REMARK, TURN, FAX FROM SEC_GROUPS ");
        // Matches by exact name only, with no type filter.
        sqlBuffer.append("WHERE group_name='市局'");

        String sql4depts = sqlBuffer.toString();
        return getDepartments(sql4depts);
    }


    /**
     * 根据部门ID集合查询部门
     *
     * @param deptIDs 部门ID集合，集合元素为字符串，表示SEC_GROUPS.GROUP_ID的值
     * @return 方法返回指定的人事、业务部门集合。
     * <p/>
     * <li>当传入的部门ID集合为null或空集合时，返回null<br>
     * <li>元素类型为DataRecord表示<br>
     * @throws GeneralFailureException
     */
    public List getDepartmentsByIDs(Collection deptIDs) throws GeneralFailureException {
        String groupIDsStr = null;

        // A null or empty collection returns null without a query.
        if (deptIDs == null || deptIDs.isEmpty()) {
            return null;
        }

        // Each id is quoted by toSqlList, so ids containing quotes stay single literals.
        groupIDsStr = toSqlList(deptIDs);
        StringBuffer sqlBuffer = new StringBuffer("SELECT distinct sg.GROUP_ID, sg.HR_GROUP_ID, sg.GROUP_NAME, sg.GROUP_NO,");
        sqlBuffer.append("sg.EMAIL, sg.TYPE, sg.REMARK, sg.TURN, sg.FAX,gr.TURN FROM SEC_GROUPS sg,SEC_GROUP_REL gr WHERE ( sg.TYPE='人事' OR sg.TYPE='业务' ) ");
        sqlBuffer.append("AND sg.GROUP_ID IN (");
        sqlBuffer.append(groupIDsStr);

        // This is an inner join, so groups without any relation row are left out, unlike the outer
        // join in getDepartments().
        sqlBuffer.append(") AND sg.GROUP_ID=gr.CHILD_ID ORDER BY sg.GROUP_NO");

        String sql4depts = sqlBuffer.toString();
        return getDepartments(sql4depts);
    }

    /**
     * 根据部门ID集合查询部门编号
     *
     * @param deptIDs 部门ID集合，集合元素为字符串，表示SEC_GROUPS.GROUP_ID的值
     * @return 方法返回其中人事和业务部门的GROUP_ID集合， <li>当传入的部门ID集合为null或空集合时，返回null<br>
     * @throws GeneralFailureException
     */
    public List getDepartmentIDsByIDs(Collection deptIDs) throws GeneralFailureException {
        String groupIDsStr = null;

        if (deptIDs == null || deptIDs.isEmpty()) {
            return null;
        }

        groupIDsStr = toSqlList(deptIDs);
        // Ids that do not exist or belong to other types simply drop out of the result.
        StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID FROM SEC_GROUPS WHERE ( TYPE='人事' OR TYPE='业务' ) ");
        sqlBuffer.append("AND GROUP_ID IN (");
        sqlBuffer.append(groupIDsStr);
        sqlBuffer.append(") ORDER BY GROUP_NO, GROUP_ID");

        // The cast relies on getRecordIDS returning a List.
        return (List) getRecordIDS(sqlBuffer.toString());
    }

    /**
     * 根据岗位ID查询岗位
     *
     * @param positionID
     * @return 方法返回岗位记录，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME, GROUP_NO,
     * PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX, GENERAL_POSITION_ID
     * @throws GeneralFailureException
     */
    public Row getPositionByPositionID(String positionID) throws GeneralFailureException {
        if (TextUtil.isEmpty(positionID)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID, R.PARENT_ID FROM SEC_GROUPS G, SEC_GROUP_REL R WHERE ");
        // Only '岗位' groups match, so a common post id returns null; with several relations the
        // first row is returned.
        sqlBuffer.append("G.TYPE='岗位' AND R.CHILD_ID=G.GROUP_ID ");
        sqlBuffer.append("AND G.GROUP_ID = ");
        sqlBuffer.append(toSqlLiteral(positionID));

        // Read through getDao() instead of the dao field set in the constructor.
        return getDao().findFirstRecord(sqlBuffer.toString());
    }

    /**
     * 根据岗位名称查询岗位
     *
     * @param positionName
     * @return 方法返回岗位记录列表，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME,
     * GROUP_NO, PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX, GENERAL_POSITION_ID. <br>
     * null=如果传入的岗位名称为空字符串
     * @throws GeneralFailureException
     */
    public List getPositionsByPositionName(String positionName) throws GeneralFailureException {
        if (TextUtil.isEmpty(positionName)) {
            return null;
        }

        // Exact name match on '岗位' groups, one row per relation; PARENT_ID stays a single column
        // value because this does not go through getDepartments.
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID, R.PARENT_ID FROM SEC_GROUPS G, SEC_GROUP_REL R WHERE ");
        sqlBuffer.append("G.TYPE='岗位' AND R.CHILD_ID=G.GROUP_ID ");
        sqlBuffer.append("AND G.GROUP_NAME = '");
        sqlBuffer.append(positionName.replace("'", "''"));
        sqlBuffer.append("' ");

        return findRecords(sqlBuffer.toString());
    }

    /**
     * 根据岗位查询人员
     *
     * @param positionID
     * @return 方法返回人员列表，字段有USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME,
     * GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE,
     * IS_ADDRESSLIST_USER, EMP_EMPNO, IS_GIS, STATUS. null=如果传入的岗位ID为空字符串
     * @throws GeneralFailureException
     */
    public List getUsersByPositionID(String positionID) throws GeneralFailureException {
        if (TextUtil.isEmpty(positionID)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer("SELECT U.USER_ID, U.HR_USER_ID, U.ACCOUNT, U.PASSWORD, U.USER_NAME, ");
        sqlBuffer.append("U.NICK_NAME, U.GENDER, U.OFFICE_PHONE, U.HOME_PHONE, U.MOBILE1, U.MOBILE2, U.FAX, U.EMAIL, ");
        sqlBuffer.append("U.REMARK, U.MOBILE_TYPE, U.IS_ADDRESSLIST_USER, U.EMP_EMPNO, U.IS_GIS, U.STATUS ");
        sqlBuffer.append("FROM SEC_USERS U, SEC_USER_GROUP_REL R ");
        // Any group id works here; the id is not checked to belong to a post, and members are
        // ordered by the relation's turn.
        sqlBuffer.append("WHERE R.USER_ID = U.USER_ID AND R.GROUP_ID = ");
        sqlBuffer.append(toSqlLiteral(positionID));
        sqlBuffer.append(" order by r.turn ");

        return findRecords(sqlBuffer.toString());
    }


    /**
     * 根据岗位ID列表查询岗位下人员
     *
     * @param positionIDs 岗位ID列表
     * @return 方法返回人员列表，字段有USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME,
     * GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE,
     * IS_ADDRESSLIST_USER, EMP_EMPNO, IS_GIS, STATUS. <br>
     * 岗位ID列表为null或空时返回null
     * @throws GeneralFailureException
     */
    public List getUsersByPositionIDs(List positionIDs) throws GeneralFailureException {
        if (positionIDs == null || positionIDs.isEmpty()) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer("SELECT U.USER_ID, U.HR_USER_ID, U.ACCOUNT, U.PASSWORD, U.USER_NAME, ");
        sqlBuffer.append("U.NICK_NAME, U.GENDER, U.OFFICE_PHONE, U.HOME_PHONE, U.MOBILE1, U.MOBILE2, U.FAX, U.EMAIL, ");
        sqlBuffer.append("U.REMARK, U.MOBILE_TYPE, U.IS_ADDRESSLIST_USER, U.EMP_EMPNO, U.IS_GIS, U.STATUS ");
        sqlBuffer.append("FROM SEC_USERS U, SEC_USER_GROUP_REL R ");
        // No ordering is applied, and a user in two of the posts appears once for each.
        sqlBuffer.append("WHERE R.USER_ID = U.USER_ID AND R.GROUP_ID IN (" + toSqlList(positionIDs) + ")");

        return findRecords(sqlBuffer.toString());
    }

    /**
     * 根据部门ID查询专用岗位
     *
     * @param deptID 部门ID，表示SEC_GROUPS.GROUP_ID的值
     * @return 方法返回指定岗位集合，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME,
     * GROUP_NO, PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX, GENERAL_POSITION_ID. <br>
     * null=如果传入的部门ID为空
     * @exception GeneralFailureException
     */
    public List getPostsByDeptID(String deptID) throws GeneralFailureException {
        if (TextUtil.isEmpty(deptID)) {
            return null;
        }

        // Wraps the single id in a list and reuses the collection version.
        List deptIDs = new ArrayList();
        deptIDs.add(deptID);
        return getPostsByDeptIDs(deptIDs);
    }

    /**
     * 根据部门ID集合查询专用岗位
     *
     * @param deptIDs 部门ID集合，集合元素为字符串，表示SEC_GROUPS.GROUP_ID的值
     * @return 方法返回指定岗位集合，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME,
     * GROUP_NO, PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX, GENERAL_POSITION_ID. <br>
     * @throws GeneralFailureException
     */
    public List getPostsByDeptIDs(Collection deptIDs) throws GeneralFailureException {
        // POST_TYPE_GENERAL keeps only groups of type '岗位'; POST_TYPE_COMMON keeps '通用岗位'.
        return getPosts(deptIDs, POST_TYPE_GENERAL);
    }

    /**
     * 查询所有通用岗位(不含通用岗位根节点)，父ID为根节点时PARENT_ID为null
     *
     * @return 通用岗位列表
     * @throws GeneralFailureException
     */
    public List getCommonPositions() throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        // DECODE maps a parent of 9999999 to null, so common posts sitting directly under that
        // root report no parent.
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID, DECODE(R.PARENT_ID, " +
                "9999999" + ", null,R.PARENT_ID) AS PARENT_ID FROM SEC_GROUPS G, SEC_GROUP_REL R WHERE ");
        // The root itself is excluded; each common post yields one row per relation.
        sqlBuffer.append(" G.GROUP_ID<>" + "9999999" + " AND G.TYPE='" + "通用岗位" + "' AND R.CHILD_ID=G.GROUP_ID ");

        List commonPosts = findRecords(sqlBuffer.toString());
        return commonPosts;
    }

    /**
     * 根据部门ID查询通用岗位
     *
     * @param deptID 部门ID，表示SEC_GROUPS.GROUP_ID的值
     * @return 方法返回指定岗位集合，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME,
     * GROUP_NO, PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX, GENERAL_POSITION_ID. <br>
     * null=如果传入的部门ID为空
     * @throws GeneralFailureException
     */
    public List getCommonPostsByDeptID(String deptID) throws GeneralFailureException {
        if (TextUtil.isEmpty(deptID)) {
            return null;
        }
        // Wraps the single id in a list and reuses the collection version.
        List deptIDs = new ArrayList();
        deptIDs.add(deptID);
        return getCommonPostsByDeptIDs(deptIDs);
    }

    /**
     * 根据部门ID集合查询通用岗位
     *
     * @param deptIDs 部门ID集合，集合元素为字符串，表示SEC_GROUPS.GROUP_ID的值
     * @return 方法返回指定岗位集合，字段有GROUP_ID, HR_GROUP_ID, GROUP_NAME,
     * GROUP_NO, PARENT_ID, EMAIL, TYPE, REMARK, TURN, FAX, GENERAL_POSITION_ID. <br>
     * @exception GeneralFailureException
     */
    public List getCommonPostsByDeptIDs(Collection deptIDs) throws GeneralFailureException {
        return getPosts(deptIDs, POST_TYPE_COMMON);
    }

    /**
     * 查询部门下的所有岗位，并按岗位类型过滤。
     *
     * @param deptIDs  集合类型，元素为字符串(部门编号)
     * @param postType 岗位类型<br>
     * <li>POST_TYPE_GENERAL
     * <li>POST_TYPE_COMMON
     * <li>POST_TYPE_ALL
     * @return 方法返回指定岗位集合
     * @exception GeneralFailureException 岗位类型无法识别时
     */
    private List getPosts(Collection deptIDs, String postType) throws GeneralFailureException {
        SecurityUtil securityUtil = SecurityUtil.getInstance();
        // All positions under the departments come from SecurityUtil; rows not of the requested
        // kind are then removed from that same list.
        List posts = securityUtil.getAllPositionsByDepts(deptIDs);
        List ls4Remove = new ArrayList();
        if (posts != null && !posts.isEmpty()) {
            for (int i = 0; i < posts.size(); i++) {
                Row row = (Row) posts.get(i);
                String postType2 = row.getString("TYPE");
                // COMMON keeps rows of type '通用岗位', GENERAL keeps '岗位', ALL keeps every row, and
                // any other value throws; the check runs only when at least one post was found, so
                // an unknown type with no posts returns without error.
                if (POST_TYPE_COMMON.equals(postType)) {
                    if (!"通用岗位".equals(postType2)) {
                        ls4Remove.add(row);
                    }
                } else if (POST_TYPE_GENERAL.equals(postType)) {
                    if (!"岗位".equals(postType2)) {
                        ls4Remove.add(row);
                    }
                } else if (!POST_TYPE_ALL.equals(postType)) {
                    throw new GeneralFailureException("根据部门编号集合、岗位类型获取岗位记录集合出错，查询条件存在不能识别的岗位类型！");
                }
            }

            if (ls4Remove != null) {
                // Removal is by equality on the Row objects collected in the loop, taken from this
                // same list.
                posts.removeAll(ls4Remove);
            }
        }

        // May be null when SecurityUtil returns null for the departments.
        return posts;
    }

    /**
     * 根据部门ID查询相关权限编码
     *
     * @param deptID 部门ID
     * @return 该方法返回指定部门所关联的权限编码，集合元素为字符串<br>
     * @throws GeneralFailureException
     */
    public List getPermCodesByDeptID(String deptID) throws GeneralFailureException {
        SecurityUtil securityUtil = SecurityUtil.getInstance();
        // The group's permission ids come from SecurityUtil and then select PERM_CODE values.
        Collection permIDs = securityUtil.getPermsByGroupID(deptID);
        StringBuffer sqlBuffer = new StringBuffer("SELECT PERM_CODE FROM SEC_PERMISSIONS WHERE PERM_ID IN (");
        sqlBuffer.append(securityUtil.convert2Str(permIDs));
        sqlBuffer.append(")");
        String sql = sqlBuffer.toString();
        return (List) getRecordIDS(sql);
    }

    /**
     * 根据条件得到岗位树<p>
     *
     * @param rec 数据委派
     * @return 岗位树
     * @throws GeneralFailureException
     */
    public String getPostTree(DataRecord rec) throws GeneralFailureException {
        // The whole V_GROUP_REL view is passed; any filtering by rec is done in the DAO.
        return groupDAO.getGroupTreeBySql(rec, "select * from V_GROUP_REL " +
                " order by CHILD_NO");
    }

    /**
     * 保存岗位信息
     *
     * @param rec 数据委派
     * @return 返回groupInfo
     * @throws GeneralFailureException
     */
    public DataRecord savePost(DataRecord rec) throws GeneralFailureException {
        // post must be non-null, since equals is called on it; "commons" creates a post based on a
        // common post.
        String post = rec.getString("post");
        DataRecord newRec = new DataRecord();
        if (post.equals("commons")) {
            // The new post copies GROUP_NAME and TURN from the common post named by CHILD_ID and
            // records that post's id in GENERAL_POSITION_ID.
            Row row = (Row) groupDAO.findRecordByID(rec.getString("CHILD_ID"));
            newRec.setString("GROUP_NAME", row.getString("GROUP_NAME"));
            newRec.setString("TURN", row.getString("TURN"));
            newRec.setString("GENERAL_POSITION_ID", row.getString("GROUP_ID"));
        } else {
            newRec.setString("GROUP_NAME", rec.getString("GROUP_NAME"));
            newRec.setString("TURN", rec.getString("TURN"));
        }
        newRec.setString("TYPE", rec.getString("TYPE"));
        // Inserted through groupDAO.createRecord directly; TYPE comes from rec and is used for
        // both the group and its relation.
        DataRecord groupInfo = (DataRecord) groupDAO.createRecord(newRec);

        GroupGroupDelegate g2gDelegate = new GroupGroupDelegate();
        DataRecord d = new DataRecord();
        // The id generated by the insert becomes CHILD_ID in the relation row.
        d.setString("CHILD_ID", groupInfo.getString("GROUP_ID"));
        d.setString("PARENT_ID", rec.getString("PARENT_ID"));
        d.setString("TYPE", rec.getString("TYPE"));
        g2gDelegate.create(d);
        return groupInfo;
    }

    /**
     * 更新岗位信息
     *
     * @param rec 数据委派
     * @return int int值
     * @throws GeneralFailureException
     */
    public int updatePost(DataRecord rec) throws GeneralFailureException {

        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        String post = rec.getString("post");
        DataRecord newRec = new DataRecord();
        String groupName = "";
        // With "commons" the name and TURN are read again from the common post in
        // GENERAL_POSITION_ID at update time, not from rec.
        if (post.equals("commons")) {
            Row row = (Row) groupDAO.findRecordByID(rec.getString("GENERAL_POSITION_ID"));
            newRec.setString("GROUP_ID", rec.getString("GROUP_ID"));
            newRec.setString("GROUP_NAME", row.getString("GROUP_NAME"));
            newRec.setString("TURN", row.getString("TURN"));
            newRec.setString("GENERAL_POSITION_ID", rec.getString("GENERAL_POSITION_ID"));
            groupName = row.getString("GROUP_NAME");
        } else {
            newRec.setString("GROUP_ID", rec.getString("GROUP_ID"));
            newRec.setString("GROUP_NAME", rec.getString("GROUP_NAME"));
            newRec.setString("TURN", rec.getString("TURN"));
            groupName = rec.getString("GROUP_NAME");
        }
        // newRec carries only GROUP_ID, GROUP_NAME, TURN and, for common posts,
        // GENERAL_POSITION_ID, so TYPE and the relation are unchanged.
        int ret = groupDAO.updateRecord(newRec);

        // Logged with the fixed code "G5" and the name actually written.
        operLog.addOperationLog(rec.getString("OPERATE_USER_ID"),
                rec.getString("OPERATE_USER_NAME"),
                "G5",
                rec.getString("GROUP_ID"),
                groupName,
                null, null, null);

        return ret;
    }

    /**
     * 根据通用岗位id查询人员信息
     *
     * @param commonsPostID 通用岗位ID
     * @return List
     * @throws GeneralFailureException
     */
    public List getUsersByCommonsPostID(String commonsPostID) throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("select su.* from V_USER_GROUP_REL vugr,SEC_GROUPS sg,SEC_USERS su ");
        // Returns users in any post whose GENERAL_POSITION_ID points to the common post; a user in
        // two such posts appears twice.
        sqlBuffer.append("where  sg.GROUP_ID=vugr.GROUP_ID and vugr.USER_ID=su.USER_ID and sg.GENERAL_POSITION_ID=" + toSqlLiteral(commonsPostID));

        return findRecords(sqlBuffer.toString());
    }

    /**
     * 根据部门ID查询部门领导记录。
     * <p/>
     * 描述: 查询该部门下名称为“部门领导”的岗位中的人员，按sugr.turn排序。<br>
     *
     * @param groupId 部门Id。
     * @return 人员列表
     * @throws GeneralFailureException
     */
    public List getGroupLeaderByPost(String groupId) throws GeneralFailureException {
        // Looks only at '岗位' groups named '部门领导' directly under groupId, ordered by the member
        // relation's turn.
        return dao.findRecords("select su.* from V_GROUP_REL vgr,sec_user_group_rel sugr,sec_users su where "
                + " vgr.CHILD_ID=sugr.GROUP_ID and su.USER_ID=sugr.USER_ID"
                + " and  vgr.type='岗位' and vgr.CHILD_NAME='部门领导' and vgr.PARENT_ID= " + toSqlLiteral(groupId) + " order by sugr.turn");
    }

    /**
     * @param groupID 组ID
     * @return 组记录
     * @throws GeneralFailureException
     */
    public Row getGroupByGroupID(String groupID) throws GeneralFailureException {
        return dao.findFirstRecord("SELECT * FROM SEC_GROUPS WHERE GROUP_ID=" + toSqlLiteral(groupID));
    }

    /**
     * @param groupIDs 组列表
     * @return 组记录的List
     * @throws GeneralFailureException
     */
    public List getGroupsByGroupIDs(List groupIDs) throws GeneralFailureException {
        // Ids are quoted one by one through toSqlList.
        return dao.findRecords("SELECT * FROM SEC_GROUPS WHERE GROUP_ID IN (" +
                toSqlList(groupIDs) + ")");
    }

    /**
     * 判断一个部门是否关联一个角色（直接关联或者通过岗位关联）
     * <p/>
     * 描述: 首先查询deptId部门与roleId角色的直接关联。<br>
     * 如不存在，查找deptId部门与roleId角色的岗位关联。<br>
     * 如不存在，查询deptId部门的所有父机构，用同样的方法查所有父机构与roleId的直接或岗位关联。<br>
     * 都不存在则返回false<br>
     *
     * @param deptId 部门id
     * @param roleId 角色id
     * @throws GeneralFailureException
     * @return boolean
     */
    public boolean isDeptRelRole(String deptId, String roleId) throws GeneralFailureException {
        boolean result = false;

        List lsRel = null;
        // Checks run in this order and the first hit returns true: direct link, link through a
        // post, then the same two checks across every ancestor at once.
        lsRel = groupDAO.getRelOfDeptAndRoleStraight(deptId, roleId);
        if (lsRel != null && !lsRel.isEmpty()) {
            result = true;
            return result;
        }
        lsRel = groupDAO.getRelOfDeptAndRoleByPost(deptId, roleId);
        if (lsRel != null && !lsRel.isEmpty()) {
            result = true;
            return result;
        }
        //如果部门与角色直接，岗位关联都不存在，则查部门的所有父的关联。
        List lsAllParentIds = getAllParentDepts(deptId);
        // A department with no ancestors ends with false after the two direct checks.
        if (lsAllParentIds == null || lsAllParentIds.isEmpty()) {
            return result;
        }
        lsRel = groupDAO.getRelOfDeptsAndRoleStraight(lsAllParentIds, roleId);

        if (lsRel != null && !lsRel.isEmpty()) {
            result = true;
            return result;
        }
        lsRel = groupDAO.getRelOfDeptsAndRoleByPost(lsAllParentIds, roleId);
        if (lsRel != null && !lsRel.isEmpty()) {
            result = true;
            return result;
        }
        return result;
    }

    /**
     * 通过市局编码返回机构信息。
     *
     * @param bureauCode 市局编码
     * @throws GeneralFailureException
     * @return List
     */
    public List getDeptsByBureaCode(String bureauCode) throws GeneralFailureException {
        // The four bureau queries below are passed straight to the DAO.
        return groupDAO.getDeptsByBureaCode(bureauCode);
    }

    /**
     * 获得在一个市局编号为bureauCode的单位中，与角色roleId有关联的部门。
     *
     * @param bureauCode 市局编号
     * @param roleId     角色编号
     * @throws GeneralFailureException
     * @return List
     */
    public List getDeptsOfBureauAndRole(String bureauCode, String roleId) throws GeneralFailureException {
        return groupDAO.getDeptsOfBureauAndRole(bureauCode, roleId);
    }

    /**
     * 获得在一个市局编号为bureauCode的单位中，与角色roleId无关联的部门。
     *
     * @param bureauCode 市局编号
     * @param roleId     角色编号
     * @throws GeneralFailureException
     * @return List
     */
    public List getDeptsOfBureauButRole(String bureauCode, String roleId) throws GeneralFailureException {
        return groupDAO.getDeptsOfBureauButRole(bureauCode, roleId);
    }

    /**
     * 返回在指定的bureau下，但不在Collection所指定deptId对应的部门内的所有部门。
     *
     * @param deptIds 部门id
     * @param bureau  市局编号
     * @throws GeneralFailureException
     * @return List
     */
    public List getDeptsInBureauExc(Collection deptIds, String bureau) throws GeneralFailureException {
        return groupDAO.getDeptsInBureauExc(deptIds, bureau);
    }

    /**
     * 此方法获取一个部门的所有父
     *
     * @param deptId
     * @return List ，not contain deptId
     * @throws GeneralFailureException
     */
    private List getAllParentDepts(String deptId) throws GeneralFailureException {
        List result = null;
        Set setResult = new HashSet();
        // The DAO returns direct parents as Rows, which are converted to DataRecords before
        // walking.
        List lsParent = groupDAO.getParentDepts(deptId);
        List lsParentDr = new ArrayList();
        Iterator itTest = lsParent.iterator();
        while (itTest.hasNext()) {
            Row rTest = (Row) itTest.next();
            lsParentDr.add(rTest.toDataRecord());
        }
        // No parents returns null rather than an empty list; callers check for both.
        if (lsParentDr == null || lsParentDr.isEmpty())
            return null;

        for (Iterator it = lsParentDr.iterator(); it.hasNext(); ) {
            DataRecord drParent = (DataRecord) it.next();
            String parentId = drParent.getString("group_id");
            // A group listed as its own parent is skipped, so the walk does not recurse on the
            // same id.
            if (parentId.equals(deptId)) continue;
            setResult.add(parentId);
            // Each parent's ancestors are fetched recursively and merged into a HashSet, which
            // removes duplicates and loses order. Example: D with parents A and B, both under R,
            // gives {A, B, R} in any order.
            List lsParentParent = getAllParentDepts(parentId);
            if (lsParentParent == null || lsParentParent.isEmpty()) continue;
            for (Iterator itPP = lsParentParent.iterator(); itPP.hasNext(); ) {
                setResult.add(itPP.next());
            }
        }
        result = new ArrayList(setResult);
        return result;
    }

    /**
     * 查询部门的直接内部下级部门
     * <p/>
     * 描述: 此方法查询is_inner_group为1的人事，业务类别下级机构，不包括部门自身和岗位类别机构。<br>
     *
     * @param deptID 部门ID。
     * @return 下级人事／业务机构的List，元素为DataRecord
     * @throws GeneralFailureException
     */
    public List getDirectInnerChildDeptsByDeptID(String deptID) throws GeneralFailureException {
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, R.PARENT_ID ,R.TURN ");
        sqlBuffer.append("FROM SEC_GROUP_REL R, SEC_GROUPS G WHERE G.GROUP_ID=R.CHILD_ID AND (G.TYPE='人事' OR G.TYPE='业务') ");
        sqlBuffer.append("AND (R.TYPE='人事' OR R.TYPE='业务') AND R.PARENT_ID= ");
        sqlBuffer.append(toSqlLiteral(deptID));
        // Only children with is_inner_group = 1 count, and deptID itself is excluded in case it is
        // related to itself.
        sqlBuffer.append(" and g.is_inner_group = 1 and g.group_id != " + toSqlLiteral(deptID));
        sqlBuffer.append("  order by g.group_no");

        return getDepartments(sqlBuffer.toString());
    }

    /**
     * 将值转换为SQL字符串常量
     */
    private static String toSqlLiteral(String value) {
        // null becomes the unquoted SQL keyword NULL; in a comparison such as group_id=NULL it
        // matches no row.
        if (value == null) {
            return "NULL";
        }
        // Embedded quotes are doubled: O'Neil becomes 'O''Neil'.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * 将集合转换为以逗号分隔的SQL字符串常量列表
     */
    private static String toSqlList(Collection values) {
        StringBuffer buf = new StringBuffer();
        // A null collection yields an empty string.
        if (values == null) {
            return buf.toString();
        }
        for (Iterator it = values.iterator(); it.hasNext(); ) {
            Object value = it.next();
            // A comma goes before every element but the first. Example: ['A', null, "B'C"] gives
            // 'A',NULL,'B''C'.
            if (buf.length() > 0) {
                buf.append(",");
            }
            // Non-string elements are quoted through their toString text.
            buf.append(toSqlLiteral(value == null ? null : value.toString()));
        }
        return buf.toString();
    }


}
