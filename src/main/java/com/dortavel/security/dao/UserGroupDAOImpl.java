/*
 * Stores user-to-group links in SEC_USER_GROUP_REL and keeps the user's own SEC_DA_AUTH rows in
 * step with them. When a link is created or moved, each group grant (TARGET_TYPE 'G') is copied as
 * a user grant (TARGET_TYPE 'U') whose PARENT_DAA_ID points back to the group grant. The batch
 * create methods run between startTransaction and commitTransaction, roll back on failure and
 * always call endTransaction. checkRelExist and the overridable checkHrRelExist skip duplicate
 * links and allow a user at most one '人事' link. Most literal values are put into the SQL text
 * through quote, and the list method builds a ListUtil for page output.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.SqlHelp;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.SecurityUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 用户与组关联的数据访问实现
 */
public class UserGroupDAOImpl extends SecurityDAOImpl implements UserGroupDAO {
  /**
   * Used only for the debug start and end traces in two lookup methods.
   */
  private static final Logger logger = Logger.getLogger(
      UserGroupDAOImpl.class);

  /**
   * The table and key set here are the ones the inherited create, update, getTableName and
   * findRecords(table, where) work on.
   */
  public UserGroupDAOImpl() {
    super.setTableName("SEC_USER_GROUP_REL");
    super.setPkName("UGR_ID");
  }

  /**
   * There is no ORDER BY, so when the user has several links the row returned is whichever one the
   * database lists first. The method returns null when there are none.
   */
  public DataRecord findUserGroup(String userId) throws GeneralFailureException {
    String sql = "select * from SEC_USER_GROUP_REL where USER_ID="+quote(userId);
    List ls = super.findRecords(sql);
    if (ls.size() != 0) {
      try {
        DataRecord rec = ( (Row) ls.get(0)).toDataRecord();
        return rec;
      }
      catch (Exception ex) {
        throw new GeneralFailureException(ex, "转换值对象出错");
      }
    }
    return null;
  }

