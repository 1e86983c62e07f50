/*
 * Manages the SEC_USER_ROLE_REL links between users and roles. It builds list definitions for a
 * user's roles, for a role's users and for a role picker. It also inserts and deletes links, each
 * batch inside one transaction. Each create and delete method follows the same order: read the
 * user and role rows, start a transaction, change rows, write an operation log entry through
 * SecurityUtil, then commit. Any exception triggers a rollback, and endTransaction runs in
 * finally. For the role named 部门管理员, the code also writes or removes the 权限体系-分级授权 data access
 * grants for each user.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.DataAccessAuthDelegate;
import com.dortavel.security.delegate.DataAccessDelegate;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户-角色关系DAO实现类
 */
public class UserRoleDAOImpl extends SecurityDAOImpl implements UserRoleDAO {

    /**
     * Binds the inherited create, delete, findRecordByID and getPkName to this table and its UR_ID
     * key.
     */
    public UserRoleDAOImpl() {
        setTableName("SEC_USER_ROLE_REL"); //设置数据库表名
        setPkName("UR_ID"); //设置主键列名
    }

    /**
     * 根据用户ID获角色列表
     * @param rec DataRecord
     * @return ListUtil
     * @throws GeneralFailureException
     */
    @Override
    public ListUtil getRoleListByUserID(DataRecord rec) throws GeneralFailureException {
        // The same ID feeds the SQL filter, quoted by sqlStr, and also the self and add links.
        final String userID = rec.getString("USER_ID"); //用户ID

        ListUtil ls = new ListUtil();
        ls.setJndiName("platform"); //设置连接池名称

        // The leading '' column is a blank placeholder. Counted from 1, the select list is: blank,
        // ROLE_ID, ROLE_NAME, REMARK, USER_ID (5), UR_ID (6).
        String sql = "select '', ROLE_ID,ROLE_NAME,REMARK,USER_ID,UR_ID from V_USER_ROLE_REL ";
        sql += " where USER_ID =" + sqlStr(userID) +" order by ROLE_ID" ;
        LogUtil.info("根据用户ID获角色列表sql========" + sql);

        ls.setSql(sql); //设置查询SQL语句
        final String[] title = {"<input type='checkbox' onclick='javascript:selectAll(this);'>",
                                "角色ID", "角色名称", "备注", "操作"};
        ls.setTitle(title); //设置标题
        ls.setSelfLink("list.do?USER_ID=" + userID); //设置列表地址
        ls.setOrder(rec.getString("order"), rec.getString("sort")); //设置排序字段和排序方式
        ls.setPageNo(rec.getString("pageNo")); //设置页号
        ls.setImagePath("../../images/"); //设置图片路径
        final String[] tableTDWidth = {"1%","10%", "40%", "40%", "10%"};
        ls.setTableTDWidth(tableTDWidth);//设置列宽百分比;
        // Counted from 1 in the select list, 5 and 6 are USER_ID and UR_ID. UR_ID is the key that
        // delete(DataRecord) reads through getPkName().
        final int[] queryStringCode = {5, 6};
        final String[] queryStringName = {"USER_ID","UR_ID"};
        ls.setQueryStringCode(queryStringCode, queryStringName); //设置查询字符串对应的列的编号，从0开始
        // Column 6 is UR_ID when the select list is counted from 1.
        ls.setRecIdColumnNo(6); //设置主键列的编号，从0开始

        ls.setAddAction("新增关联","add.do?USER_ID=" + userID); //设置新增按钮
        final String[] actionName = {"删除"}; //设置操作按钮名称
        final String[] actionLink = {"delete.do"}; //设置操作按钮地址
        ls.setAction(actionName, actionLink);
        ls.setHasCheckBox(true);
        // The onclick returns the confirm result, so declining the dialog cancels the delete link.
        final String[] actionScript = {" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"};
        ls.setActionScript(actionScript); //设置删除按钮提示语

        return ls;
    }

