/*
 * Manages user-to-group relation records through one UserGroupDAO, which the constructor also
 * installs as the inherited dao, so SecurityDelegate's own methods and the methods here work on
 * the same DAO. delete and saveChangeOrder wrap their writes in a DAO transaction: they start it,
 * do the work, commit, roll back on any exception and end the transaction in finally. The update
 * paths write an operation entry through AccreditedLogDelegate, using user and group names looked
 * up by id. Two methods build paged ListUtil table models over V_USER_GROUP_REL, and idValue
 * requires ids to be whole numbers before they are concatenated into SQL text.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.SqlHelp;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.dao.UserGroupDAO;
import com.dortavel.security.ext.UserInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Delegate class for user_group_rel table
 */
public class UserGroupDelegate extends SecurityDelegate{
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor copies it into super.dao.
     */
    private UserGroupDAO ugDAO = (UserGroupDAO) SecurityDAOFactory.getUserGroupDAO();
    
    /**
     * The DAO's result is cast to DataRecord, so any other returned type fails with
     * ClassCastException.
     */
    public DataRecord findUserGroup(String userId) throws GeneralFailureException {
        return (DataRecord)ugDAO.findUserGroup(userId);
    }
    
    public UserGroupDelegate(){
        // Gives the base class the same DAO, so inherited calls such as super.update in
        // updateUserGroupRel act through it.
        super.dao = ugDAO;
    }
    
