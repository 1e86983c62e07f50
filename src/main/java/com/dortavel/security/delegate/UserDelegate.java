/*
 * Manages user records for the security module: creating, updating, deleting and moving users to
 * history tables, plus lookups by ID, account, name, trust ID, group and post. The constructor
 * installs the UserDAO as the inherited dao, so inherited and local calls reach the same DAO.
 * After the database write, create, update, delete and turnHis also update department-group links,
 * default menu shortcuts, the UserLoginLog cache, an instant-messaging directory through ImUtil
 * (skipped for outer users or when sync is off) and the operation log. Most queries are SQL
 * strings: quoted text goes through escapeSqlLiteral, while numeric IDs and ID lists are inserted
 * as given. Other methods build paged ListUtil HTML lists, enrich UserInfo objects through
 * SecurityUtil, and move users to and from dom4j XML.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.im.ImUtil;
import com.dortavel.commons.ldap.LDAPManager;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.platform.menu.MenuItemDelegate;
import com.dortavel.security.dao.DepAdminDAO;
import com.dortavel.security.dao.DepAdminDAOImpl;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.dao.UserDAO;
import com.dortavel.security.entity.Department;
import com.dortavel.security.ext.IUserService;
import com.dortavel.security.ext.SecurityServiceFactory;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

/**
 * Extends SecurityDelegate, whose create, update, delete and lookup methods act on the dao field
 * that the constructor points at the user DAO.
 */
public class UserDelegate extends SecurityDelegate {

    /**
     * Fetched from the factory once per instance; the constructor also stores it in the inherited
     * dao field, so calls through dao and through userDAO reach the same object.
     */
    private UserDAO userDAO = SecurityDAOFactory.getUserDAO();

    public UserDelegate() {
        // Must run before any inherited method is used, since SecurityDelegate's create, update,
        // delete and finders act on dao.
        super.dao = userDAO;
    }

    /**
     * Reads ACCOUNT from the row and asks a new LDAPManager whether it is a directory user.
     * USER_DN is "1" when it is and "" when it is not. It stays null when the check throws; any
     * Throwable is logged, not rethrown, so the caller always gets a map with the single USER_DN
     * key.
     */
    public HashMap getUserExtInfo(Row row) throws GeneralFailureException {
        HashMap userExtInfo = new HashMap();
        String account = row.getString("ACCOUNT");
        String userDn = null;
        try {
            LDAPManager lDAPManager = new LDAPManager();
            userDn = lDAPManager.isAdUser(account) ? "1" : "";
        } catch (Throwable e) {
            LogUtil.error("检测" + account + "是否是域控制器用户出现异常。", e);
        }

        userExtInfo.put("USER_DN", userDn);

        return userExtInfo;
    }

    @Override
    public Object create(DataRecord rec) throws GeneralFailureException {
        // replaceImAccount changes the IM account fields of rec in place, so it must run before
        // super.create stores the record.
        ImUtil iu = new ImUtil();

        iu.replaceImAccount(rec);

        // Later steps read USER_ID, account and name from this returned record rather than from
        // rec.
        DataRecord userInfo = (DataRecord) super.create(rec);

        //将用户添加到所属部门组下
        UserGroupDelegate u2gDelegate = new UserGroupDelegate();
        DataRecord u2gRec = new DataRecord();
        u2gRec.setString("USER_ID", userInfo.getString("USER_ID"));
        // Only a user with a non-empty HR_USER_ID is linked to a group here. toParenID is mapped
        // to a local group ID through Exchang2HrDelegate, and the link is created with the
        // personnel type. Users without an HR ID get no group link from this method.
        if (!"".equals(rec.getString("HR_USER_ID"))) {
            // 将用户存放在其人事系统所属部门
            Exchang2HrDelegate delegate = new Exchang2HrDelegate();
            String groupID = delegate.getGroupIdByHrOrganId(rec.getString("toParenID"));
            u2gRec.setString("GROUP_IDs", groupID);
            u2gRec.setString("TYPE", "人事");
            u2gDelegate.createUser2Group(u2gRec);
        }

        //外部用户不进行rtx数据同步
        if (!SecurityUtil.getInstance().isOuterUser(rec.getString("account"))) {
            ImUtil imUtil = new ImUtil();
            if (imUtil.isSynchronizeRtxInfo()) {

                // 增加同步数据RTX
                if (imUtil.addSynUser(userInfo) == 0) {
                    LogUtil.error("同步增加RTX数据失败! Account=" + userInfo.getString("ACCOUNT"));
                }
            }
        }

        // 绑定默认快捷方式
        MenuItemDelegate menuDelegate = new MenuItemDelegate();
        // Runs after the user row exists. Default shortcuts are bound to the new ID, and the
        // login-log cache receives the ID, account and name so later lookups see the new user.
        menuDelegate.bindUserToDefaultShortcuts(userInfo.getString("USER_ID"));
        UserLoginLog.updateUserInfo(userInfo.getString("USER_ID"), userInfo.getString("account"), userInfo.getString("user_name")); // 保存用户信息及用户ID到用户日志缓存
        return userInfo;
    }

    @Override
    public int update(DataRecord rec) throws GeneralFailureException {
        // The row is written first through getDao(). The cache refresh and IM sync below run only
        // if this call returns normally, and cnt is returned unchanged whatever the sync result.
        int cnt = getDao().update(rec);

        // 用户信息修改后更新缓存中的用户登员录账号、姓名
        UserLoginLog.updateUserInfo(rec.getString("USER_ID"), rec.getString("ACCOUNT"), rec.getString("USER_NAME"));

        //外部用户不进行rtx数据同步
        if (!SecurityUtil.getInstance().isOuterUser(rec.getString("account"))) {
            ImUtil imUtil = new ImUtil();
            if (imUtil.isSynchronizeRtxInfo()) {

                // 局领导不向rtx同步其手机号，置为空格
                IUserService us = SecurityServiceFactory.getUserService();
                // Loads the user's departments to look for the bureau-leadership one. The list may
                // be null, which the loop condition treats as empty.
                List list = us.getDeptsByUserID(rec.getString("USER_ID"));
                Department dep = null;
                DataRecord dr = rec;

                // Stops at the first department named as bureau leadership. dr then becomes a
                // clone of rec with MOBILE1 set to a single space, so the directory receives a
                // blank mobile while the database keeps the number written above. rec itself is
                // left unchanged. For every other user dr is rec.
                for (int i = 0; list != null && i < list.size(); i++) {
                    dep = (Department) list.get(i);
                    if ("局领导".equals(dep.getDepartmentName())) {
                        dr = (DataRecord) rec.clone();
                        dr.setString("MOBILE1", " ");
                        break;
                    }
                }

                // A result of 0 is only logged; the database update written above still stands.
                if (imUtil.updateUser(dr) == 0) {
                    LogUtil.error("同步更新RTX数据失败! Account=" + rec.getString("ACCOUNT"));
                }
            }

        }
        return cnt;
    }