    /**
     * 根据角色ID获用户列表
     * @param rec DataRecord
     * @return ListUtil
     * @throws GeneralFailureException
     */
    @Override
    public ListUtil getUserListByRoleID(DataRecord rec) throws GeneralFailureException {
        final String roleID = rec.getString("ROLE_ID"); //角色ID

        ListUtil ls = new ListUtil();
        ls.setJndiName("platform"); //设置连接池名称

        // As used here, element 0 is condition text appended after the fixed WHERE clause. Element
        // 1 is a query-string fragment added to the self link so that paging keeps the filter.
        List list = DbUtil.getWhereAndLink(rec); //获取查询条件和查询字符串
        String strWhere = (String)list.get(0);
        final String strLink = (String)list.get(1);

        String sql = null;

        // 如果角色为部门管理员，则需要显示分级授权的人事组织
        if("部门管理员".equals(rec.getString("role_name"))) {

            // For the department-administrator role, the query joins the 分级授权 data access tables.
            // This adds each user's managed organisation (sec_groups matched on da.data_scope) as
            // column 4, and keeps only users holding a type 'U' grant.
            String[] title = null;
            String[] tableTDWidth = null;


            // 根据传入的角色，显示已经关联的用户信息
            sql = "select  urr.USER_ID,urr.USER_NAME,urr.account,g.group_name , urr.REMARK, urr.UR_ID,urr.ROLE_ID" +
                    " from v_user_role_rel urr," +
                    "sec_bus_table_name btn,sec_data_access da,sec_data_access_auth daa,sec_groups g " +
                    "where urr.ROLE_ID =" + sqlStr(roleID) +
                    " and " +
                    "btn.name='" + "权限体系-分级授权" + "' and" +
                    " da.btn_id=btn.btn_id and " +
                    "daa.da_id=da.da_id and daa.type='U' and daa.gu_id=urr.USER_ID and g.group_id=da.data_scope ";

            // strWhere follows fixed conditions, so it must begin with its own connective. Its
            // urr. prefixes match the alias used in this branch.
            sql += " " + strWhere;  //设置查询条件

            sql += " order by urr.USER_ID";

            // 设置标题付值
            title = new String[]{"用户ID", "用户姓名", "用户帐号", "授权管理组织", "备注", "操作"};
            // 设置标题的宽度
            tableTDWidth = new String[]{"10%", "15%", "15%", "20%", "30%", "10%"};

            ls.setTitle(title); //设置标题
            ls.setTableTDWidth(tableTDWidth); //设置列表字段的宽度
            // The select list has seven columns. Counted from 1, UR_ID is 6 and ROLE_ID is 7,
            // matching the codes below.
            ls.setRecIdColumnNo(6); //设置主键列的编号，从0开始


            final int[] queryStringCode = {6,7};
            final String[] queryStringName = {"UR_ID","ROLE_ID"};
            ls.setQueryStringCode(queryStringCode, queryStringName); //设置查询字符串对应的列的编号，从0开始
        }
        else {
            sql = "select USER_ID,USER_NAME,ACCOUNT,REMARK,UR_ID,ROLE_ID from v_user_role_rel";
            sql += " where ROLE_ID =" + sqlStr(roleID);
            // This query reads the view without an alias, so the urr. prefixes are removed from
            // the shared conditions.
            sql += " " + strWhere.replaceAll("urr.","");
            sql += " order by USER_ID";

            String[] title = {"用户ID", "用户姓名", "用户帐号", "所属人事组织", "备注", "操作"};
            ls.setTitle(title);
            String[] tableTDWidth = {"10%", "20%", "10%", "25%", "25%", "10%"};
            ls.setTableTDWidth(tableTDWidth);
            ls.setRecIdColumnNo(6); //设置主键列的编号，从1开始

            // The role-filtered query is wrapped as su so each user can be joined to a 人事 group.
            // Left joins keep users with no such group, and GROUP_NAME is null for them. distinct
            // removes repeats, but a user in two such groups still yields two rows.
            String _sql_ = sql;
            sql = "select distinct su.USER_ID,su.USER_NAME,su.ACCOUNT,sg.GROUP_NAME,su.REMARK,su.UR_ID,su.ROLE_ID from (";
            sql += _sql_ + ") su ";
            sql += "left join SEC_USER_GROUP_REL rel on su.USER_ID=rel.USER_ID and rel.type='人事' ";
            sql += "left join SEC_GROUPS sg on rel.GROUP_ID=sg.GROUP_ID and sg.type='人事' ";

            // The outer select also has seven columns, so UR_ID is 6 and ROLE_ID is 7, as in the
            // other branch.
            final int[] queryStringCode = {6,7};
            final String[] queryStringName = {"UR_ID","ROLE_ID"};
            ls.setQueryStringCode(queryStringCode, queryStringName); //设置查询字符串对应的列的编号，从0开始
        }

        // The guard avoids building the long log strings when info logging is off.
        if (LogUtil.isInfoEnabled()) {
            LogUtil.info("]ROLENAME】"+rec.getString("role_name"));
            LogUtil.info("根据角色ID获用户列表sql  ========" + sql);
        }
        ls.setSql(sql); //设置查询SQL语句
        // strLink keeps the caller's filter in page and sort links.
        ls.setSelfLink("list.do?ROLE_ID=" + roleID + strLink); //设置列表地址

        // The list action receives the same request record as the list.
        Role2UserListAction listAction = new Role2UserListAction();
        listAction.setDataRecord(rec);

        ls.setListAction(listAction);
        ls.setRequestData(rec);
        
        ls.setImagePath("../../images/"); //设置图片路径


        // role_name is carried in the add link. Both this method and createRole2User branch on
        // that field.
        ls.setAddAction("新增关联","add.do?ROLE_ID=" + roleID + "&role_name=" +rec.getString("role_name")); //设置新增按钮
        final String[] actionName = {"删除"}; //设置操作按钮名称
        final String[] actionLink = {"delete.do"}; //设置操作按钮地址
        ls.setAction(actionName, actionLink);
        final String[] actionScript = {" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"};
        ls.setActionScript(actionScript); //设置删除按钮提示语

        return ls;
    }