    /**
     * 创建用户到组的关联记录
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public Object createUser2Group(DataRecord rec) throws GeneralFailureException {
        return ugDAO.createUser2Group(rec);
    }
    
    /**
     * 创建组到用户的关联记录
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public Object createGroup2User(DataRecord rec) throws GeneralFailureException {
        return ugDAO.createGroup2User(rec);
    }
    

    /**
     * Deletes the relation whose primary key is in rec. rec must also supply the MODIFY_* values
     * for the history copy and the OPERATE_* values for the log entry.
     */
    public void delete(DataRecord rec) throws GeneralFailureException {
        try {
            ugDAO.startTransaction();
            String ugrId = rec.getString(ugDAO.getPkName());
            Row row = (Row) ugDAO.findRecordByID(ugrId);
            // A missing relation is turned into an exception, so it goes through the same rollback
            // and GeneralFailureException wrapping as any other failure.
            if (row == null) throw new Exception("\u5f85\u5220\u9664\u7684\u7528\u6237\u5173\u8054\u5173\u7cfb\u4e0d\u5b58\u5728");
            
            // The user and group ids come from the stored relation before it is deleted, because
            // the delegation cleanup and the log entry need them. idValue makes both whole numbers
            // before they are spliced into SQL.
            String userId = idValue(row.getString("USER_ID"));
            String groupId = idValue(row.getString("GROUP_ID"));
            // The literal is on the left in the comparison below, so a null TYPE simply skips the
            // history copy.
            String type = row.getString("TYPE");
            
            //只有人事类型的关联删除时才备份到历史表
            if ("\u4eba\u4e8b".equals(type)) {
                // The copy takes every column of the stored relation and overwrites the modifier
                // id, name and date with the values from rec.
                DataRecord relHisDr = row.toDataRecord();
                relHisDr.setString("MODIFY_USER_ID", rec.getString("MODIFY_USER_ID"));
                relHisDr.setString("MODIFY_USER_NAME", rec.getString("MODIFY_USER_NAME"));
                relHisDr.setString("MODIFY_DATE", rec.getString("MODIFY_DATE"));
                ugDAO.create(relHisDr, "SEC_USER_GROUP_REL_HIST");
            }
            
            // 删除委派设置
            ugDAO.update(new StringBuilder(128)
                            .append("delete from SEC_DA_AUTH where TARGET_TYPE='U' and PARENT_DAA_ID in(")
                            .append("select DAA_ID from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID=")
                            .append(groupId).append(") ")
                            .append("and GU_ID=").append(userId)
                            .toString());
            // The cleanup above removed the user-targeted SEC_DA_AUTH rows for this user whose
            // parent is a group-targeted row for this group. The relation itself is then deleted
            // by the same key that was read from rec at the start.
            ugDAO.delete(rec.getString(ugDAO.getPkName()));
            ugDAO.commitTransaction();
            
            AccreditedLogDelegate operLog = new AccreditedLogDelegate();
            
            // Names are re-read from SEC_USERS and SEC_GROUPS by the validated ids and logged with
            // action code U6.
            Row row4User = (Row)ugDAO.findFirstRecord("select * from SEC_USERS where USER_ID=" + userId);
            Row row4Group = (Row)ugDAO.findFirstRecord("select * from SEC_GROUPS where GROUP_ID=" + groupId);
            operLog.addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"),
                    "U6", userId, row4User.getString("USER_NAME"),
                    groupId, row4Group.getString("GROUP_NAME"), null);
        } catch (Exception ex) {
            // Any exception, including the not-found case, is rolled back and rethrown wrapped, so
            // callers only ever see GeneralFailureException.
            ugDAO.rollback();
            throw new GeneralFailureException("\u5220\u9664\u5173\u8054\u7528\u6237\u5931\u8d25\uff01", ex);
        } finally {
            try {
                // Runs whether the body committed or rolled back; an SQLException from ending the
                // transaction is also wrapped.
                ugDAO.endTransaction();
            } catch (SQLException ex1) {
                throw new GeneralFailureException("\u5173\u95ed\u4e8b\u52a1\u5931\u8d25\uff01", ex1);
            }
        }
    }
    
    public int updateUserGroupRel(DataRecord rec) throws GeneralFailureException {
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        
        // The update runs first. The entry then logs action U5 with the raw USER_ID and GROUP_ID
        // from rec and with names looked up through their validated forms. Both ids must be whole
        // numbers, or idValue throws during the lookup. The returned value is the count from the
        // update.
        int idx = super.update(rec);
        
        String userId = rec.getString("USER_ID");
        String groupId = rec.getString("GROUP_ID");
        
        Row row4User = (Row)ugDAO.findFirstRecord("select * from SEC_USERS where USER_ID=" + idValue(userId));
        Row row4Group = (Row)ugDAO.findFirstRecord("select * from SEC_GROUPS where GROUP_ID=" + idValue(groupId));
        operLog.addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"),
                "U5", userId, row4User.getString("USER_NAME"),
                groupId, row4Group.getString("GROUP_NAME"), null);
        
        return idx;
    }
    
    /**
     * 排序通用方法
     */
    public void saveChangeOrder(String tableName,String idColName,String orderColName,String values,String operatorUserId,String operatorUserName) throws GeneralFailureException {
    	
    	
        // values is the comma-separated list of ids in their new order, and the id at position i
        // gets order i+1. For example, "7,3,9" sets 7 to 1, 3 to 2 and 9 to 3. tableName,
        // idColName and orderColName go into the SQL exactly as given; only the ids pass through
        // idValue.
        try {
            ugDAO.startTransaction();
            AccreditedLogDelegate operLog = new AccreditedLogDelegate();
            // The log delegate gets the DAO's connection, so its inserts run on the same
            // connection as the order updates and commit or roll back with them.
            operLog.getDao().setConnection(ugDAO.getDaoConnection());
        	// One record is reused for every row; only orderColName is set, and it is overwritten
        	// on each pass.
        	DataRecord rec = new DataRecord();
        	String[] valueArr = TextUtil.split(values, ",");
        	String condition = null;
        	for(int i=0;i<valueArr.length;i++) {
        		condition = idColName + "=" + idValue(valueArr[i]);
        		rec.setString(orderColName, Integer.toString(i+1));

        		// Reads the current row to compare its old order. When no row matches, nothing is
        		// logged, but the update below still runs.
        		List oldList = ugDAO.findRecords(tableName,condition);
                if (oldList != null && oldList.size() > 0) {
                    Row oldRow = (Row) oldList.get(0);

                    String turn = oldRow.getString(orderColName);
                    // Only a real change is logged; an old order that is null, or that already
                    // equals the new position, writes no entry. The entry takes USER_ID,
                    // USER_NAME, GROUP_ID and GROUP_NAME from the old row and puts the old and new
                    // order in its text.
                    if (turn != null && !turn.equals(Integer.toString(i+1))) {
                        operLog.addOperationLog(operatorUserId, operatorUserName,
                                "U5", oldRow.getString("USER_ID"), oldRow.getString("USER_NAME"),
                                oldRow.getString("GROUP_ID"), oldRow.getString("GROUP_NAME"), "\u7528\u6237\u5728\u8be5\u90e8\u95e8\u6392\u5e8f\u7531" + turn + "\u53d8\u4e3a" + (i+1));
                    }
                }
        		
        		ugDAO.update(rec, tableName, condition);
    		}
            // Commit comes only after every id is processed, so one invalid id makes idValue throw
            // and rolls back all order changes made in the call.
            ugDAO.commitTransaction();
        } catch (Exception ex) {
            ugDAO.rollback();
            throw new GeneralFailureException("\u63d0\u4ea4\u987a\u5e8f\u6539\u53d8\u5230\u6570\u636e\u5e93\u4e2d\u5931\u8d25\uff01\uff01", ex);
        } finally {
            try {
                ugDAO.endTransaction();
            } catch (SQLException ex1) {
                throw new GeneralFailureException("\u5173\u95ed\u4e8b\u52a1\u5931\u8d25\uff01", ex1);
            }
        }
    }
    
    /**
     * 根据主键取记录
     * @param pkValue
     * @return
     * @throws GeneralFailureException
     */
    @Override
    public Object findRecordByID(String pkValue) throws GeneralFailureException {
        return ugDAO.findRecordByID(pkValue);
    }
    /**
     * 根据组ID获取该部门用户列表
     * 
     * @param rec -- 数据对象，必须包含GROUP_ID 
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getUserListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException {

        // GROUP_ID may be null or empty. In that case no group filter is applied, and the list is
        // narrowed only by the extra conditions.
        String groupID = rec.getString("GROUP_ID");
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");
        
        // 获取参与字段的查询
		List list = DbUtil.getWhereAndLink(rec);
		// Element 0 is condition text appended to the WHERE clause, and element 1 is query-string
		// text appended to the paging link.
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);

        // The CASE maps IS_BANWEN codes 0, 1 and 2 to display labels in SQL; any other value
        // yields null.
        String sql = "select USER_ID,USER_NAME,account,DUTY_NAME,is_leader,TYPE,IS_ADDRESSLIST,TURN,GROUP_ID," +
        		"case when IS_BANWEN ='0' then '\u529e\u6587\u4eba\u5458' when IS_BANWEN = '1' then '\u90e8\u95e8\u529e\u6587\u8054\u7edc\u5458' when IS_BANWEN ='2' then '\u975e\u529e\u6587\u4eba\u5458' end IS_BANWEN," + 
        		"UGR_ID" +
				" from V_USER_GROUP_REL ";
		if (!("".equals(groupID)) && null != groupID) {
            sql = sql + " where GROUP_ID =" + idValue(groupID);
        } else {
            // 1=1 keeps a WHERE clause present, so strWhere is appended the same way in both
            // branches.
            sql = sql + " where 1=1 ";
        }
         sql = sql + " " + strWhere ;//参与字段的查询
         
        sql = sql +" order by TURN";
        // The logged SQL is the inner query, before it is wrapped below.
        LogUtil.info("\u6839\u636e\u7528\u6237ID\u83b7\u53d6\u7ec4\u5217\u8868sql========" + sql);
        
        //取用户所在人事组织
        sql="select distinct su.USER_ID,su.USER_NAME,su.account,su.DUTY_NAME,su.is_leader,su.TYPE,su.IS_ADDRESSLIST,su.IS_BANWEN,sg.GROUP_NAME,su.TURN,su.GROUP_ID,su.UGR_ID from ("+sql+") su "+
             "left join SEC_USER_GROUP_REL rel on su.USER_ID=rel.USER_ID and rel.type='\u4eba\u4e8b' "+
             "left join SEC_GROUPS sg on rel.GROUP_ID=sg.GROUP_ID and sg.type='\u4eba\u4e8b' order by su.TURN";
        
        // The outer query wraps the filtered list and left-joins the user's relation and group of
        // one type literal to add GROUP_NAME. A user with no such relation keeps a null name, and
        // a user with several gets one row per distinct group name.
        ls.setSql(sql);

        // 设置列表的标题
        String[] title = new String[] { "\u7528\u6237ID", "\u7528\u6237\u540d\u79f0", "\u5e10\u53f7", "\u804c\u52a1\u540d\u79f0", "\u662f\u5426\u9886\u5bfc", "\u7c7b\u522b", "\u901a\u8baf\u5f55\u663e\u793a", "\u529e\u6587\u4eba\u5458\u6807\u8bc6","\u6240\u5c5e\u4eba\u4e8b\u7ec4\u7ec7", "\u6392\u5e8f"
                                        , "\u64cd\u4f5c" };

        ls.setTitle(title);

        // 设置翻页时的基本链接URL *必须
        ls.setSelfLink("list.do?GROUP_ID=" + groupID + strLink);

        // 设置排序字段 *可选 (不设置时，采用缺省排序方式)
        ls.setOrder(rec.getString("order"), rec.getString("sort"));

        // 设置页号 *必须
        ls.setPageNo(rec.getString("pageNo"));

        // 设置图标路径 *可选
        ls.setImagePath("../../images/");

        // 设置表格的每列的宽度 *可选
        String[] tableTDWidth = new String[] { "7%", "10%", "10%", "10%", "8%", "5%","9%", "12%", "15%","4%", "10%" };

        ls.setTableTDWidth(tableTDWidth);

        // 设置关键字段的属性取值 *可选
        int[] queryStringCode = new int[] { 11,12};
        // Codes 11 and 12 line up with GROUP_ID and UGR_ID, the 11th and 12th columns of the outer
        // select list counting from 1.
        String[] queryStringName = new String[] { "GROUP_ID","UGR_ID"  };

        ls.setQueryStringCode(queryStringCode, queryStringName);
        
        
        // isNewDM is carried into the add link only when it is exactly "true".
        ls.setAddAction("\u65b0\u589e\u5173\u8054",
                "add.do?GROUP_ID=" + groupID + 
                		(!TextUtil.isEmpty(rec.getString("isNewDM")) && rec.getString("isNewDM").equals("true")  ? "&isNewDM=true" : "")     
                );
        // 设置本列表中的一些ACTION *可选
        String[] actionName = new String[] { "\u4fee\u6539", "\u5220\u9664" };

        String[] actionLink = new String[] { "edit.do", "delete.do" };

        ls.setAction(actionName, actionLink);

        // 设置本列表中的一些ACTION的JS *可选
        String[] actionScript = new String[] { " ",
                " onclick=' if(confirm(\"\u662f\u5426\u786e\u8ba4\u5220\u9664\u6b64\u8bb0\u5f55\")==true )  return true; else return false;'" };

        ls.setActionScript(actionScript);
        
        return ls;
    }
    
    /**
     * 根据用户ID获取组列表
     * 
     * @param rec -- 数据对象，必须包含USER_ID 
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getGroupListByUserID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException {

        // Unlike the group-based list, this one does not accept an empty or missing USER_ID:
        // idValue throws for it when the SQL is built.
        String userID = rec.getString("USER_ID");
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");

        String sql = "select GROUP_ID,GROUP_NAME,DUTY_NAME,is_leader,TYPE,IS_ADDRESSLIST,TURN ,USER_ID,UGR_ID" +
                " from V_USER_GROUP_REL ";
        // Only relations whose TYPE is one of the two literals are listed.
        sql = sql + " where (TYPE = '\u4eba\u4e8b' OR TYPE = '\u4e1a\u52a1') AND USER_ID =" + idValue(userID) + " order by TURN";
        LogUtil.info("\u6839\u636e\u7ec4ID\u83b7\u53d6\u7528\u6237\u5217\u8868sql========" + sql);
        ls.setSql(sql);

        // 设置列表的标题
        String[] title = new String[] { "\u7ec4ID", "\u7ec4\u540d\u79f0", "\u804c\u52a1\u540d\u79f0", "\u662f\u5426\u9886\u5bfc", "\u7c7b\u522b", "\u901a\u8baf\u5f55\u663e\u793a", "\u6392\u5e8f", "\u64cd\u4f5c" };

        ls.setTitle(title);

        // 设置翻页时的基本链接URL *必须
        ls.setSelfLink("list.do?USER_ID=" + userID);

        // 设置排序字段 *可选 (不设置时，采用缺省排序方式)
        ls.setOrder(rec.getString("order"), rec.getString("sort"));

        // 设置页号 *必须
        ls.setPageNo(rec.getString("pageNo"));

        // 设置图标路径 *可选
        ls.setImagePath("../../images/");

        // 设置表格的每列的宽度 *可选
        String[] tableTDWidth = new String[] { "10%", "20%", "20%", "10%", "10%", "10%", "10%", "10%" };

        ls.setTableTDWidth(tableTDWidth);

        // 设置关键字段的属性取值 *可选
        int[] queryStringCode = new int[] { 8 ,9};
        // Codes 8 and 9 line up with USER_ID and UGR_ID, the 8th and 9th columns of the select
        // list counting from 1.
        String[] queryStringName = new String[] { "USER_ID" ,"UGR_ID"};

        ls.setQueryStringCode(queryStringCode, queryStringName);
        ls.setAddAction("\u65b0\u589e\u5173\u8054",
                "add.do?USER_ID=" + userID  +
		(!TextUtil.isEmpty(rec.getString("isNewDM")) && rec.getString("isNewDM").equals("true") ? "&isNewDM=true" : "")
                );
        // 设置本列表中的一些ACTION *可选
        String[] actionName = new String[] { "\u4fee\u6539", "\u5220\u9664" };

        String[] actionLink = new String[] { "edit.do", "delete.do" };

        ls.setAction(actionName, actionLink);

        // 设置本列表中的一些ACTION的JS *可选
        String[] actionScript = new String[] { " ",
                " onclick=' if(confirm(\"\u662f\u5426\u786e\u8ba4\u5220\u9664\u6b64\u8bb0\u5f55\")==true )  return true; else return false;'" };

        ls.setActionScript(actionScript);
        String isDepManager = rec.getString("IS_DEP_MANAGER");
        if("Y".equals(isDepManager)) {
        }
        return ls;
    }
    
    /**
     * 根据CommonPostId获取用户列表数据
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    public ListUtil getUserListByCommonsPostID(DataRecord rec) throws GeneralFailureException{
    	return ugDAO.getUserListByCommonsPostId(rec);
    }
    
    /**
     * 取人员对应的组织信息
     */
    public List getGroupListByUserIDs(List userIDs) throws GeneralFailureException {
        return ugDAO.getGroupListByUserIDs(userIDs);
    }
    
    /**
     * 取人员对应的组织关联信息
     */
    public List getUserGroupRelByUserIDs(List userIDs) throws GeneralFailureException {
        // The output of SqlHelp.IN is wrapped in parentheses, so it stays a single condition under
        // the AND with the join.
        return ugDAO.findRecords("SELECT SU.ACCOUNT,SU.USER_ID, SUGR.* FROM SEC_USERS SU, SEC_USER_GROUP_REL SUGR "
        		+ " WHERE SU.USER_ID = SUGR.USER_ID AND ( " + SqlHelp.IN("SUGR.USER_ID", userIDs) + " )");
    }
    
    /**
     * 根据组ID获取用户列表
     * 
     * @param groupID
     * @return
     * @throws GeneralFailureException
     */
    public List getUserListByGroupID(String groupID) throws GeneralFailureException {
    	return ugDAO.getUserListByGroupID(groupID);
    }
    
    public List getLeaderListByGroupID(String groupID) throws GeneralFailureException{
    	return ugDAO.getLeaderListByGroupID(groupID);
    }

    /**
     * Trims the value and accepts only an optional minus sign followed by digits. For example, "
     * 42 " gives "42", while null, "", "4a" or "1.5" throw GeneralFailureException with the
     * original value in the message.
     */
    private static String idValue(String value) throws GeneralFailureException {
        String v = (value == null ? "" : value.trim());
        if (!v.matches("-?\\d+")) {
            throw new GeneralFailureException("\u65e0\u6548\u7684\u7f16\u53f7\uff1a" + value);
        }
        return v;
    }
}