    public int delete(DataRecord rec) throws GeneralFailureException {
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();

        // Order matters: shortcuts are unbound and the user row is read into info before any
        // delete, because info is needed afterwards for the IM account and the operation log.
        String userID = rec.getString("USER_ID");
        //删除默认快捷方式信息
        MenuItemDelegate menuDelegate = new MenuItemDelegate();
        menuDelegate.unbindUserFromDefaultShortcuts(userID);

        //获取用户信息
        Row info = (Row) dao.getRecordByID(userID);

        //级联删除用户相关信息，如用户的角色、快捷方式
        int ret = dao.delete("SEC_DA_AUTH", "TARGET_TYPE='U' and GU_ID=" + userID);
        // ret sums the counts returned by each delete, from the data-authority rows of target type
        // U through the user row at the end. A user with 1 authority row, 2 group links, 3 role
        // links and no shortcut or business rows gives 1+2+3+1 = 7.
        ret += dao.delete("SEC_USER_GROUP_REL", "USER_ID=" + userID);
        ret += dao.delete("SEC_USER_ROLE_REL", "USER_ID=" + userID);
        ret += dao.delete("T_PLAT_MENU_SHORTCUT", "USER_ID=" + userID);
        // 删除权限数据
        ret += dao.delete("T_PLAT_AUTH_BUS_USER_REL", "USER_ID=" + userID);
        ret += dao.delete("T_PLAT_AUTH_USER_BUS_REL", "USER_ID=" + userID);
        ret += dao.delete("T_PLAT_AUTH_USER_DEV_REL", "USER_ID=" + userID);
        // The user row itself is removed last, after every table that refers to it by USER_ID.
        ret += dao.delete(userID);

        // When _HR_USER_ID2 is non-empty, the HR exchange whose ID is in exchangeID is finished as
        // part of this delete.
        if (!"".equals(rec.getString("_HR_USER_ID2"))) {
            Exchang2HrDelegate eDelegate = new Exchang2HrDelegate();
            eDelegate.finishExchange(rec.getString("exchangeID"));
        }

        //外部用户不进行rtx数据同步
        if (!SecurityUtil.getInstance().isOuterUser(rec.getString("account"))) {
            // The IM account is taken from info, the row read before the deletes, because the user
            // row no longer exists at this point.
            ImUtil imUtil = new ImUtil();
            if (imUtil.isSynchronizeRtxInfo()) {
                // 增加同步数据RTX
                if (imUtil.deleteUser(info.getString("IM_ACCOUNT")) == 0) {
                    LogUtil.error("同步删除RTX数据失败! Account=" + info.getString("ACCOUNT"));
                }
            }
        }

        //删除用户登录日志缓存中的用户信息
        UserLoginLog.deleteUser(userID);

        // 增加对删除用户的操作日志
        operLog.addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"), "U3", info.getString(
                "USER_ID"), info.getString("USER_NAME"), null, null, null);

        // Returns only the summed delete count; the cache removal and the U3 operation log, whose
        // target ID and name come from info, add nothing to it.
        return ret;
    }

    /**
     * 变历史，删除关联的业务信息
     *
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public int turnHis(DataRecord rec) throws GeneralFailureException {
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        String userID = rec.getString("USER_ID");

        // ret counts the history rows written plus the rows deleted.
        int ret = 0;
        // 获取相关的用户信息
        Row row4User = (Row) dao.findRecordByID(userID);
        // Both reads happen before the transaction starts. Only the user's personnel-type group
        // links are read, so only those are copied to history; links of other types are deleted
        // without a copy.
        List rows4Rel = dao.findRecords("select * from SEC_USER_GROUP_REL where type='人事' and USER_ID=" + userID);
        try {
            // Everything up to the commit runs in one DAO transaction. A GeneralFailureException
            // rolls it back and is rethrown, and finally always ends the transaction.
            dao.startDaoTransaction();

            // 复制用户和用户组关联信息记录到历史表
            if (rows4Rel != null && rows4Rel.size() > 0) {
                // Each personnel link is inserted unchanged into SEC_USER_GROUP_REL_HIST and
                // counts 1. One link plus the user-row copy leaves ret at 2 before the deletes
                // start.
                for (int i = 0; i < rows4Rel.size(); i++) {
                    Row row = (Row) rows4Rel.get(i);
                    dao.create(row.toDataRecord(), "SEC_USER_GROUP_REL_HIST");
                    ret++;
                }
            }
            // 复制用户信息到历史表
            dao.create(row4User.toDataRecord(), "SEC_USERS_HIST");
            ret++;
            // 删除用户表数据
            // 删除与用户关联的数据
            ret += dao.delete("SEC_DA_AUTH", "TARGET_TYPE='U' and GU_ID=" + userID);
            // Same cascade as delete, but here inside the transaction, so a failure before the
            // commit rolls back both the copies and the deletes.
            ret += dao.delete("SEC_USER_GROUP_REL", "USER_ID=" + userID);
            ret += dao.delete("SEC_USER_ROLE_REL", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_MENU_SHORTCUT", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_AUTH_BUS_USER_REL", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_AUTH_USER_BUS_REL", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_AUTH_USER_DEV_REL", "USER_ID=" + userID);
            // 删除用户表中对应历史的用户记录
            ret += dao.delete(dao.getTableName(), "USER_ID=" + userID);

            //外部用户不进行rtx数据同步
            if (!SecurityUtil.getInstance().isOuterUser(rec.getString("account"))) {
                // Same outer-user and sync-enabled checks as delete. The IM account comes from
                // row4User, which was read before the user row was removed.
                ImUtil imUtil = new ImUtil();
                if (imUtil.isSynchronizeRtxInfo()) {
                    // 增加同步数据RTX
                    if (imUtil.deleteUser(row4User.getString("IM_ACCOUNT")) == 0) {
                        LogUtil.error("同步删除RTX数据失败! Account=" + row4User.getString("ACCOUNT"));
                    }
                }
            }

            //删除用户登录日志缓存中的用户信息
            UserLoginLog.deleteUser(userID);

            // The U10 operation log is written only after the commit returns.
            dao.commitDaoTransaction();

            // 增加对变历史用户的操作日志
            operLog.addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"), "U10", row4User.getString("USER_ID"), row4User
                    .getString("USER_NAME"), null, null, null);
        } catch (GeneralFailureException ex) {
            // Only GeneralFailureException reaches this rollback; other exceptions pass straight
            // through to finally.
            dao.rollback();
            throw ex;
        } finally {
            dao.endDaoTransaction();
        }
        return ret;
    }

    /**
     * Same archive steps as turnHis, except that the IM directory is never touched, whatever the
     * outer-user flag or the sync setting.
     */
    public int turnHisNoRTX(DataRecord rec) throws GeneralFailureException {
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        String userID = rec.getString("USER_ID");
        int ret = 0;
        // 获取相关的用户信息
        Row row4User = (Row) dao.findRecordByID(userID);
        List rows4Rel = dao.findRecords("select * from SEC_USER_GROUP_REL where type='人事' and USER_ID=" + userID);
        try {
            // Same transaction scope and rollback rule as turnHis.
            dao.startDaoTransaction();
            // 复制用户和用户组关联信息记录到历史表
            if (rows4Rel != null && rows4Rel.size() > 0) {
                for (int i = 0; i < rows4Rel.size(); i++) {
                    Row row = (Row) rows4Rel.get(i);
                    dao.create(row.toDataRecord(), "SEC_USER_GROUP_REL_HIST");
                    ret++;
                }
            }
            // 复制用户信息到历史表
            dao.create(row4User.toDataRecord(), "SEC_USERS_HIST");
            ret++;
            // 删除用户表数据
            // 删除与用户关联的数据
            ret += dao.delete("SEC_DA_AUTH", "TARGET_TYPE='U' and GU_ID=" + userID);
            ret += dao.delete("SEC_USER_GROUP_REL", "USER_ID=" + userID);
            ret += dao.delete("SEC_USER_ROLE_REL", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_MENU_SHORTCUT", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_AUTH_BUS_USER_REL", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_AUTH_USER_BUS_REL", "USER_ID=" + userID);
            ret += dao.delete("T_PLAT_AUTH_USER_DEV_REL", "USER_ID=" + userID);
            // 删除用户表中对应历史的用户记录
            ret += dao.delete(dao.getTableName(), "USER_ID=" + userID);

            //删除用户登录日志缓存中的用户信息
            UserLoginLog.deleteUser(userID);

            // As in turnHis, the commit comes before the U10 operation log.
            dao.commitDaoTransaction();

            // 增加对变历史用户的操作日志
            operLog.addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"), "U10", row4User.getString("USER_ID"), row4User
                    .getString("USER_NAME"), null, null, null);
        } catch (GeneralFailureException ex) {
            dao.rollback();
            throw ex;
        } finally {
            dao.endDaoTransaction();
        }
        return ret;
    }

    public ListUtil getPermissionListByUserID(DataRecord rec) throws GeneralFailureException {
        // Passes the whole record to the user DAO as the query criteria.
        return userDAO.getPermissionListByUserID(rec);
    }

    /**
     * 根据用户ID获取用户名
     *
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public String getUserNameByUserID(String userID) throws GeneralFailureException {
        // userID goes into the SQL without quotes, so it must be a numeric ID string. getColValue
        // returns the single user_name value.
        String sql = "select user_name from sec_users where user_id=" + userID;
        return dao.getColValue(sql);
    }

    /**
     * 根据用户ID获取用户姓名
     *
     * @param userIDs
     * @return
     * @throws GeneralFailureException
     */
    public Map getUserNamesByUserIDs(String userIDs) throws GeneralFailureException {
        Map userNameMap = new HashMap();
        // An empty string returns an empty map without querying. Otherwise userIDs must be a
        // comma-separated ID list such as "5,9", which becomes the IN list.
        if ("".equals(userIDs)) {
            return userNameMap;
        }

        Row row = null;
        String sql = "select user_id,user_name from sec_users where user_id in (" + userIDs + ")";
        List retList = dao.findRecords(sql);

        // Builds a user_id to user_name map, and a row missing either column is silently skipped.
        // IDs with no user row get no key, so "5,9" with only user 5 present gives a single entry.
        for (int i = 0; i < retList.size(); i++) {
            row = (Row) retList.get(i);

            try {
                userNameMap.put(row.getString("user_id"), row.getString("user_name"));
            } catch (NoSuchColumnException e) {
            }
        }

        return userNameMap;
    }

    /**
     * 根据用户ID集合获取用户信息Map
     *
     * @param userIDs
     * @return
     * @throws GeneralFailureException
     */
    public Map getUserInfosByUserIDs(String userIDs) throws GeneralFailureException {
        // Same input rule as getUserNamesByUserIDs, but each key maps to the user's whole Row.
        Map userNameMap = new HashMap();
        if ("".equals(userIDs)) {
            return userNameMap;
        }

        Row row = null;
        String sql = "select * from sec_users where user_id in (" + userIDs + ")";
        List retList = dao.findRecords(sql);

        for (int i = 0; i < retList.size(); i++) {
            row = (Row) retList.get(i);

            try {
                userNameMap.put(row.getString("user_id"), row);
            } catch (NoSuchColumnException e) {
            }
        }

        return userNameMap;
    }

    /**
     * 根据用户名称进行模糊查询
     *
     * @param userName
     * @return
     * @throws GeneralFailureException
     */
    public List getUserInfosByName(String userName) throws GeneralFailureException {
        // An empty name returns null, not an empty list. Otherwise the name is trimmed, escaped
        // and matched anywhere in user_name, with users joined through their group links to groups
        // of the type given in the literal below.
        if ("".equals(userName)) {
            return null;
        }
        userName = userName.trim();
        StringBuffer sql = new StringBuffer();
        sql.append(" select t1.user_id,t1.user_name,t1.account,                ");
        sql.append(" t1.login_type,t1.gdca_trust_id, t1.has_init_key,          ");
        sql.append(" t3.group_name,t3.group_id                                 ");
        sql.append(" from sec_user_group_rel t2                                ");
        sql.append(" inner join  sec_users t1  on t2.user_id = t1.user_id      ");
        sql.append(" inner join  sec_groups t3 on t2.group_id = t3.group_id    ");
        sql.append(" where t3.type='\u00e8?\u00ea?' and t1.user_name like '%" + escapeSqlLiteral(userName) + "%'              ");

        List list = dao.findRecords(sql.toString());
        return list;
    }

    /**
     * Ca绑定用户
     *
     * @param userId
     * @param trustId
     * @throws GeneralFailureException
     */
    public void bindCaUser(String userId, String trustId) throws GeneralFailureException {
        // Binding sets three columns at once: login type 'gdca', the trust ID, and has_init_key
        // '0' so the key counts as not initialised. updateInitKeyStatus later sets the flag to
        // '1'.
        StringBuffer sql = new StringBuffer();
        // 绑定时将密钥初始化标志置为0（未初始化）
        sql.append(" update sec_users               \t\t\t ");
        sql.append(" set login_type='gdca',has_init_key='0',     ");
        sql.append(" gdca_trust_id='" + escapeSqlLiteral(trustId) + "'             ");
        sql.append(" where user_id='" + escapeSqlLiteral(userId) + "'              ");
        dao.update(sql.toString());
    }

    /**
     * 切换单双登陆状态
     *
     * @param userId
     * @param caStatus
     * @throws GeneralFailureException
     */
    public void switchCaLogin(String userId, String caStatus) throws GeneralFailureException {
        StringBuffer sql = new StringBuffer();
        // '0' clears login_type to an empty string and '1' sets it to 'gdca'. Any other caStatus
        // builds no SQL and leaves the row untouched. Unlike bindCaUser, the trust ID and the key
        // flag stay as they are.
        if ("0".equals(caStatus)) {
            sql.append(" update sec_users               \t\t\t ");
            sql.append(" set login_type=''\t\t\t\t             ");
            sql.append(" where user_id='" + escapeSqlLiteral(userId) + "'              ");
            dao.update(sql.toString());
        } else if ("1".equals(caStatus)) {
            sql.append(" update sec_users               \t\t\t ");
            sql.append(" set login_type='gdca'                       ");
            sql.append(" where user_id='" + escapeSqlLiteral(userId) + "'              ");
            dao.update(sql.toString());
        }
    }

    /**
     * 解除Ca绑定用户
     *
     * @param userId
     * @throws GeneralFailureException
     */
    public int cancelBindCaUser(String userId) throws GeneralFailureException {
        StringBuffer sql = new StringBuffer();
        sql.append(" update sec_users               \t\t\t ");
        // Unbinding sets login type 'ldap' and resets has_init_key to '0' but leaves gdca_trust_id
        // in place, so trust-ID lookups still find this user. Returns the number of rows updated,
        // which is 0 for an unknown user.
        sql.append(" set login_type='ldap',has_init_key='0'      ");
        sql.append(" where user_id='" + escapeSqlLiteral(userId) + "'              ");
        int count = dao.update(sql.toString());
        return count;
    }

    /**
     * 根据用户ID获取用户信息(排除用户的权限）
     *
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo getUserInfoWithoutPermByUserID(String userID) throws GeneralFailureException {
        // Groups and bureau are set before the user row is checked. If the row turns out to be
        // missing, this object is discarded and the history record is returned instead.
        UserInfo userInfo = new UserInfo();

        userInfo.setUserID(userID);
        Collection relGroups = SecurityUtil.getInstance().getAllGroupIDsByUserID(userID); // 获取用户组ID列表
        String relBureau = SecurityUtil.getInstance().getBureauNameByUserID(userID); // 获取用户所属局级组织结构信息
        userInfo.setRelBureau(relBureau);
        userInfo.setRelGroups(relGroups);

        Row userRow = null;
        try {
            // A null row is turned into an exception so that the catch below handles it together
            // with lookup failures; both fall back to HistoryUserDelegate.
            userRow = (Row) findRecordByID(userID);
            if (userRow == null)
                throw new GeneralFailureException("没有人员编号为 " + userID + " 的人员");
        } catch (GeneralFailureException e) {
            HistoryUserDelegate historyUser = new HistoryUserDelegate();
            return historyUser.getUserInfoByUserID(userID);
        }
        try {
            // A missing column stops the copying at that field and is logged. Fields copied before
            // it are kept, and the method still goes on to add group info and return.
            userInfo.setImAccount(userRow.getString("IM_ACCOUNT"));
            userInfo.setEmpNo(userRow.getString("EMP_EMPNO"));
            userInfo.setUserAccount(userRow.getString("ACCOUNT"));
            userInfo.setUserName(userRow.getString("USER_NAME"));
            userInfo.setNickName(userRow.getString("NICK_NAME"));
            userInfo.setMobileTel(userRow.getString("MOBILE1"));
            userInfo.setOfficeTel(userRow.getString("OFFICE_PHONE"));
            userInfo.setEmail(userRow.getString("EMAIL"));
            userInfo.setHrUserID(userRow.getString("HR_USER_ID"));
            userInfo.setHomePhone(userRow.getString("HOME_PHONE"));
            userInfo.setEmerPhone(userRow.getString("EMER_PHONE"));
        } catch (NoSuchColumnException e) {
            LogUtil.error("无对应列！", e);
        }
        // Adds the personnel organisation ID, name and leader flag.
        setUserGroupRelInfo(userInfo);

        return userInfo;
    }

    /**
     * 根据用户ID获取用户信息
     *
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo getUserInfoByUserID(String userID) throws GeneralFailureException {
        // Unlike getUserInfoWithoutPermByUserID, a missing user throws here with no fallback to
        // history records, and permission codes are loaded as well. EMP_EMPNO, HOME_PHONE and
        // EMER_PHONE are not copied.
        UserInfo userInfo = new UserInfo();

        Row userRow = (Row) findRecordByID(userID);
        if (userRow == null)
            throw new GeneralFailureException("没有人员编号为 " + userID + " 的人员");
        List userPermList = SecurityUtil.getInstance().getPermCodeListByUserID(userID); // 获取用户权限
        Collection relGroups = SecurityUtil.getInstance().getAllGroupIDsByUserID(userID); // 获取用户组ID列表
        String relBureau = SecurityUtil.getInstance().getBureauNameByUserID(userID); // 获取用户所属局级组织结构信息
        userInfo.setRelBureau(relBureau);
        userInfo.setRelGroups(relGroups);
        userInfo.setUserPermList(userPermList);

        userInfo.setUserID(userID);
        try {
            userInfo.setUserAccount(userRow.getString("ACCOUNT"));
            userInfo.setUserName(userRow.getString("USER_NAME"));
            userInfo.setNickName(userRow.getString("NICK_NAME"));
            userInfo.setMobileTel(userRow.getString("MOBILE1"));
            userInfo.setOfficeTel(userRow.getString("OFFICE_PHONE"));
            userInfo.setEmail(userRow.getString("EMAIL"));
            userInfo.setHrUserID(userRow.getString("HR_USER_ID"));
            userInfo.setImAccount(userRow.getString("IM_ACCOUNT"));
        } catch (NoSuchColumnException e) {
            LogUtil.error("无对应列！", e);
        }
        setUserGroupRelInfo(userInfo);

        return userInfo;
    }

    /**
     * 根据传入的用户补充其身份信息
     *
     * @param userInfo 标识信息必须为userID，原本的姓名
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo initUserOtherInfoWithoutPerm(UserInfo userInfo) throws GeneralFailureException {
        // Returns null when userInfo is null or its user ID is empty. Otherwise it fills groups,
        // bureau and personnel organisation into the object passed in and returns that same
        // object.
        if (userInfo == null) {
            return null;
        } else {
            String userID = userInfo.getUserID();
            if (StringUtils.isEmpty(userID)) {
                return null;
            }
        }

        String userID = userInfo.getUserID();
        Collection relGroups = SecurityUtil.getInstance().getAllGroupIDsByUserID(userID); // 获取用户组ID列表
        String relBureau = SecurityUtil.getInstance().getBureauNameByUserID(userID); // 获取用户所属局级组织结构信息
        userInfo.setRelBureau(relBureau);
        userInfo.setRelGroups(relGroups);

        setUserGroupRelInfo(userInfo);

        return userInfo;
    }

    /**
     * 根据传入的用户补充其身份信息
     *
     * @param userInfo 标识信息必须为userID，原本的姓名
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo initUserOtherInfo(UserInfo userInfo) throws GeneralFailureException {
        // Same as initUserOtherInfoWithoutPerm, with the permission-code list added.
        if (userInfo == null) {
            return null;
        } else {
            String userID = userInfo.getUserID();
            if (StringUtils.isEmpty(userID)) {
                return null;
            }
        }

        String userID = userInfo.getUserID();
        List userPermList = SecurityUtil.getInstance().getPermCodeListByUserID(userID); // 获取用户权限
        Collection relGroups = SecurityUtil.getInstance().getAllGroupIDsByUserID(userID); // 获取用户组ID列表
        String relBureau = SecurityUtil.getInstance().getBureauNameByUserID(userID); // 获取用户所属局级组织结构信息
        userInfo.setRelBureau(relBureau);
        userInfo.setRelGroups(relGroups);
        userInfo.setUserPermList(userPermList);
        setUserGroupRelInfo(userInfo);

        return userInfo;
    }

    private void setUserGroupRelInfo(UserInfo userInfo) throws GeneralFailureException {
        // Reads the user's personnel-type links from the v_user_group_rel view; with no rows,
        // userInfo is left unchanged.
        String sql = "select group_id,group_name,is_leader from v_user_group_rel where type='人事' and user_id=" + userInfo.getUserID();
        List ls = findRecords(sql);

        if (ls == null || ls.isEmpty()) {
            return;
        }
        // If the user has several personnel groups, only the first row is used, in whatever order
        // the query returns them.
        Row ugInfo = (Row) ls.get(0);

        try {
            userInfo.setOrganID(ugInfo.getString("GROUP_ID"));
            userInfo.setOrganName(ugInfo.getString("GROUP_NAME"));
            // The leader flag is only ever set to true here. An IS_LEADER other than "1" leaves
            // whatever value userInfo already had.
            if ("1".equals(ugInfo.getString("IS_LEADER"))) { // 如果为领导用户
                userInfo.setOrganLeader(true);
            }
        } catch (NoSuchColumnException e) {
            LogUtil.error("无对应列！", e);
        }
    }

    /**
     * 根据用户账号获取用户信息
     *
     * @param account
     * @return
     * @throws GeneralFailureException
     */
    public UserInfo getUserInfoByAccount(String account) throws GeneralFailureException {
        // Resolves the ID with an exact account comparison, unlike the lower() match in
        // getUserByAccount, then follows the full getUserInfoByUserID path, which throws when no
        // user row is found.
        String userID = getUserIDByAccount(account);
        return getUserInfoByUserID(userID);
    }

    /**
     * 根据用户账号获取用户记录
     *
     * @param account
     * @return
     * @throws GeneralFailureException
     */
    public Row getUserByAccount(String account) throws GeneralFailureException {
        // Compares accounts case-insensitively by lowering both sides. The row is returned only
        // when exactly one user matches; zero or several matches give null.
        String sql = "select * from sec_users where lower(account)=lower('" + escapeSqlLiteral(account) + "')";
        List list = dao.findRecords(sql);
        if (list.size() == 1) {
            return (Row) list.get(0);
        }
        return null;
    }

    /**
     * 获取用户所属人事组的ID
     *
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public String getHrOrganIDByUserID(String userID) throws GeneralFailureException {
        // Reads the group ID of the user's personnel-type link from the view.
        String sql = "select group_id from v_user_group_rel where type='人事' and user_id=" + userID;
        return dao.getColValue(sql);
    }

    /**
     * 获取用户组的名称
     *
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public String getHrOrganNameByUserID(String userID) throws GeneralFailureException {
        String sql = "select group_name from v_user_group_rel where type='人事' and user_id=" + userID;
        return dao.getColValue(sql);
    }

    /**
     * 获取用的直接对应的用户组ID
     *
     * @param userID
     * @return
     * @throws GeneralFailureException
     */
    public Collection getDirectGroupIDsByUserID(String userID) throws GeneralFailureException {
        // Includes both personnel and business group links; distinct removes a group ID linked
        // under both types.
        StringBuffer sqlBuffer = new StringBuffer("select distinct group_id from sec_user_group_rel ");

        sqlBuffer.append("where (type='人事' or type='业务') and user_id=").append(userID);

        return getRecordIDS(sqlBuffer.toString());
    }

    /**
     * 根据用户账号获取用户ID
     *
     * @param account
     * @return
     * @throws GeneralFailureException
     */
    public String getUserIDByAccount(String account) throws GeneralFailureException {
        // Exact comparison, unlike getUserByAccount, which lowers both sides.
        String sql = "select user_id from sec_users where account='" + escapeSqlLiteral(account) + "'";
        return dao.getColValue(sql);
    }
    /**
     * 根据CA绑定的Id获取用户账号
     *
     * @param trustId
     * @return
     * @throws GeneralFailureException
     */
    public String getUserIDByGdcaTrustId(String trustId) throws GeneralFailureException {
        // Selects the ACCOUNT column for the given trust ID, the same query that
        // getAccountByGdcaTrustId runs.
        String sql = "select account from sec_users where gdca_trust_id='" + escapeSqlLiteral(trustId) + "'";
        return dao.getColValue(sql);
    }
    /**
     * 根据CA绑定的Id获取用户账号
     *
     * @param trustId
     * @return
     * @throws GeneralFailureException
     */
    public String getAccountByGdcaTrustId(String trustId) throws GeneralFailureException {
        String sql = "select account from sec_users where gdca_trust_id='" + escapeSqlLiteral(trustId) + "'";
        return dao.getColValue(sql);
    }
    /**
     * 根据CA绑定的Id获取用户记录
     *
     * @param trustId
     * @return
     * @throws GeneralFailureException
     */
    public Row getUserInfoByCaTrustId(String trustId) throws GeneralFailureException {
        String sql = "select * from sec_users where gdca_trust_id='" + escapeSqlLiteral(trustId) + "'";
        // findFirstRecord returns a single row, so only one user is returned even if several share
        // the trust ID.
        return dao.findFirstRecord(sql);
    }
    /**
     * 根据CA绑定的Id将用户密钥标记为已初始化
     *
     * @param trustId
     * @return
     * @throws GeneralFailureException
     */
    public int updateInitKeyStatus(String trustId) throws GeneralFailureException {
        // Returns the number of rows whose key flag became '1'; 0 means no user holds this trust
        // ID.
        String sql = "update sec_users set has_init_key='1' where gdca_trust_id='" + escapeSqlLiteral(trustId) + "'";
        return dao.update(sql);
    }
  /**
     * 根据用户登录名将用户密钥标记为已初始化
     *
     * @param account
     * @return
     * @throws GeneralFailureException
     */
    public int updateInitKeyStatusByAccount(String account) throws GeneralFailureException {
        // Same flag update as updateInitKeyStatus, but selected by exact account.
        String sql = "update sec_users set has_init_key='1' where account='" + escapeSqlLiteral(account) + "'";
        return dao.update(sql);
    }

    /**
     * 根据用户账号获得用户的登陆类型
     *
     * @param account
     * @return 用户登陆类型
     * @throws GeneralFailureException
     */
    public String getUserLoginType(String account) throws GeneralFailureException {
        String sql = "select login_type from sec_users where account='" + escapeSqlLiteral(account) + "'";
        return dao.getColValue(sql);
    }

    /**
     * 根据用户的IM帐号获取用户ID
     *
     * @param imAccount
     * @return
     * @throws GeneralFailureException
     */
    public String getUserIDByImAccount(String imAccount) throws GeneralFailureException {
        // Exact match on im_account; the quoted value is escaped first.
        String sql = "select user_id from sec_users where im_account='" + escapeSqlLiteral(imAccount) + "'";
        return dao.getColValue(sql);
    }

    /**
     * 列出在数据库中记录的查找的list
     *
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getDepHtmlListByUser(DataRecord rec, UserInfo userInfo) throws GeneralFailureException {
        // Takes every group the given user may administer and lists the users in those groups. The
        // group set is logged first when info logging is enabled.
        Collection authedDeptGroupIDs = SecurityUtil.getInstance().getAllAuthedGroupIDsByUser(userInfo);
        if (LogUtil.isInfoEnabled()) {
            LogUtil.info(userInfo.getUserName() + " : 有权管理的组= " + authedDeptGroupIDs);
        }
        return getDepHtmlList(rec, authedDeptGroupIDs);
    }

    private ListUtil getDepHtmlList(DataRecord rec, Collection groupIDs) throws GeneralFailureException {
        ListUtil ls = new ListUtil();

        ls.setJndiName("platform");

        String sql = "";
        SecurityUtil securityutil = SecurityUtil.getInstance();
        // Joins the group IDs into the text used in the IN clause below.
        String subGroupIDs = securityutil.convert2Str(groupIDs);

        // getWhereAndLink builds two strings from rec. Index 0 is the SQL condition appended after
        // the join, and index 1 is the query string reused in the self and action links, so paging
        // and actions keep the same filter.
        List list = DbUtil.getWhereAndLink(rec);
        String strWhere = (String) list.get(0);
        String strLink = (String) list.get(1);
        // A non-empty exchangeID is added to the link so it is carried into the next page and the
        // action URLs.
        if (!"".equals(rec.getString("exchangeID"))) {
            strLink = strLink + "&exchangeID=" + rec.getString("exchangeID");
        }

        // 获取指定部门下的所有用户
        sql = "select distinct U.USER_ID,U.ACCOUNT,U.USER_NAME,U.GENDER,U.OFFICE_PHONE,U.EMAIL,U.HR_USER_ID " + " from sec_users U,sec_user_group_rel UG "
                + "where UG.group_id in (" + subGroupIDs + ")" + "   and UG.user_id = U.user_id ";
        // strWhere is added after the join condition, and the result is sorted by USER_ID.
        // distinct collapses a user who belongs to several of the groups into one row.
        sql = sql + strWhere;
        sql = sql + " order by USER_ID";
        LogUtil.info("根据条件获取用户列表sql========" + sql);
        ls.setSql(sql);
        // Eight titles for the seven selected columns plus the operation column that holds the
        // actions.
        String[] title = { "人员ID", "帐号", "姓名", "性别", "办公室电话", "电子邮件", "人事库人员ID", "操作" };
        ls.setTitle(title);
        ls.setSelfLink("list.do?" + strLink);
        ls.setRequestData(rec); // 记住用户的查询条件
        ls.setImagePath("../../images/");
        ls.setExport2Excel(true); // 可以导出到Excel
        ls.setExportJspPath("../../commons/");
        // 设置代码字段与名称字段
        int[] queryStringCode = { 1 };
        // Binds code index 1 to the query-string name USER_ID for the list's links.
        String[] queryStringName = { "USER_ID" };
        ls.setQueryStringCode(queryStringCode, queryStringName);

        String[] actionName = { "修改", "变历史", "删除" };
        // Action names, links and scripts are parallel arrays in the order edit, archive
        // (turnHis), delete. The archive and delete links also carry strLink.
        String[] actionLink = { "../user/editMain.do", "../user/turnHis.do?" + strLink, "../user/delete.do?" + strLink };

        ls.setAction(actionName, actionLink);
        // Edit opens in an 800x600 window, and archive asks for one confirmation. Delete asks
        // twice: OK on the first prompt cancels the delete, and the link goes ahead only after
        // Cancel there and then OK on the second prompt.
        String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
                " onclick=' if(confirm(\"是否确认将该用户信息变成历史用户？\")==true )  return true; else return false;'",
                " onclick=' if(confirm(\"当前人员如果是真正存在的用户，请采用变历史操作来将用户信息变成历史用户，这样以后就可以查询历史用户的办文情况、以及其他业务办理情况。是否放弃删除操作？\")==true )  return false;  else {if(confirm(\"如果用户有办文、业务办理，删除当前用户后则当前用户的办文、业务办理等业务记录将不可查询，如果当前用户是测试用户，可放心删除。是否删除当前用户？\")==true ) return true; else return false;}'" };
        ls.setActionScript(actionScript);

        // 采用自定义列表行格式化方法
        ls.setListRowFormat(new UserListRowFormat());
        return ls;
    }

    /**
     * 获取某个用户管理的部门下的用户列表
     *
     * @param userId
     * @param isDept
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getNewDepHtmlList(DataRecord rec, String userId, boolean isDept) throws GeneralFailureException {
        ListUtil ls = new ListUtil();

        ls.setJndiName("platform");

        String sql = "";
        SecurityUtil securityutil = SecurityUtil.getInstance();

        List list = DbUtil.getWhereAndLink(rec);
        String strWhere = (String) list.get(0);
        String strLink = (String) list.get(1);
        if (!"".equals(rec.getString("exchangeID"))) {
            strLink = strLink + "&exchangeID=" + rec.getString("exchangeID");
        }
        // isNewDM=true is always added to the links of lists built by this method.
        strLink = strLink + "&isNewDM=true";
        // 将部门的子部门加入检索范围
        if (isDept) {
            // With isDept, the list covers every department the user administers plus their child
            // departments, and also any user whose CREATE_USER_ID is userId, even outside those
            // departments.
            DepAdminDAO depAdmin = new DepAdminDAOImpl();

            Collection authedDeptGroupIDs = depAdmin.getAdminDepIdListWithChildDepIdByUserId(userId);
            String subGroupIDs = securityutil.convert2Str(authedDeptGroupIDs);
            sql = "select distinct U.USER_ID,U.ACCOUNT,U.USER_NAME,U.GENDER,U.OFFICE_PHONE,U.EMAIL " + "from sec_users U,sec_user_group_rel UG where ((UG.group_id in ("
                    + subGroupIDs + ")" + "   and UG.user_id = U.user_id) or U.CREATE_USER_ID=" + userId + ") ";
        } else {
            // Without isDept, every user is listed. The always-true 2>1 gives strWhere a WHERE
            // clause to attach to.
            sql = "select USER_ID,ACCOUNT,USER_NAME,GENDER,OFFICE_PHONE,EMAIL from SEC_USERS where 2>1";
        }

        sql = sql + strWhere;
        sql = sql + " order by USER_ID";
        LogUtil.info("根据条件获取用户列表sql========" + sql);
        ls.setSql(sql);
        String[] title = { "人员ID", "帐号", "姓名", "性别", "办公室电话", "电子邮件",
                "操作" };
        ls.setTitle(title);
        ls.setSelfLink("list.do?" + strLink);
        ls.setRequestData(rec); // 记住用户的查询条件
        // These paths go one directory deeper than in getDepHtmlList.
        ls.setImagePath("../../../images/");
        ls.setExport2Excel(true); // 可以导出到Excel
        ls.setExportJspPath("../../../commons/");
        // 设置代码字段与名称字段
        int[] queryStringCode = { 1 };
        String[] queryStringName = { "USER_ID" };
        ls.setQueryStringCode(queryStringCode, queryStringName);

        // Only the edit and archive actions are offered here, and edit points at the
        // department-admin page. No custom row format is set.
        String[] actionName = { "修改", "变历史" };
        String[] actionLink = { "../depAdmin/user/editMain.do", "../user/turnHis.do?" + strLink };

        ls.setAction(actionName, actionLink);
        String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
                " onclick=' if(confirm(\"是否确认将该用户信息变成历史用户？\")==true )  return true; else return false;'" };
        ls.setActionScript(actionScript);

        return ls;
    }

    /**
     * 根据人员名称(USER_NAME)获取人员信息记录
     *
     * @param userName 人员姓名
     * @return Row
     * @throws GeneralFailureException
     */
    public Row getUserByUserName(String userName) throws GeneralFailureException {
        // 如果人员姓名为空，则抛出异常
        if (TextUtil.isEmpty(userName)) {
            throw new GeneralFailureException("根据人员名称获取人员信息记录出错，人员姓名不能为空！");
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, ");
        sqlBuffer.append("GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE, IS_ADDRESSLIST_USER, ");
        sqlBuffer.append("EMP_EMPNO, IS_GIS, STATUS, IM_ACCOUNT FROM SEC_USERS ");
        // Exact name match. findFirstRecord returns a single row, so only one of several users
        // with the same name comes back.
        sqlBuffer.append("WHERE USER_NAME = '").append(escapeSqlLiteral(userName)).append("'");
        String sql = sqlBuffer.toString();
        return dao.findFirstRecord(sql);
    }

    /**
     * 根据word模糊对人员信息进行匹配查询
     *
     * @param word 人员名称或者电话号码
     * @return List
     * @throws GeneralFailureException
     */
    public List getUsersByWord(String word) throws GeneralFailureException {
        // 如果查询条件为空，则抛出异常
        if (TextUtil.isEmpty(word)) {
            throw new GeneralFailureException("模糊查询人员信息出错，查询条件不能为空！");
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, ");
        sqlBuffer.append("GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE, IS_ADDRESSLIST_USER, ");
        sqlBuffer.append("EMP_EMPNO, IS_GIS, STATUS, IM_ACCOUNT FROM SEC_USERS ");
        // The trimmed, escaped term is matched anywhere in name, mobile or office phone, and a row
        // that matches any one of the three is returned.
        String escapedWord = escapeSqlLiteral(word.trim());
        sqlBuffer.append("WHERE USER_NAME like '%").append(escapedWord).append("%' or MOBILE1 like '%").append(escapedWord).append(
                "%' or OFFICE_PHONE like '%").append(escapedWord).append("%'");
        String sql = sqlBuffer.toString();
        return dao.findRecords(sql);
    }

    /**
     * 根据人员名称(USER_NAME)进行模糊查询
     *
     * @param userName 人员名称
     * @return List
     * @throws GeneralFailureException
     */
    public List getUsersByFuzzyName(String userName) throws GeneralFailureException {
        // 如果人员姓名为空，则抛出异常
        if (TextUtil.isEmpty(userName)) {
            throw new GeneralFailureException("根据人员名称获取人员信息记录出错，人员姓名不能为空！");
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, ");
        sqlBuffer.append("GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE, IS_ADDRESSLIST_USER, ");
        sqlBuffer.append("EMP_EMPNO, IS_GIS, STATUS, IM_ACCOUNT FROM SEC_USERS ");
        // The name is trimmed and escaped, then matched anywhere in USER_NAME.
        sqlBuffer.append("WHERE USER_NAME like '%").append(escapeSqlLiteral(userName.trim())).append("%'");
        String sql = sqlBuffer.toString();
        return dao.findRecords(sql);
    }

    /**
     * 获得所有的用户
     *
     * @return List
     * @throws GeneralFailureException
     */
    public List getUsers() throws GeneralFailureException {
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, ");
        sqlBuffer.append("GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE, IS_ADDRESSLIST_USER, ");
        sqlBuffer.append("EMP_EMPNO, IS_GIS, STATUS, IM_ACCOUNT FROM SEC_USERS ");
        String sql = sqlBuffer.toString();
        // Uses the inherited findRecords with no filter, so every user row is returned.
        return findRecords(sql);
    }

    /**
     * 根据用户ID获取人员的岗位ID列表
     *
     * @param userID 用户ID
     * @return Collection
     * @throws GeneralFailureException
     */
    public Collection getPostIDsByUserID(String userID) throws GeneralFailureException {

        // 非通用岗位ID列表
        Collection directPostIDs = getDirectPostIDsByUserID(userID);
        // 通用岗位ID列表
        Collection dirctCommonPostIDs = getDirctCommonPostIDsByPostIDs(directPostIDs);

        // 如果非通用岗位ID列表为空，则直接返回
        if (directPostIDs == null || directPostIDs.isEmpty()) {
            // Returns null, not an empty collection, when the user has no direct posts; the
            // common-post lookup above already gave null in that case.
            return null;
        }

        List postIDs = null;
        // 将两个集合合并
        if (dirctCommonPostIDs != null && !dirctCommonPostIDs.isEmpty()) {
            // Appends the general-position IDs after the direct ones without removing duplicates.
            // Direct [11, 12] with common [90] gives [11, 12, 90]. With no common IDs, the direct
            // collection is returned as it is.
            postIDs = new ArrayList(directPostIDs);
            postIDs.addAll(dirctCommonPostIDs);
            return postIDs;
        }

        return directPostIDs;
    }

    /**
     * 根据用户ID获取直接关联的岗位ID列表
     *
     * @param userID 用户ID
     * @return Collection
     * @throws GeneralFailureException
     */
    public Collection getDirectPostIDsByUserID(String userID) throws GeneralFailureException {
        // An empty ID returns null before any query. Otherwise the ID goes into the SQL without
        // quotes.
        if (TextUtil.isEmpty(userID)) {
            return null;
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID FROM SEC_USER_GROUP_REL ");
        // 获取岗位
        sqlBuffer.append("WHERE TYPE = '岗位' AND USER_ID=").append(userID);
        return getRecordIDS(sqlBuffer.toString());
    }

    /**
     * 根据岗位ID获取所关联的通用岗位ID列表
     *
     * @param postIDs 岗位ID列表
     * @return Collection
     * @throws GeneralFailureException
     */
    public Collection getDirctCommonPostIDsByPostIDs(Collection postIDs) throws GeneralFailureException {
        // Null or empty input returns null. Otherwise the query reads GENERAL_POSITION_ID for each
        // given post, and removeEmptyString drops posts that have none, so three posts where one
        // has no general position give two IDs.
        if (postIDs == null || postIDs.isEmpty()) {
            return null;
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT GENERAL_POSITION_ID FROM SEC_GROUPS ");
        // 获取岗位
        sqlBuffer.append("WHERE TYPE = '岗位' AND GROUP_ID IN (").append(TextUtil.convert2Str(postIDs)).append(")");
        // 没有对应通用岗位的岗位不计
        return CollectionUtils.removeEmptyString((List) getRecordIDS(sqlBuffer.toString()));
    }

    /**
     * 根据用户ID获取区分通用岗位的人员岗位记录集合
     *
     * @param userID 人员编号
     * @return
     * @throws GeneralFailureException
     */
    public List getPostsByUserID(String userID) throws GeneralFailureException {
        // Throws on an empty ID. Each post the user holds is joined to SEC_GROUP_REL to add its
        // parent group ID, so a post with several parent links appears once per link.
        if (TextUtil.isEmpty(userID)) {
            throw new GeneralFailureException("根据人员编号获取岗位记录集合出错，人员编号不能为空！");
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, G.EMAIL, ");
        sqlBuffer.append("G.TYPE, G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID, GR.PARENT_ID ");
        sqlBuffer.append("FROM SEC_GROUPS G,  SEC_USER_GROUP_REL UGR , SEC_GROUP_REL GR ");
        sqlBuffer.append("WHERE G.TYPE = '岗位' AND G.GROUP_ID = UGR.GROUP_ID ").append("AND G.GROUP_ID=GR.CHILD_ID ").append("AND UGR.TYPE ='岗位' AND UGR.USER_ID=")
                .append(userID);
        return findRecords(sqlBuffer.toString());
    }

    /**
     * 根据用户ID获取人员通用岗位记录集合
     *
     * @param userID 人员编号
     * @return
     * @throws GeneralFailureException
     */
    public List getCommonPostsByUserID(String userID) throws GeneralFailureException {
        // Throws on an empty ID. Finds groups of the general-post type linked to the user with
        // relation type post; PARENT_ID here is read from the user-group link row.
        if (TextUtil.isEmpty(userID)) {
            throw new GeneralFailureException("根据人员编号获取通用岗位记录集合出错，人员编号不能为空！");
        }
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, ");
        sqlBuffer.append("G.EMAIL, G.TYPE, G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID, R.PARENT_ID FROM SEC_GROUPS G,  SEC_USER_GROUP_REL R ");
        sqlBuffer.append("WHERE G.TYPE = '通用岗位' AND G.GROUP_ID = R.GROUP_ID AND R.TYPE ='岗位' AND R.USER_ID=").append(userID);
        return findRecords(sqlBuffer.toString());
    }

    /**
     * 根据通用岗位id集合查询对应岗位的用户
     *
     * @param ids
     * @return
     */
    public List getUsersByCommonsPostIds(List ids) throws GeneralFailureException {
        // A null or empty list logs a warning and returns null. Otherwise idListToString joins the
        // IDs, [3, 7] into "3,7", and the query returns users holding a post whose
        // GENERAL_POSITION_ID is in that list. A query failure is rethrown with a message about
        // the input.
        String locIds = "";
        if (ids != null && !ids.isEmpty()) {
            try {
                locIds = idListToString(ids);
                String sql = new StringBuilder("select su.* from SEC_USER_GROUP_REL sugr, SEC_USERS su, ").append("(select GROUP_ID from SEC_GROUPS where GENERAL_POSITION_ID in (")
                        .append(locIds).append(")) sg ").append("where sugr.GROUP_ID=sg.GROUP_ID and sugr.USER_ID=su.USER_ID ").append(" and sugr.TYPE='岗位'").toString();
                return findRecords(sql);
            } catch (GeneralFailureException e) {
                throw new GeneralFailureException("根据通用岗位id集合查询用户时,传入的集合数据有错误！", e);
            }
        } else {
            LogUtil.warn("传入的id集合为空");
            return null;
        }
    }

    /**
     * 根据部门id集合查询部门下岗位的用户
     *
     * @param ids
     * @return
     */
    public List getUsersByDepartmentIds(List ids) throws GeneralFailureException {
        // Handled like getUsersByCommonsPostIds, but here the IDs are parent departments and only
        // child posts with a non-null general position count. A user holding two matching posts
        // appears once per post.
        String locIds = "";
        if (ids != null && !ids.isEmpty()) {
            try {
                locIds = idListToString(ids);
                String sql = new StringBuilder("select su.* from SEC_USER_GROUP_REL sugr ").append(",SEC_USERS su, (select sg.GROUP_ID from SEC_GROUP_REL sgr,SEC_GROUPS sg ")
                        .append(
                                "where sgr.CHILD_ID=sg.GROUP_ID and sgr.PARENT_ID in(")
                        .append(locIds).append(")  and sg.GENERAL_POSITION_ID is not null) sgs ").append("where sugr.GROUP_ID=sgs.GROUP_ID and su.USER_ID=sugr.USER_ID ").append(
                                "and sugr.TYPE='岗位'")
                        .toString();
                return findRecords(sql);
            } catch (GeneralFailureException e) {
                throw new GeneralFailureException("根据部门id集合查询部门下岗位的用户时,传入的集合数据有错误！", e);
            }
        } else {
            LogUtil.warn("传入的id集合为空");
            return null;
        }
    }

    /**
     * 根据用户Id集合获取用户帐号
     *
     * @param userIds
     * @return
     */
    public String getUserAccountsByUserIds(String userIds) throws GeneralFailureException {
        // Null or empty input logs a warning and returns null. userIds goes into the IN list as
        // given, and the accounts come back from getColValue with "," as the separator.
        if (userIds == null || "".equals(userIds)) {
            LogUtil.warn("传入的id集合为空");
            return null;
        }
        try {
            String sql = "select su.account from SEC_USERS su where su.user_id in (" + userIds + ")";
            return userDAO.getColValue(sql, ",");
        } catch (GeneralFailureException e) {
            throw new GeneralFailureException("根据用户Id获取用户帐号时,执行错误！", e);
        }
    }

    /**
     * 根据用户Id集合获得imAccount
     *
     * @param userIds
     * @return
     */
    public String getImAccountsByUserIds(String userIds) throws GeneralFailureException {
        // Same input rule and separator as getUserAccountsByUserIds, reading the IM account column
        // instead.
        if (userIds == null || "".equals(userIds)) {
            LogUtil.warn("传入的id集合为空");
            return null;
        }
        try {
            String sql = "select su.Im_account from SEC_USERS su where su.user_id in (" + userIds + ")";
            return userDAO.getColValue(sql, ",");
        } catch (GeneralFailureException e) {
            throw new GeneralFailureException("根据用户Id获取im帐号时,执行错误！", e);
        }
    }

    public String getUserIdsByAccounts(String account) throws GeneralFailureException {

        // Null or empty input returns null after a warning. TextUtil.toDbInString turns the
        // account list into IN-list text, and the matching IDs come back with "," as the
        // separator.
        if (account == null || "".equals(account)) {
            LogUtil.warn("getUserIdsByAccounts：传入的帐号集合为空");
            return null;
        }
        try {
            String sql = "select su.user_id from SEC_USERS su where su.account in (" + TextUtil.toDbInString(account) + ")";
            return userDAO.getColValue(sql, ",");
        } catch (GeneralFailureException e) {
            throw new GeneralFailureException("根据用户Id获取用户帐号时,执行错误！", e);
        }
    }

    public String getUserIdsByImAccounts(String imAccounts) throws GeneralFailureException {
        // Same as getUserIdsByAccounts, matched on im_account.
        if (imAccounts == null || "".equals(imAccounts)) {
            LogUtil.warn("getUserIdsByAccounts：传入的帐号集合为空");
            return null;
        }
        try {
            String sql = "select su.user_id from SEC_USERS su where su.im_account in (" + TextUtil.toDbInString(imAccounts) + ")";
            return userDAO.getColValue(sql, ",");
        } catch (GeneralFailureException e) {
            throw new GeneralFailureException("根据用户Id获取用户帐号时,执行错误！", e);
        }
    }

    /**
     * 根据角色导出用户数据
     *
     * @param rolsList 角色id集合
     * @param ele      xml文档
     * @return
     * @throws GeneralFailureException
     */
    public List exportUserToXMLByRoles(List rolsList, Element ele) throws GeneralFailureException {
        // Reduces the role rows to their ROLE_ID values for the IN list.
        String rolesStr = SecurityUtil.convertRowList2Str(rolsList, "ROLE_ID");

        UserRoleDelegate urDelegate = new UserRoleDelegate();

        List userList = userDAO.findRecords("select distinct su.* from SEC_USER_ROLE_REL ur,SEC_USERS su where ur.USER_ID=su.USER_ID and ur.ROLE_ID in(" + rolesStr
                + ")");
        // With no matching users, ele is left untouched and the null or empty list is returned.
        if (userList == null || userList.isEmpty()) {
            return userList;
        }
        ele.addComment("用户数据");

        Element rootUser = ele.addElement("userData");

        for (int i = 0; i < userList.size(); i++) {
            Row row = (Row) userList.get(i);
            // Every user gets a user element, but its child fields are written only when ACCOUNT
            // is non-empty, so a user without an account leaves an empty element.
            Element userElement = rootUser.addElement("user");

            String account = row.getString("ACCOUNT");
            if (!TextUtil.isEmpty(account)) {
                userElement.addElement("account").addText(account);
                userElement.addElement("password").addText(row.getString("PASSWORD"));
                userElement.addElement("userName").addText(row.getString("USER_NAME"));
                userElement.addElement("gender").addText(row.getString("GENDER"));
                userElement.addElement("officePhone").addText(row.getString("OFFICE_PHONE"));
                userElement.addElement("homePhone").addText(row.getString("HOME_PHONE"));
                userElement.addElement("mobile").addText(row.getString("MOBILE1"));
                userElement.addElement("email").addText(row.getString("EMAIL"));
                userElement.addElement("status").addText(row.getString("STATUS"));
                userElement.addElement("remark").addText(row.getString("REMARK"));
            }
        }
        // 导出用户与角色的关联数据
        urDelegate.exportUserRoleRelToXML(rolesStr, ele);
        // The user-role links for the same roles are appended to ele after the user data. The
        // returned list holds every matched user, including those without an account.
        return userList;
    }

    /**
     * 导入用户的XML配置数据
     *
     * @param userElement      用户节点
     * @param accountUserIdMap 已有账号及用户ID映射表
     * @throws GeneralFailureException
     */
    public void importUserFromXML(Element userElement, Map accountUserIdMap) throws GeneralFailureException {
        // Reads the user children of userElement. accountUserIdMap is both read and updated, so on
        // entry it must hold the accounts that already exist.
        List userList = userElement.elements("user");
        if (userList == null) {
            return;
        }
        for (int i = 0; i < userList.size(); i++) {
            Element user = (Element) userList.get(i);
            DataRecord dr = new DataRecord();
            String userName = user.elementText("userName"), account = user.elementText("account");
            // A user is created only when both name and account are non-empty and the account is
            // not yet in the map. The new ID goes into the map at once, so a later entry with the
            // same account in this file is logged as a duplicate instead of created.
            if (!accountUserIdMap.containsKey(account) && !TextUtil.isEmpty(userName) && !TextUtil.isEmpty(account)) {
                dr.setString("ACCOUNT", account);
                dr.setString("PASSWORD", user.elementText("password"));
                dr.setString("USER_NAME", userName);
                dr.setString("GENDER", user.elementText("gender"));
                dr.setString("OFFICE_PHONE", user.elementText("officePhone"));
                dr.setString("HOME_PHONE", user.elementText("homePhone"));
                dr.setString("MOBILE1", user.elementText("mobile"));
                dr.setString("EMAIL", user.elementText("email"));
                dr.setString("STATUS", user.elementText("status"));
                dr.setString("REMARK", user.elementText("remark"));
                // Calls the DAO directly, so none of the group, shortcut, cache or IM steps of
                // create run for imported users.
                dr = (DataRecord) userDAO.create(dr);
                accountUserIdMap.put(account, dr.getString("USER_ID"));
                LogUtil.info("用户：" + userName + "导入成功！");
            } else if (!TextUtil.isEmpty(userName) && !TextUtil.isEmpty(account)) {
                LogUtil.warn("导入时存在重复的用户：" + account);
            } else {
                // Reached when either the name or the account is empty; both cases log the same
                // empty-name warning.
                LogUtil.warn("导入时存在用户名称为空的记录，此记录不能导入！");
            }
        }
    }

    /**
     * 根据部门ID，角色ID，获取用户列表
     *
     * @param deptId 部门ID
     * @param roleId 角色ID
     * @return 用户信息
     * @throws GeneralFailureException
     */
    public List getUsersOfDeptRelRoleStraight(String deptId, String roleId) throws GeneralFailureException {
        // Passes straight through to the user DAO.
        return userDAO.getUsersOfDeptRelRoleStraight(deptId, roleId);
    }

    /**
     * 根据部门ID,角色ID获取分派到岗位的用户列表
     *
     * @param deptId 部门ID
     * @param roleId 角色ID
     * @return 用户信息
     * @throws GeneralFailureException
     */
    public List getUsersOfDeptRelRoleByPost(String deptId, String roleId) throws GeneralFailureException {
        // Passes straight through to the user DAO.
        return userDAO.getUsersOfDeptRelRoleByPost(deptId, roleId);
    }

    /**
     * 获取部门下所有用户
     *
     * @param deptId 部门ID
     * @return 用户信息
     * @throws GeneralFailureException
     */
    public List getUsersInDept(String deptId) throws GeneralFailureException {
        // Passes straight through to the user DAO.
        return userDAO.getUsersInDept(deptId);
    }

    /**
     * 根据部门ID获取包括子部门下的所有用户
     *
     * @param deptId 部门ID
     * @return 用户信息
     * @throws GeneralFailureException
     */
    public List getUsersInChildDept(String deptId) throws GeneralFailureException {
        // Copies the DAO result into a HashSet to drop rows that are equal to one another, then
        // back into a list; the original order is not kept.
        List result = userDAO.getUsersInChildDept(deptId);
        Iterator it = result.iterator();
        Set setResult = new HashSet();
        while (it.hasNext()) {
            setResult.add(it.next());
        }
        return new ArrayList(setResult);
    }

    /**
     * 获取多个部门下直属用户
     *
     * @param deptIds 部门ID集合
     * @return
     * @throws GeneralFailureException
     */
    public List getUsersInDepts(Collection deptIds) throws GeneralFailureException {
        // Passes straight through to the user DAO.
        return userDAO.getUsersInDepts(deptIds);
    }

    /**
     * 获取多个部门下具有某角色的用户
     *
     * @param roleId  角色ID
     * @param deptIds 部门ID集合
     * @return
     * @throws GeneralFailureException
     */
    public List getUsersOfRoleInDepts(String roleId, Collection deptIds) throws GeneralFailureException {
        // Passes straight through to the user DAO.
        return userDAO.getUsersOfRoleInDepts(roleId, deptIds);
    }

    /**
     * id集合转换对应的字符串
     *
     * @param Ids
     * @return
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles every single quote so the value can sit inside a quoted SQL literal, so a'b
        // becomes a''b; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private String idListToString(List Ids) {
        // Puts a comma before every ID and then cuts off the first character, so [3, 7] gives
        // ",3,7" and then "3,7". Callers pass only non-empty lists, since substring(1) on an empty
        // string throws.
        String locIds = "";
        for (int i = 0; i < Ids.size(); i++) {
            locIds += ("," + Ids.get(i));
        }
        locIds = locIds.substring(1, locIds.length());

        return locIds;
    }

    public static void main(String[] arg) throws GeneralFailureException {
        // Loads one user's full info for a fixed ID and prints it.
        UserDelegate ud = new UserDelegate();
        UserInfo ui = ud.getUserInfoByUserID("10000011055");
        System.out.println(ui);
    }

    /**
     * 检查用户名(登录名)的唯一性
     *
     * @param userName 用户名
     * @param userId   用户ID
     * @return Boolean
     * @throws GeneralFailureException
     */
    public Boolean checkUserNameUniqe(String userName, String userId) throws GeneralFailureException {
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT * FROM SEC_USERS ");
        // Returns true when another user already has this account and false when it is free. A
        // null userId checks all users, as for a new user; a non-null one excludes that user so
        // that an edit does not clash with itself.
        sqlBuffer.append("WHERE ACCOUNT = '").append(escapeSqlLiteral(userName)).append("'");
        if (userId != null) {
            sqlBuffer.append(" AND USER_ID != '").append(escapeSqlLiteral(userId)).append("'");
        }
        String sql = sqlBuffer.toString();
        Row row = dao.findFirstRecord(sql);

        // 如果结果为空，则返回false表示可以新建用户
        if (row == null) {
            return false;
        }

        return true;
    }

    /**
     * 检测手机号码的唯一性
     *
     * @param mobileTel 手机号码
     * @param userId    用户Id
     * @return Boolean
     * @throws GeneralFailureException
     */
    public Boolean checkMobilTelUniqe(String mobileTel, String userId) throws GeneralFailureException {
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT * FROM SEC_USERS ");
        // Same rule as checkUserNameUniqe, applied to MOBILE1.
        sqlBuffer.append("WHERE MOBILE1 = '").append(escapeSqlLiteral(mobileTel)).append("'");
        if (userId != null) {
            sqlBuffer.append(" AND USER_ID != '").append(escapeSqlLiteral(userId)).append("'");
        }
        String sql = sqlBuffer.toString();
        Row row = dao.findFirstRecord(sql);

        // 如果结果为空，则返回false表示可以新建用户
        if (row == null) {
            return false;
        }

        return true;
    }

    /**
     * 检测证件号码的唯一性
     *
     * @param idNo   证件号码
     * @param userId 用户Id
     * @return Boolean
     * @throws GeneralFailureException
     */
    public Boolean checkIdNolUniqe(String idNo, String userId) throws GeneralFailureException {
        // SQL查询语句
        StringBuffer sqlBuffer = new StringBuffer("SELECT * FROM SEC_USERS ");
        sqlBuffer.append("WHERE ID_NO = '").append(escapeSqlLiteral(idNo)).append("'");
        // An empty userId is treated like null and skips the exclusion here, whereas the account
        // and mobile checks add USER_ID != '' for an empty string.
        if (!StringUtils.isEmpty(userId)) {
            sqlBuffer.append(" AND USER_ID != '").append(escapeSqlLiteral(userId)).append("'");
        }
        String sql = sqlBuffer.toString();
        Row row = dao.findFirstRecord(sql);

        // 如果结果为空，则返回false表示可以新建用户
        if (row == null) {
            return false;
        }

        return true;
    }

    // 新建记录
    public Object createLoginRegister(DataRecord rec) throws GeneralFailureException {
        // Returns the record that was passed in, not the parent's result, and runs none of the
        // group, IM, shortcut or cache steps of this class's create.
        super.create(rec);
        return rec;
    }

    public Object editLoginRegister(DataRecord rec) throws GeneralFailureException {
        // Calls the parent's update, skipping this class's cache refresh and IM sync, and returns
        // rec.
        super.update(rec);
        return rec;
    }

    public int deleteLoginRegister(String pkValue) throws GeneralFailureException {
        // Deletes by key only through the parent, without the cascade that this class's
        // delete(DataRecord) performs.
        return super.delete(pkValue);
    }
}