    /**
     * 创建记录
     * @param rec DataRecord
     * @return Object
     * @throws GeneralFailureException
     */
    @Override
    public Object createUser2Role(DataRecord rec) throws GeneralFailureException {
        // ROLE_IDs is a comma-separated list. Each ID becomes one link row for the single user_id
        // in rec.
        String ids = rec.getString("ROLE_IDs");
        String[] arrID = TextUtil.split(ids,","); //一个用户可以有多个角色

        try {
            // The user row is read before the transaction starts and only feeds the log entries.
            final Row userRow = findFirstRecord("select * from sec_users where user_id=" + sqlStr(rec.getString("user_id")));

            startTransaction(); //开启事务

            for(int i=0; i<arrID.length; i++) {
                final String roleId = arrID[i];
                final Row roleRow = findFirstRecord("select * from sec_roles where role_id=" + sqlStr(roleId));

                // rec is reused for every insert and its ROLE_ID is overwritten each pass. After
                // the loop, the returned rec holds the last role ID.
                rec.setString("ROLE_ID", roleId); //设置角色
                LogUtil.info("关联角色ID====" + roleId);
                // Pairs already linked are skipped, with no insert and no log entry. For example,
                // "3,5" with role 5 already linked inserts and logs only role 3.
                if(!checkRelExist(rec)) {
                    create(rec);

                    // 添加操作日志
                    SecurityUtil.getInstance().addOperationLog(
                        rec.getString("OPERATE_USER_ID"), 
                        rec.getString("OPERATE_USER_NAME"),
                        "R4", 
                        roleRow.getString("ROLE_ID"),
                        roleRow.getString("ROLE_NAME"), 
                        userRow.getString("USER_ID"),
                        userRow.getString("USER_NAME"),
                        null
                    );
                }
            }
            // The commit comes after the whole loop, so a failure on any role undoes every row
            // inserted in this call.
            commitTransaction(); //提交事务
        }
        catch(Exception ex) {
            // Any exception from the lookups, inserts or logging ends up here and is rethrown
            // wrapped.
            rollback(); //事务回滚
            throw new GeneralFailureException("插入数据失败！", ex);
        }
        finally {
            try {
                // This runs on both paths. A SQLException here replaces any exception already
                // thrown from the try or catch.
                endTransaction(); //关闭事务
            }
            catch(SQLException ex1) {
                throw new GeneralFailureException("关闭事务失败！", ex1);
            }
        }

        return rec;
    }