  /**
   * rec carries a comma-separated GROUP_IDs and is reused for every id: GROUP_ID is overwritten
   * before each create, so the returned rec holds the last id.
   */
  public Object createUser2Group(DataRecord rec) throws
      GeneralFailureException {
    String ids = rec.getString("GROUP_IDs");
    String[] arrID = TextUtil.split(ids, ",");
    String userID = rec.getString("USER_ID");
    Row row4User = this.findFirstRecord("select * from SEC_USERS where USER_ID=" + quote(userID));
    String userName = row4User.getString("USER_NAME");
    boolean hrRelation = false;
    try {
    startTransaction();
    for (int i = 0; i < arrID.length; i++) {
      String groupId = arrID[i];
      rec.setString("GROUP_ID", groupId);
      Row groupRow = this.findFirstRecord("select * from SEC_GROUPS where GROUP_ID=" + quote(groupId));
      // TYPE is one field for the whole batch. With TYPE '人事' and GROUP_IDs "g1,g2", the second
      // pass throws, and the rollback also undoes the link already made to g1.
      if (rec.getString("TYPE").equals("人事")) {
        if (hrRelation)
          throw new GeneralFailureException("用户(" + userID + ")已经有人事关联,一个用户不能有多个直属的人事机构!");
        hrRelation = true;
      }

      LogUtil.info("关联组ID====" + arrID[i]);
      // An existing user/group pair is skipped quietly, with no log entry and no grant copy.
      if (!checkRelExist(rec)) {
        create(rec);

        //加入组织人员维护日志记录
        SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),
            rec.getString("OPERATE_USER_NAME"),
            rec.getString("LOG_TYPE"),
            row4User.getString("USER_ID"),
            row4User.getString("USER_NAME"),
            groupRow.getString("GROUP_ID"),
            groupRow.getString("GROUP_NAME"),
            null);

        // Copies every grant held by the group to the new member, keeping the group's effect dates
        // and creator but stamping today's date as CREATE_DATE.
        List rows4Group = this.findRecords("select * from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID="+quote(arrID[i]));
        if (rows4Group != null && rows4Group.size() > 0) {
        	String now = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
        	for (int j = 0; j < rows4Group.size(); j++) {
        		Row row4Group = (Row)rows4Group.get(j);
        		String darId = row4Group.getString("DAR_ID");
        		DataRecord rec4 = new DataRecord();
        		rec4.setString("DAR_ID", darId);
        		rec4.setString("TARGET_TYPE", "U");
        		rec4.setString("GU_ID", userID);
        		rec4.setString("GU_NAME", userName);
        		rec4.setString("PARENT_DAA_ID", row4Group.getString("DAA_ID"));
        		rec4.setString("EFFECT_FROM_DATE", row4Group.getString("EFFECT_FROM_DATE"));
        		rec4.setString("EFFECT_TO_DATE", row4Group.getString("EFFECT_TO_DATE"));
        		rec4.setString("CREATE_DATE", now);
        		rec4.setString("CREATOR_NAME", row4Group.getString("CREATOR_NAME"));
        		create(rec4, "SEC_DA_AUTH", "DAA_ID");
        	}
        }
      }
    }
    // The commit happens only after every id has been handled, so any failure leaves none of the
    // batch stored.
    commitTransaction();
    }
    catch (GeneralFailureException ex) {
      rollback();
      throw ex;
    }
    catch (Exception ex) {
      rollback();
      throw new GeneralFailureException("创建用户与组的关联失败！", ex);
    }
    finally {
      try {
        endTransaction();
      }
      catch (SQLException ex1) {
        throw new GeneralFailureException("关闭事务失败！", ex1);
      }
    }
    return rec;
  }

  /**
   * This is the reverse batch: one GROUP_ID with comma-separated USER_IDs and USER_NAMEs. The
   * group's grants and group row are read once, before the transaction opens, and USER_ID in rec
   * is overwritten on each pass.
   */
  public Object createGroup2User(DataRecord rec) throws
      GeneralFailureException {
    String ids = rec.getString("USER_IDs");
    String idNames = rec.getString("USER_NAMEs");
    String[] arrID = TextUtil.split(ids, ",");
    String[] arrNameID = TextUtil.split(idNames, ",");
    String groupId = rec.getString("GROUP_ID");
    List rows4Group = this.findRecords("select * from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID="+quote(groupId));
    Row groupRow = this.findFirstRecord("select * from SEC_GROUPS where GROUP_ID=" + quote(groupId));
    try {
      startTransaction();
      String now = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
      for (int i = 0; i < arrID.length; i++) {
        String userId = arrID[i];
        rec.setString("USER_ID", userId);
        Row row4User = this.findFirstRecord("select * from SEC_USERS where USER_ID=" + quote(userId));

        LogUtil.info("关联用户ID====" + arrID[i]);
        if (!checkRelExist(rec)) {
          create(rec);

          //加入组织人员维护日志记录
          SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),
              rec.getString("OPERATE_USER_NAME"),
              rec.getString("LOG_TYPE"),
              userId,
              row4User.getString("USER_NAME"),
              groupId,
              groupRow.getString("GROUP_NAME"),
              null);

          if (rows4Group != null && rows4Group.size() > 0) {
          	for (int j = 0; j < rows4Group.size(); j++) {
          		Row row4Group = (Row)rows4Group.get(j);
          		String darId = row4Group.getString("DAR_ID");
          		DataRecord rec4 = new DataRecord();
          		rec4.setString("DAR_ID", darId);
          		rec4.setString("TARGET_TYPE", "U");
          		rec4.setString("GU_ID", arrID[i]);
          		// The name is picked by the same index as the id, so USER_NAMEs must list names in
          		// the same order as USER_IDs.
          		rec4.setString("GU_NAME", arrNameID[i]);
          		rec4.setString("PARENT_DAA_ID", row4Group.getString("DAA_ID"));
          		rec4.setString("EFFECT_FROM_DATE", row4Group.getString("EFFECT_FROM_DATE"));
          		rec4.setString("EFFECT_TO_DATE", row4Group.getString("EFFECT_TO_DATE"));
          		rec4.setString("CREATE_DATE", now);
          		rec4.setString("CREATOR_NAME", row4Group.getString("CREATOR_NAME"));
          		create(rec4, "SEC_DA_AUTH", "DAA_ID");
          	}
          }
        }
      }
      commitTransaction();
    }
    catch (Exception ex) {
      rollback();
      throw new GeneralFailureException("创建组与用户的关联失败！", ex);
    }
    finally {
      try {
        endTransaction();
      }
      catch (SQLException ex1) {
        throw new GeneralFailureException("关闭事务失败！", ex1);
      }
    }
    return rec;
  }

  /**
   *  从视图 V_USER_GROUP_REL 读取关联记录，以包含人员的完整信息
   */
  public Object findRecordByID(String pkValue) throws GeneralFailureException {
    // The view row carries the joined user and group columns, and update reads the old GROUP_ID
    // from it.
    return this.findRecordByID("V_USER_GROUP_REL", "UGR_ID", pkValue);
  }

  /**
   * Checks the '人事' rule first, excluding this link's own UGR_ID. Then it swaps grants: for
   * example, moving a link from g1 to g2 deletes the user's 'U' rows whose parent is a g1 'G'
   * grant and adds copies of g2's grants. The relation row is written last.
   */
  public int update(DataRecord rec) throws GeneralFailureException {
	  this.checkHrRelExist(rec);
	  String ugrID = rec.getString("UGR_ID");
	  String userID = rec.getString("USER_ID");
	  Row row4User = this.findFirstRecord("select * from SEC_USERS where USER_ID=" + quote(userID));
	  String userName = row4User.getString("USER_NAME");
	  // This is read before super.update, so it still holds the old group.
	  Row row4Ugr = (Row)findRecordByID(ugrID);
	  this.update("delete from SEC_DA_AUTH where TARGET_TYPE='U' and PARENT_DAA_ID in (select DAA_ID from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID="+quote(row4Ugr.getString("GROUP_ID"))+") and GU_ID="+quote(userID));
	  List rows4Group = this.findRecords("select * from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID="+quote(rec.getString("GROUP_ID")));
      if (rows4Group != null && rows4Group.size() > 0) {
      	String now = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
      	for (int j = 0; j < rows4Group.size(); j++) {
      		Row row4Group = (Row)rows4Group.get(j);
      		String darId = row4Group.getString("DAR_ID");
      		DataRecord rec4 = new DataRecord();
      		rec4.setString("DAR_ID", darId);
      		rec4.setString("TARGET_TYPE", "U");
      		rec4.setString("GU_ID", userID);
      		rec4.setString("GU_NAME", userName);
      		rec4.setString("PARENT_DAA_ID", row4Group.getString("DAA_ID"));
      		rec4.setString("EFFECT_FROM_DATE", row4Group.getString("EFFECT_FROM_DATE"));
      		rec4.setString("EFFECT_TO_DATE", row4Group.getString("EFFECT_TO_DATE"));
      		rec4.setString("CREATE_DATE", now);
      		rec4.setString("CREATOR_NAME", row4Group.getString("CREATOR_NAME"));
      		create(rec4, "SEC_DA_AUTH", "DAA_ID");
      	}
      }
      return super.update(rec);
  }
  
  /**
   * Treats GROUP_ID in rec as a GENERAL_POSITION_ID. The inner query finds the users of every
   * group with that position, and the outer left join adds the name of each user's '人事' group,
   * which is null when the user has none.
   */
  public ListUtil getUserListByCommonsPostId(DataRecord rec) throws GeneralFailureException {
      String commonsPostId = rec.getString("GROUP_ID");
      ListUtil ls = new ListUtil();
      ls.setJndiName("platform");
      List list =  DbUtil.getWhereAndLink(rec);
      String strWhere =  (String)list.get(0);
      String strLink = (String)list.get(1);
      String sql = "select distinct su.USER_ID,su.USER_NAME,su.account,vugr.type,su.office_phone,su.email from V_USER_GROUP_REL vugr,SEC_GROUPS sg,SEC_USERS su where  sg.GROUP_ID=vugr.GROUP_ID and vugr.USER_ID=su.USER_ID and sg.GENERAL_POSITION_ID="+quote(commonsPostId);
      // The filter text is appended straight after the fixed conditions, so it must be empty or
      // start with a connective such as "and".
      sql+=" "+strWhere;
      LogUtil.info("根据通用岗位ID获取用户列表sql========" + sql);
      sql = "select distinct su.*,sg.GROUP_NAME from ("+sql+") su left join SEC_USER_GROUP_REL rel on su.USER_ID=rel.USER_ID and rel.type='人事' left join SEC_GROUPS sg on rel.GROUP_ID=sg.GROUP_ID and sg.type='人事'";
      ls.setSql(sql);
      // The outer query yields six user columns plus GROUP_NAME, which matches the seven titles
      // and seven widths.
      String[] title = {"用户ID", "用户名称","帐号","类别","办公电话","email","所属人事组织"};
      ls.setTitle(title);
      ls.setSelfLink("listUser.do?GROUP_ID=" + commonsPostId+ strLink);
      ls.setOrder(rec.getString("order"), rec.getString("sort"));
      ls.setPageNo(rec.getString("pageNo"));
      ls.setImagePath("../../images/");
      String[] tableTDWidth = {"10%","10%","10%","10%","10%","20%","30%"};
      ls.setTableTDWidth(tableTDWidth);
      int queryStringCode[] = {1};
      String queryStringName[] = {"USER_ID"};
      ls.setQueryStringCode(queryStringCode, queryStringName);
      return ls;
  }

  //根据用户ID列表获取组信息
  public List getGroupListByUserIDs( List userIds ) throws GeneralFailureException{
    if (logger.isDebugEnabled()){
      logger.debug("getGroupListByUserIDs(List userIds=" + userIds + ") - start");
    }

    // There is no DISTINCT, so a group linked to several of the given users appears once per link.
    List groupList = findRecords(
      "SELECT SG.* FROM SEC_GROUPS SG, SEC_USER_GROUP_REL SUGR WHERE SG.GROUP_ID = SUGR.GROUP_ID AND ( " + SqlHelp.IN("SUGR.USER_ID", userIds) +" )");

    if (logger.isDebugEnabled()){
      logger.debug("getGroupListByUserIDs(List) - end");
    }
    return groupList;
  }

  /**
   * 根据用户ID获取岗位列表
   */
  public List getPostRelsByUserId(String uid) throws GeneralFailureException{
    // Filters this DAO's own table to links of type '岗位' for the user.
    return this.findRecords(getTableName(), " type='岗位' and USER_ID="+quote(uid)+" ");
  }

  /**
   * Returns true only for an exact user/group pair. Otherwise it delegates to checkHrRelExist,
   * which in this class either returns false or throws, so a second '人事' link stops the batch
   * instead of being skipped.
   */
  private boolean checkRelExist(DataRecord rec) throws GeneralFailureException {
    boolean ret = false;
    String sql = "";
    List list = null;
    sql = "select UGR_ID from  SEC_USER_GROUP_REL where USER_ID=" + quote(rec.getString("USER_ID")) +
        " and GROUP_ID=" + quote(rec.getString("GROUP_ID"));
    list = findRecords(sql);
    if (list.size() > 0) {
      ret = true;
    }
    if (!ret){
      ret = checkHrRelExist(rec);
    }
    return ret;
  }
  
  /**
   * 检查用户是否已有其他人事关联，已有时抛出异常
   * @param rec
   * @throws GeneralFailureException
   */
  protected boolean checkHrRelExist(DataRecord rec) throws GeneralFailureException {
    String relType = rec.getString("TYPE");
    //业务、岗位类型组织不用检查
    if ("业务".equals(relType) || "岗位".equals(relType)) {
      // '业务' and '岗位' links may be repeated freely, so no query is run for them.
      return false;
    }
    String sql = "";
    List list = null; //限制:一个用户不能有多个直属的人事

    //一个用户在SEC_USER_GROUP_REL中不能有两条以上的人事记录
    sql = "select UGR_ID from  SEC_USER_GROUP_REL where USER_ID=" + quote(rec.getString("USER_ID")) +
          " and TYPE='人事'";
    //修改已有关联时排除当前记录本身
    if (!"".equals(rec.getString("UGR_ID"))){
    	// On update UGR_ID is filled in, so the link's own row is not counted against it. On
    	// create it is empty and every '人事' row counts.
    	sql += " and (not UGR_ID="+quote(rec.getString("UGR_ID"))+")";
    }
    list = findRecords(sql);

    if (list.size() > 0) {
    	throw new GeneralFailureException("用户(" + rec.getString("USER_ID") + ")已经有人事关联,一个用户不能有多个直属的人事机构!");
    }
    // The method never returns true: a conflict is reported only by the exception above.
    return false;
  }
  
  //根据组编号得到该组内的 所有用户
  public List getUserListByGroupID(String groupID) throws GeneralFailureException {
	  if (logger.isDebugEnabled()){
	      logger.debug("getUserListByGroupID(String groupID= " + groupID + ") - start");
	  }
	  
	  // Oracle walks sec_group_rel from groupID down through all levels, and NOCYCLE stops loops.
	  // The type filter in WHERE is applied after the walk, so descendants reached through links
	  // of any type are visited, but only '人事' or '业务' rows are kept. Users are then taken from
	  // the child groups found.
	  String sql = "select p.USER_ID, p.USER_NAME, p.IS_LEADER, p.GROUP_ID, p.GROUP_NAME, p.TYPE, p.DUTY_NAME, p.TURN, p.GROUP_NO, p.is_addresslist, p.account, p.IS_BANWEN from V_USER_GROUP_REL p where p.GROUP_ID in ( select distinct s.child_id from sec_group_rel s where  (s.type = '人事' or s.type = '业务') start with s.parent_id = "+ quote(groupID) + " connect by nocycle prior s.child_id = s.parent_id)";
	  List userList = super.findRecords(sql);
	  
	  if (logger.isDebugEnabled()){
	      logger.debug("getUserListByGroupID(String groupID) - end");
	  }
	  
	  return userList;
  }
  
  //根据组编号得到该组内的 所有分管领导
  public List getLeaderListByGroupID(String groupID) throws GeneralFailureException {
	  List list = this.getUserListByGroupID(groupID);
	  List leaderList = new ArrayList();
	 if(list != null){
		Iterator it = list.iterator();
		 while(it.hasNext()){
			 Row row = (Row) it.next();
			 // Keeps only rows whose is_leader column equals 1.
			 if(row.getInt("is_leader") == 1){
				 leaderList.add(row);
			 }
		 }
	 }
	  
	  return leaderList;
  }

  /**
   * Doubles embedded single quotes and wraps the value, so O'Neil becomes 'O''Neil'. For null it
   * returns the bare word null, and a comparison such as USER_ID=null matches no row.
   */
  private static String quote(String value) {
    if (value == null) {
      return "null";
    }
    return "'" + value.replace("'", "''") + "'";
  }
}
