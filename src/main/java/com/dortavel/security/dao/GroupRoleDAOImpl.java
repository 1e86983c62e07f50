/*
 * Manages the links between groups and roles stored in SEC_GROUP_ROLE_REL. It configures ListUtil
 * pages that show a role's groups, split by SEC_GROUPS.TYPE, or a group's roles. It inserts
 * batches of links inside one transaction and deletes a single link by GR_ID. Insert and delete
 * each look up the group and role rows and write an operation log entry through SecurityUtil, with
 * the operation code chosen from postType. Every id placed in SQL first passes through
 * toNumericId.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.SecurityUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public class GroupRoleDAOImpl extends SecurityDAOImpl  implements GroupRoleDAO {
	public GroupRoleDAOImpl(){
		// These table and primary-key names are used by the inherited create and delete(String),
		// and getPkName() supplies GR_ID to delete(DataRecord).
		this.setTableName("SEC_GROUP_ROLE_REL");
	    this.setPkName("GR_ID");
    }
   /**
	 * 根据角色ID获取"选择加入"组列表
	 * @param rec DataRecord 
	 */
    @Override
    public ListUtil getGroupListByRoleID(DataRecord rec) throws GeneralFailureException{
		String roleID = rec.getString("ROLE_ID");
		String sql="";
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		sql += "select vgrr.GROUP_ID,vgrr.GROUP_NAME,vgrr.REMARK,vgrr.GR_ID,vgrr.ROLE_ID from v_group_role_rel vgrr,SEC_GROUPS sg";
		// Only groups of type 人事 or 业务 are listed; the two methods below differ from this one
		// mainly in the TYPE filter and the column titles.
		sql += " where vgrr.GROUP_ID=sg.GROUP_ID and sg.TYPE in('人事','业务') and vgrr.ROLE_ID ="  + toNumericId(roleID) + " order by vgrr.GROUP_ID";
		LogUtil.info("根据角色ID获组列表sql  ========" + sql);
		ls.setSql(sql);
		String[] title = { "组ID", "组名称", "备注", "操作"};
		ls.setTitle(title);
		ls.setSelfLink("list.do?ROLE_ID=" + roleID);
		// Column 4 of the select is GR_ID, so each row is keyed by its link id.
		ls.setRecIdColumnNo(4);
	 	// The list action receives the same request record, so it sees the same ROLE_ID and
	 	// role_name as this method.
	 	Role2GroupListAction	listAction = new Role2GroupListAction();
		listAction.setDataRecord(rec);
		ls.setListAction(listAction);
		ls.setRequestData(rec);
		ls.setImagePath("../../images/");
		String[] tableTDWidth = { "10%", "40%", "40%", "10%" };
		ls.setTableTDWidth(tableTDWidth);
		// Selected columns are counted from 1 here: column 4 (GR_ID) and column 5 (ROLE_ID) are
		// mapped to the query-string names GR_ID and ROLE_ID.
		int[] queryStringCode = { 4, 5 };
		String[] queryStringName = { "GR_ID", "ROLE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		
		if(!"部门管理员".equals(rec.getString("role_name"))){//部门管理员没有新增关联的操作
			ls.setAddAction("新增关联", "add.do?ROLE_ID=" + roleID);
		}
		String[] actionName = { "删除" };
		String[] actionLink = { "delete.do" };
		ls.setAction(actionName, actionLink);
		String[] actionScript = { " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		ls.setActionScript(actionScript);
		return ls;
	}
	
	/**
	 * 根据角色ID获取"选择加入"岗位列表
	 * @param rec DataRecord 
	 */
    @Override
    public ListUtil getPostListByRoleID(DataRecord rec) throws GeneralFailureException{
		String roleID = rec.getString("ROLE_ID");
		String sql="";
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		sql += "select vgrr.GROUP_ID,vgrr.GROUP_NAME,vgrr.REMARK,vgrr.GR_ID,vgrr.ROLE_ID from v_group_role_rel vgrr,SEC_GROUPS sg";
		// Same layout as getGroupListByRoleID, but restricted to groups whose TYPE is 岗位.
		sql += " where vgrr.GROUP_ID=sg.GROUP_ID and sg.TYPE='岗位' and vgrr.ROLE_ID ="  + toNumericId(roleID) + " order by vgrr.GROUP_ID";
		LogUtil.info("根据角色ID获组列表sql  ========" + sql);
		ls.setSql(sql);
		String[] title = { "岗位ID", "岗位名称", "备注", "操作"};
		ls.setTitle(title);
		ls.setSelfLink("list.do?ROLE_ID=" + roleID);
		ls.setRecIdColumnNo(4);
	 	Role2GroupListAction	listAction = new Role2GroupListAction();
		listAction.setDataRecord(rec);
		ls.setListAction(listAction);
		ls.setRequestData(rec);
		ls.setImagePath("../../images/");
		String[] tableTDWidth = { "10%", "40%", "40%", "10%" };
		ls.setTableTDWidth(tableTDWidth);
		int[] queryStringCode = { 4, 5 };
		String[] queryStringName = { "GR_ID", "ROLE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		if(!"部门管理员".equals(rec.getString("role_name"))){//部门管理员没有新增关联的操作
			ls.setAddAction("新增关联", "add.do?ROLE_ID=" + roleID);
		}
		String[] actionName = { "删除" };
		String[] actionLink = { "delete.do" };
		ls.setAction(actionName, actionLink);
		String[] actionScript = { " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		ls.setActionScript(actionScript);
		return ls;
	}
	
	/**
	 * 根据角色ID获取"选择加入"通用岗位列表
	 * @param rec DataRecord 
	 */
    @Override
    public ListUtil getCommonsPostListByRoleID(DataRecord rec) throws GeneralFailureException{
		String roleID = rec.getString("ROLE_ID");
		String sql="";
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		sql += "select vgrr.GROUP_ID,vgrr.GROUP_NAME,vgrr.REMARK,vgrr.GR_ID,vgrr.ROLE_ID from v_group_role_rel vgrr,SEC_GROUPS sg";
		// Only groups of TYPE 通用岗位 are listed; every other setting matches the two role-based
		// lists above.
		sql += " where vgrr.GROUP_ID=sg.GROUP_ID and sg.TYPE='通用岗位' and vgrr.ROLE_ID ="  + toNumericId(roleID) + " order by vgrr.GROUP_ID";
		LogUtil.info("根据角色ID获组列表sql  ========" + sql);
		ls.setSql(sql);
		String[] title = { "通用岗位ID", "通用岗位名称", "备注", "操作"};
		ls.setTitle(title);
		ls.setSelfLink("list.do?ROLE_ID=" + roleID);
		ls.setRecIdColumnNo(4);
	 	Role2GroupListAction	listAction = new Role2GroupListAction();
		listAction.setDataRecord(rec);
		ls.setListAction(listAction);
		ls.setRequestData(rec);
		ls.setImagePath("../../images/");
		String[] tableTDWidth = { "10%", "40%", "40%", "10%" };
		ls.setTableTDWidth(tableTDWidth);
		int[] queryStringCode = { 4, 5 };
		String[] queryStringName = { "GR_ID", "ROLE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		if(!"部门管理员".equals(rec.getString("role_name"))){//部门管理员没有新增关联的操作
			ls.setAddAction("新增关联", "add.do?ROLE_ID=" + roleID);
		}
		String[] actionName = { "删除" };
		String[] actionLink = { "delete.do" };
		ls.setAction(actionName, actionLink);
		String[] actionScript = { " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		ls.setActionScript(actionScript);
		return ls;
	}
	
 /**
	 * 根据组ID获取"选择加入"角色列表
	 * @param rec DataRecord 
	 */	
    @Override
    public ListUtil getRoleListByGroupID(DataRecord rec) throws GeneralFailureException{
		String groupID = rec.getString("GROUP_ID");		
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		String postType = rec.getString("postType");//岗位类型
		String sql = "select ROLE_ID,ROLE_NAME,REMARK,GROUP_ID,GR_ID from V_GROUP_ROLE_REL ";
		// Roles are listed for one group, ordered by ROLE_ID.
		sql += " where GROUP_ID =" + toNumericId(groupID) +" order by ROLE_ID";
		LogUtil.info("根据用户ID获角色列表sql========" + sql);
		ls.setSql(sql);
		String[] title = { "角色ID", "角色名称", "备注", "操作"};
		ls.setTitle(title);
		ls.setSelfLink("list.do?GROUP_ID=" + groupID);
		ls.setRequestData(rec);
		ls.setImagePath("../../images/");
		String[] tableTDWidth = { "10%", "40%", "40%", "10%" };
		ls.setTableTDWidth(tableTDWidth);
		// With this select, column 4 is GROUP_ID and column 5 is GR_ID, so the mapped names differ
		// from the role-based lists.
		int[] queryStringCode = { 4, 5 };
		String[] queryStringName = { "GROUP_ID", "GR_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		// postType is carried forward only when non-empty: for GROUP_ID 5 and postType post the
		// link becomes add.do?GROUP_ID=5&postType=post, otherwise add.do?GROUP_ID=5.
		ls.setAddAction("新增关联", "add.do?GROUP_ID=" + groupID+(TextUtil.isEmpty(postType)?"":"&postType="+postType));
		String[] actionName = { "删除" };
		// The delete link opens its query string with ? because delete.do has none of its own;
		// delete(DataRecord) reads postType to pick the R9 or R11 log code.
		String[] actionLink = {"delete.do"+(TextUtil.isEmpty(postType)?"":"?postType="+postType) };
		ls.setAction(actionName, actionLink);
		String[] actionScript = { " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		ls.setActionScript(actionScript);
		return ls;
	}

	
	/**
	 * 根据角色ID，组ID批量关联到sec_group_role_rel 
	 * @param rec DataRecord 
	 */	
	@Override
	public Object  createGroup2Role(DataRecord rec) throws GeneralFailureException{
		// ROLE_IDs is a comma-separated list of role ids, each to be linked to the single GROUP_ID
		// in rec.
		String ids= rec.getString("ROLE_IDs");
		String[] arrID = TextUtil.split(ids,",");
		// The log operation code is R6 by default, R8 when postType is post and R10 when it is
		// commonsPost; any other non-empty value keeps R6.
		String operationNo = "R6";
		if(!TextUtil.isEmpty(rec.getString("postType"))){//岗位类型
					if(rec.getString("postType").equals("post"))
						operationNo = "R8";
					else if(rec.getString("postType").equals("commonsPost"))
						operationNo = "R10";
				}
		// The group row is read once, before the loop, because the group is the same for every
		// inserted link.
		Row groupRow = this.findFirstRecord("select * from sec_groups where group_id="+toNumericId(rec.getString("GROUP_ID")));
		try {
			this.startTransaction();	
			for (int i = 0; i < arrID.length; i++) {
					String roleId = toNumericId(arrID[i]);
					// rec doubles as the insert record: ROLE_ID is overwritten on each pass, so
					// after the loop it holds the last id of the list.
					rec.setString("ROLE_ID", roleId);
					LogUtil.info("关联角色ID===="+roleId);
					//操作日志
					Row roleRow = this.findFirstRecord("select * from sec_roles where role_id="+roleId);
					// Pairs that are already linked are skipped and get no log entry, so repeating
					// a request adds no duplicate rows.
					if(!this.checkRelExist(rec)){
						this.create(rec);
						SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),rec.getString("OPERATE_USER_NAME"),operationNo,
								roleRow.getString("ROLE_ID"),roleRow.getString("ROLE_NAME"),
								groupRow.getString("GROUP_ID"),groupRow.getString("GROUP_NAME"),null);
					}
	        }
			// The commit happens only after every id is processed; any exception, including an
			// invalid id from toNumericId, rolls back all inserts of this call.
			this.commitTransaction();
         } catch (Exception ex) {        	  
			this.rollback();
                throw new GeneralFailureException("插入数据失败！", ex);
          } finally {
				try {
					// endTransaction runs on both the success and the failure path, and its own
					// SQLException is wrapped as well.
					this.endTransaction();
				} catch (SQLException ex1) {
					throw new GeneralFailureException("关闭事务失败！",ex1);
				}
          }
    return rec;
}

	/**
	 * 根据组ID，角色ID批量关联到sec_group_role_rel 
	 * @param rec  DataRecord 
	 */	
	@Override
	public Object createRole2Group(DataRecord rec) throws GeneralFailureException{
		// GROUP_IDs mirrors ROLE_IDs above: it is a comma-separated group list linked to one
		// ROLE_ID, with the role row read once and a group row read for each id.
		String ids= rec.getString("GROUP_IDs");
		String[] arrID = TextUtil.split(ids,",");	
		rec.setString("ROLE_ID",rec.getString("ROLE_ID"));
		
		Row roleRow = this.findFirstRecord("select * from sec_roles where role_id="+toNumericId(rec.getString("ROLE_ID")));
		String operationNo = "R6";
		if(!TextUtil.isEmpty(rec.getString("postType"))){//岗位类型
					if(rec.getString("postType").equals("post"))
						operationNo = "R8";
					else if(rec.getString("postType").equals("commonsPost"))
						operationNo = "R10";
				}
		try {
			this.startTransaction();	
			for (int i = 0; i < arrID.length; i++) {
				String groupId = toNumericId(arrID[i]);
				  Row groupRow = this.findFirstRecord("select * from sec_groups where group_id="+groupId);
				  // GROUP_ID in rec changes on each pass, and checkRelExist and create both read
				  // it from rec.
				  rec.setString("GROUP_ID",groupId);
				  LogUtil.info("关联组ID===="+groupId);				  
				  if(!this.checkRelExist(rec)){
					  this.create(rec);
					  SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),rec.getString("OPERATE_USER_NAME"),operationNo,
									roleRow.getString("ROLE_ID"),roleRow.getString("ROLE_NAME"),
									groupRow.getString("GROUP_ID"),groupRow.getString("GROUP_NAME"),null);
				  }
	        }
			this.commitTransaction();
         } catch (Exception ex) {        	  
			this.rollback();
                throw new GeneralFailureException("插入数据失败！", ex);
          } finally {
				try {
					this.endTransaction();
				} catch (SQLException ex1) {
					throw new GeneralFailureException("关闭事务失败！",ex1);
				}
          }
    return rec;
}
	
  /**
	 * 检查是组角色关联是否存在 
	 * @param rec  DataRecord 
	 * @return boolean
	 */	
    private boolean checkRelExist(DataRecord rec) throws GeneralFailureException {
		boolean ret = false;
		String sql = "";
		List list = null;
		// A link exists when any row matches both ids; ROLE_ID and GROUP_ID must already be set in
		// rec, and a non-numeric value throws.
		sql = "select GR_ID from  SEC_GROUP_ROLE_REL where ROLE_ID="+toNumericId(rec.getString("ROLE_ID"))
					+" and GROUP_ID="+toNumericId(rec.getString("GROUP_ID"));	
		list = this.findRecords(sql);
		if (list.size() > 0) {
			ret = true; // 相应数据已经存在	
		 }
		return ret;
	 }
    
    
    /**
     * 删除组角色关联信息
     * @param rec DataRecord
     * @return int
     * @exception GeneralFailureException
     */
    @Override
    public int delete(DataRecord rec) throws GeneralFailureException {
	   //添加日志记录
		try {
			//获得角色或组id,用户或用户组Id
			this.startTransaction();
			// The relation row is read before deleting because its GROUP_ID and ROLE_ID are needed
			// to fetch the names for the log.
			Row relInfo = this.findFirstRecord("select * from SEC_GROUP_ROLE_REL where GR_ID="+toNumericId(rec.getString(this.getPkName())));
			Row groupRow = this.findFirstRecord("select * from sec_groups where group_id="+relInfo.getString("GROUP_ID"));
			Row roleRow = this.findFirstRecord("select * from sec_roles where role_id="+relInfo.getString("ROLE_ID"));
			// Delete codes follow the insert codes shifted by one: R7 by default, R9 for post and
			// R11 for commonsPost.
			String operationNo = "R7";
			if(!TextUtil.isEmpty(rec.getString("postType"))){//岗位类型
						if(rec.getString("postType").equals("post"))
							operationNo = "R9";
						else if(rec.getString("postType").equals("commonsPost"))
							operationNo = "R11";
					}
			SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),rec.getString("OPERATE_USER_NAME"),operationNo,
					roleRow.getString("ROLE_ID"),roleRow.getString("ROLE_NAME"),
					groupRow.getString("GROUP_ID"),groupRow.getString("GROUP_NAME"),null);
			// The row is removed by primary key through the inherited single-id delete, after the
			// log entry has been written.
			this.delete(rec.getString(this.getPkName()));
			this.commitTransaction(); 
         } catch (Exception ex) {    	  
			this.rollback();
	         throw new GeneralFailureException("删除数据失败！", ex);
		} finally {
			try {
				 this.endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);				
			}
		}
		// Returns 1 whenever no exception was thrown.
		return 1;
	}
    
	/**
	 * 获取日志记录需要的信息
	 * @param rec DataRecord
	 */	
    private DataRecord getLogData(DataRecord rec,int operType) throws GeneralFailureException{
		String groupName = "";
		String roleName = "";
		if(operType ==1) { //新增关联
			rec.setString("TYPE", "创建");
			groupName = getColValue("select GROUP_NAME from SEC_GROUPS where GROUP_ID="+toNumericId(rec.getString("GROUP_ID")));
			roleName = getColValue("select ROLE_NAME from SEC_ROLES where ROLE_ID="+toNumericId(rec.getString("ROLE_ID")));	
		} else { // 删除关联
			rec.setString("TYPE", "删除");
			String sql = "select GROUP_ID,GROUP_NAME,ROLE_ID,ROLE_NAME from V_GROUP_ROLE_REL where GR_ID="+toNumericId(rec.getString("GR_ID"));
			Row row = (Row) this.findRecords(sql).get(0);
			try {
				groupName = row.getString("GROUP_NAME");
				roleName = row.getString("ROLE_NAME");
				rec.setString("GROUP_ID",row.getString("GROUP_ID"));
				rec.setString("ROLE_ID",row.getString("ROLE_ID"));
			} catch (NoSuchColumnException ex) {
				LogUtil.info("异常＝＝"+ex);
			}
			
		}
		rec.setString("GROUP_NAME", groupName);
		rec.setString("ROLE_NAME", roleName);
		rec.setString("CREATE_DATE",TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
		return rec;
	}   
   
    /**
     * 获取所有拥有指定角色组列表
     * @param roleID
     * @throws GeneralFailureException 	
     */
    @Override
    public List getGroupListByRoleID(String roleID) throws GeneralFailureException {
    	// Returns full SEC_GROUPS rows (SG.*) for every group linked to the role, with no TYPE
    	// filter, unlike the list pages above.
    	String sql = "SELECT  SG.* FROM SEC_GROUP_ROLE_REL SGRR,SEC_GROUPS SG  "  +
    			"WHERE SGRR.GROUP_ID = SG.GROUP_ID AND SGRR.ROLE_ID="+toNumericId(roleID);		    		
		return findRecords(sql);
	}
    
    /**
     * 获取指定的角色的所有组
     * @param roleIDs
     */
    @Override
    public List getGroupListByRoleIDs(List roleIDs)throws GeneralFailureException{		
		// Each element is checked with toNumericId, so a non-numeric id throws before the query
		// runs; the IN list itself is built by TextUtil.convert2Str from the original elements.
		if (roleIDs != null) {
			for (Object id : roleIDs) {
				toNumericId(String.valueOf(id));
			}
		}
		String sql = "SELECT  SG.* FROM SEC_GROUP_ROLE_REL SGRR,SEC_GROUPS SG  "  +
		 			"WHERE SGRR.GROUP_ID = SG.GROUP_ID AND SGRR.ROLE_ID in ("+	TextUtil.convert2Str(roleIDs)+")";
		return findRecords(sql);
    }

    /**
     * Parses the id as a decimal number and returns it in plain notation, so only numeric text is
     * joined into SQL: " 12 " gives "12" and "1e3" gives "1000"; null, empty or text like "abc"
     * raises a RuntimeException that is rethrown as GeneralFailureException.
     */
    private static String toNumericId(String id) throws GeneralFailureException {
		try {
			return new BigDecimal(id.trim()).toPlainString();
		} catch (RuntimeException ex) {
			throw new GeneralFailureException("无效的ID：" + id, ex);
		}
    }
 
}