    /**
     * 创建记录
     * @param rec DataRecord
     * @return Object
     * @throws GeneralFailureException
     */
    @Override
    public Object createRole2User(DataRecord rec) throws GeneralFailureException {
        // USER_IDs is a comma-separated list of users to link to the single ROLE_ID in rec.
        String ids = rec.getString("USER_IDs");
        String[] arrID = TextUtil.split(ids,","); //一个角色可以有多个用户

        try {
            final Row roleRow = findFirstRecord("select * from sec_roles where role_id=" + sqlStr(rec.getString("ROLE_ID")));
            
            startTransaction(); //开启事务

            for(int i=0; i<arrID.length; i++) {
                final String userId = arrID[i];
                final Row userRow = findFirstRecord("select * from sec_users where user_id=" + sqlStr(userId));
                
                // USER_ID is overwritten each pass, so the returned rec holds the last user ID.
                rec.setString("USER_ID", userId); //设置用户
                LogUtil.info("关联用户ID====" + userId);
                if(!checkRelExist(rec)) {
                    create(rec);
                    
                    SecurityUtil.getInstance().addOperationLog(
                        rec.getString("OPERATE_USER_ID"), 
                        rec.getString("OPERATE_USER_NAME"),
                        "R4", 
                        roleRow.getString("ROLE_ID"),
                        roleRow.getString("ROLE_NAME"), 
                        userRow.getString("USER_ID"),
                        userRow.getString("USER_NAME"),
                        null
                    );
                }
            }

            // 如果角色名称为“部门管理员”
            if("部门管理员".equals(rec.getString("role_name"))) {
                // The comma-free contents of manage_group_ids are not checked here. The value is
                // passed as the data scope for the GROUP_ID column.
                String manageGroupId = rec.getString("manage_group_ids");
                System.out.println("【部门管理员】授权管理区域："+rec.getString("manage_group_names"));
                DataAccessDelegate delegate = new DataAccessDelegate();
                // The returned record is shared by every user in the batch.
                DataRecord daRec = (DataRecord)delegate.getOrCreateDa("权限体系-分级授权","SEC_ROLES","GROUP_ID",manageGroupId,rec.getString("manage_group_names"),"edit");

                DataAccessAuthDelegate dauDelegate = new DataAccessAuthDelegate();
                UserDelegate ud = new UserDelegate();
                // The loop covers all submitted IDs, including users skipped above as already
                // linked, so their grants are rewritten too.
                for(int i=0;i<arrID.length;i++){
                    //找到该用户名
                    Row row = (Row)ud.findRecordByID(arrID[i]);
                    dauDelegate.createAfterDeleteAll4User("权限体系-分级授权", daRec, arrID[i], row.getString("user_name"));
                }

            }

            // The commit follows both the link inserts and the 分级授权 grant step.
            commitTransaction(); //提交事务
        }
        catch(Exception ex) {
            rollback(); //事务回滚
            throw new GeneralFailureException("插入数据失败！", ex);
        }
        finally {
            try {
                endTransaction(); //关闭事务
            }
            catch(SQLException ex1) {
                throw new GeneralFailureException("关闭事务失败！", ex1);
            }
        }

        return rec;
    }

    /**
     * 删除记录
     * @param rec DataRecord
     * @return int
     * @throws GeneralFailureException
     */
    @Override
    public int delete(DataRecord rec) throws GeneralFailureException {
        try {
            startTransaction(); //开启事务
            
            // The transaction is opened before the lookups, so the reads and the delete share one
            // try and one rollback.
            final RoleDelegate rd = new RoleDelegate();
                    
            // The link row is read by its UR_ID key before removal, because its USER_ID and
            // ROLE_ID are still needed for the role check and the log.
            final Row  relInfo = findFirstRecord("select * from SEC_USER_ROLE_REL where UR_ID="+sqlStr(rec.getString(getPkName())));
            final Row userRow = findFirstRecord("select * from sec_users where user_id=" + relInfo.getString("USER_ID"));
            // The role row decides the 部门管理员 branch and supplies the ROLE_ID and ROLE_NAME for the
            // log.
            final Row roleRow = (Row)rd.findRecordByID(relInfo.getString("role_id"));
            
            
            //如果角色为部门管理员，则需要删除分级授权范围
            if("部门管理员".equals(roleRow.getString("role_name"))) {
    	    	// Removing a department administrator's link also removes that user's 分级授权 grants.
    	    	// The link row is read again through the inherited findRecordByID to get user_id.
    	    	DataAccessAuthDelegate dauDelegate = new DataAccessAuthDelegate();
                final Row roleUserRow = (Row)super.findRecordByID(rec.getString(getPkName()));
                dauDelegate.deleteBusiAuth4User("权限体系-分级授权", roleUserRow.getString("user_id"));
            }            
            
            // The row is deleted only after every read that depends on it.
            delete(rec.getString(getPkName())); //调用DAO删除方法
            
            // R5 is the log code used for removal, while both create methods use R4.
            SecurityUtil.getInstance().addOperationLog(
                rec.getString("OPERATE_USER_ID"), 
                rec.getString("OPERATE_USER_NAME"),
                "R5", 
                roleRow.getString("ROLE_ID"),
                roleRow.getString("ROLE_NAME"), 
                userRow.getString("USER_ID"),
                userRow.getString("USER_NAME"),
                null
            );

            commitTransaction(); //提交事务
        }
        catch(Exception ex) {
            rollback(); //事务回滚
            throw new GeneralFailureException("删除数据失败！", ex);
        }
        finally {
            try {
                endTransaction(); //关闭事务
            }
            catch(SQLException ex1) {
                throw new GeneralFailureException("关闭事务失败！", ex1);
            }
        }

        // Returns 1 on every successful path. A failure surfaces as GeneralFailureException, never
        // as another count.
        return 1;
    }

    /**
     * 检查记录是否存在
     * @param rec DataRecord 记录
     * @return boolean 存在与否
     * @throws GeneralFailureException
     */
    private boolean checkRelExist(DataRecord rec) throws GeneralFailureException {
        // Any row for the USER_ID and ROLE_ID pair makes the result true, and an empty result
        // gives false. A null ID becomes "= null" in the SQL, which matches no row.
        boolean ret = false;

        String sql = "";
        List list = null;

        sql = "select UR_ID from " + " SEC_USER_ROLE_REL where USER_ID=" + sqlStr(rec.getString("USER_ID")) + " and ROLE_ID="
            + sqlStr(rec.getString("ROLE_ID"));
        list = findRecords(sql);

        if(list.size() > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * 获取日志信息
     * @param rec DataRecord
     * @param operType int
     * @return DataRecord
     * @throws GeneralFailureException
     */
    private DataRecord getLogData(DataRecord rec, int operType) throws GeneralFailureException {
        // When operType is 1, the names come from SEC_USERS and SEC_ROLES. Any other value reads
        // the link by UR_ID from V_USER_ROLE_REL and overwrites USER_ID and ROLE_ID in rec.
        String userName = "";
        String roleName = "";

        if(operType == 1) {
            rec.setString("TYPE", "创建");

            userName = getColValue("select USER_NAME from SEC_USERS where USER_ID=" + rec.getString("USER_ID"));
            roleName = getColValue("select ROLE_NAME from SEC_ROLES where ROLE_ID=" + rec.getString("ROLE_ID"));
        }
        else {
            rec.setString("TYPE", "删除");

            // 先用記錄構造SQL語句
            String sql = "select USER_ID,USER_NAME,ROLE_ID,ROLE_NAME from V_USER_ROLE_REL where UR_ID=" +
                rec.getString("UR_ID");

            // If no row matches UR_ID, get(0) throws IndexOutOfBoundsException.
            final Row row = (Row)findRecords(sql).get(0);

            try {
                userName = row.getString("USER_NAME");
                roleName = row.getString("ROLE_NAME");

                rec.setString("USER_ID", row.getString("USER_ID"));
                rec.setString("ROLE_ID", row.getString("ROLE_ID"));
            }
            catch(NoSuchColumnException ex) {
                // A missing column is only logged, so the names stay as empty strings.
                LogUtil.info("异常＝＝" + ex);
            }
        }

        rec.setString("USER_NAME", userName);
        rec.setString("ROLE_NAME", roleName);
        // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss, for example 2000-01-31 08:05:09.
        rec.setString("CREATE_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
        return rec;
    }


    /** 选择角色 **/
    @Override
    public ListUtil selectRolesList(DataRecord rec) throws GeneralFailureException {
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform"); //设置连接池名称

        List list = DbUtil.getWhereAndLink(rec); //获取查询条件和查询字符串
        String strWhere = (String)list.get(0);
        String strLink = (String)list.get(1);

        // "where 1=1" lets strWhere start with "and". IDNAME joins the ID and name with $, so role
        // 7 named admin gives 7$admin.
        String sql = "select ROLE_ID, ROLE_NAME, REMARK ,ROLE_ID||'$'||ROLE_NAME as IDNAME from sec_roles where 1=1 ";

        sql += strWhere; //设置查询条件
        sql += " order by ROLE_ID";

        ls.setSql(sql); //设置查询SQL语句
        final String[] title = {"角色编号", "角色名称", "备注"};
        ls.setTitle(title); //设置标题
        ls.setSelfLink("selectRoles.do?" + strLink); //设置列表地址
        // The picker shows up to 50 roles per page.
        ls.setPageSize(50); //设置每页记录
        ls.setTitleAlign("center");
        ls.setRequestData(rec);
        ls.setHasCheckBox(true);

        // Counted from 1, column 4 is IDNAME, so each selected role carries both its ID and its
        // name.
        ls.setRecIdColumnNo(4); //设置主键列的编号，从0开始

        return ls;
    }
    @Override
    public List getRelsByUserId(String uid)throws GeneralFailureException{
    	// Returns every link row of the user, with the ID quoted by sqlStr.
    	return this.findRecords(this.getTableName(), " USER_ID="+sqlStr(uid)+" ");
    }

    /** 将值转为SQL字符串字面量 **/
    private static String sqlStr(String value) {
        // A null value becomes the bare SQL null. Comparing with "= null" matches no row.
        if (value == null) {
            return "null";
        }
        // Doubles each single quote and wraps the result in quotes, so a'b becomes 'a''b'.
        return "'" + value.replace("'", "''") + "'";
    }
}
