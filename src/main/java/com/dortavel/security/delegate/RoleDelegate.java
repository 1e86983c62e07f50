/*
 * Manages security role records. It creates roles inside a DAO transaction, deletes them with
 * checks on the management-role hierarchy, and links roles to parents. It looks roles up by ID,
 * name, type, user, group and post, builds paged list configurations, draws a management-role
 * tree, and exports and imports roles as XML. TYPE 'M' marks management roles that form a
 * hierarchy through PARENT_ID, where a root's PARENT_ID equals its own ROLE_ID. TYPE 'A' marks
 * authorization roles hung under a management role. Most queries are built as strings, with single
 * values quoted through sqlLiteral. The list builders return a ListUtil that holds the SQL,
 * titles, links and row formatters.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListAction4Row;
import com.dortavel.commons.util.list.ListComparatorImpl;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.commons.util.tree.TreeNode;
import com.dortavel.commons.util.tree.TreeUtil;
import com.dortavel.security.dao.DepAdminRoleDAO;
import com.dortavel.security.dao.RoleDAO;
import com.dortavel.security.dao.SecurityDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.entity.Role;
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
 * The delegate for roles. The constructor hands roleDAO to the superclass, so the inherited
 * findRecords and create calls and this class's own dao calls all run against the same role DAO.
 */
public class RoleDelegate extends SecurityDelegate {

	/**
	 * This field is obtained from the factory when the instance is built. The constructor then
	 * shares it as super.dao, so the two references point to one DAO.
	 */
	private RoleDAO roleDAO = SecurityDAOFactory.getRoleDAO();

	public RoleDelegate() {
		// This assignment must happen before any inherited helper runs; otherwise super.dao would
		// not point at the role DAO.
		super.dao = roleDAO;
	}

	/**
	 * The inherited create is wrapped in an explicit transaction. On success it commits; any
	 * exception rolls back first and is then rethrown wrapped in GeneralFailureException.
	 * endDaoTransaction runs in finally on both paths.
	 */
	@Override
	public Object create(DataRecord rec) throws GeneralFailureException {
		Object value = null;
		try {
			super.dao.startDaoTransaction();
			value = super.create(rec);
			super.dao.commitDaoTransaction();
		} catch (Exception ex) {
			// The rollback comes before the wrap and rethrow, so no partial insert is left pending
			// when the caller sees the failure.
			super.dao.rollback();
			throw new GeneralFailureException(ex);
		} finally {
			super.dao.endDaoTransaction();
		}
		return value;
	}

	public List getAllRoles() throws GeneralFailureException {
		return this.findRecords(
				"SELECT * FROM SEC_ROLES ORDER BY ROLE_NAME");
	}

	/**
	 * Returns the first matching row, or null when none matches. A null roleID becomes the
	 * unquoted NULL, and "ROLE_ID=NULL" matches no row in SQL, so that case also yields null.
	 */
	public Row getRoleByID(String roleID) throws GeneralFailureException {
		List rowList = this.findRecords(
				"SELECT * FROM SEC_ROLES WHERE ROLE_ID=" + sqlLiteral(roleID));
		if (rowList != null && rowList.size() > 0) {
			Row row = (Row) rowList.get(0);
			return row;
		}
		return null;
	}

	/**
	 * 根据主键删除记录。
	 * 
	 * @param rec DataRecord 包含主键信息的数据记录，
	 * @return int 删除的记录数
	 * @throws GeneralFailureException    
	 */
	public int delete(DataRecord rec) throws GeneralFailureException {
		// The log delegate is created up front. The entry is only written after the delete
		// succeeds, so a failing check or delete throws without logging.
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		String pkValue = rec.getString("ROLE_ID");
		Row roleInfo = roleDAO.findFirstRecord("select * from SEC_ROLES where ROLE_ID=" + sqlLiteral(pkValue) );
		// Only management roles ('M') go through the hierarchy checks below. Roles of any other
		// type, or IDs with no row, go straight to the delete.
		if(roleInfo!=null && roleInfo.getString("TYPE").equals("M") ){
//			如果是根节点，则不能允许删除
			if(!TextUtil.isEmpty(roleInfo.getString("PARENT_ID")) && roleInfo.getString("PARENT_ID").equals(roleInfo.getString("ROLE_ID")))
				throw new GeneralFailureException("不能删除管理角色根节点！");
			
			// A management role that still has management children is refused, so the hierarchy
			// can only be removed from the leaves upward.
			List mList = roleDAO.findRecords("select * from SEC_ROLES where TYPE ='M' and PARENT_ID=" + sqlLiteral(pkValue) );
			if(mList!=null && !mList.isEmpty())
				throw new GeneralFailureException("你删除的管理角色包含子管理角色,请先删除子管理角色！");
			
			// 解除授权型子角色与该管理角色的关联
			List aList = roleDAO.findRecords("select * from SEC_ROLES where TYPE ='A' and PARENT_ID=" + sqlLiteral(pkValue) );
			// This update is not filtered by TYPE, but the check above has already rejected any
			// 'M' child. At this point it detaches the authorization children, which stay in place
			// with a null parent.
			if(aList!=null && !aList.isEmpty())
			    roleDAO.update("update SEC_ROLES set PARENT_ID =null where PARENT_ID=" + sqlLiteral(pkValue) );
		}
		// The delete is by primary key and returns the number of rows removed.
		int rnt= roleDAO.delete(pkValue);
		// The operation log records code "R3", the role ID, and the role name when the row was
		// found before deletion, or null otherwise.
		operLog.addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"), "R3", pkValue,
				roleInfo != null ? roleInfo.getString("ROLE_NAME") : null, null, null, null);
		return rnt;
	}
	
	/**
	 * roleIds is a comma-separated list that sqlLiteralList trims and quotes one by one. For
	 * example, "r1, r2" with parent "m1" gives "set PARENT_ID='m1' where ROLE_ID in('r1','r2')". A
	 * null or empty list performs no update and returns 0.
	 */
	public int addRoleRelation(String roleIds, String parentId)
		throws GeneralFailureException {
		if (roleIds != null && roleIds.length()>0)
			return roleDAO.update("update SEC_ROLES set PARENT_ID=" + sqlLiteral(parentId)
					+ " where ROLE_ID in("+ sqlLiteralList(roleIds) + ")");
		return 0;
	}
	
	/**
	 * Clears the parent link of a single role. An empty or null ID returns 0 without touching the
	 * table.
	 */
	public int delRoleRelation(String roleId) throws GeneralFailureException{
		if (!TextUtil.isEmpty(roleId))
			return roleDAO.update("update SEC_ROLES set PARENT_ID=null where ROLE_ID=" + sqlLiteral(roleId));
		return 0;
	}

//通过角色ID(即角色可以查询直接组ID的角色ID集合)获直接组ID
	public Collection getDirectGroupIDByRoelIDs(Collection roleIDs, String queryType)
			throws GeneralFailureException {
		// queryType picks the group types to match: "DEPT" selects the personnel and business
		// groups, and "POST" selects post groups. Only groups that are linked to one of the given
		// roles are returned.
		String queryStr="";
		if("DEPT".equals(queryType))
			queryStr = "'人事','业务'";
		else if("POST".equals(queryType))
			queryStr="'岗位'";
			
		String sql = "select G.group_id from sec_group_role_rel GR, sec_groups G where GR.role_id in("
				+ SecurityUtil.getInstance().convert2Str(roleIDs) + ")"
				+ " and G.type in("+queryStr+") AND G.group_id=GR.group_id";
		Collection groups = getRecordIDS(sql);
		return groups;
	}

	// 通过ID列表获取角色列表
	public List getRolesByIDList(List roleIDs) throws GeneralFailureException {
		// A null or empty ID list returns null rather than an empty list, so callers must check
		// for null.
		if (roleIDs == null || roleIDs.size() == 0)
			return null;

		String roleIDStr = TextUtil.convert2Str(roleIDs);
		String sql = "SELECT * FROM SEC_ROLES WHERE ROLE_ID IN(" + roleIDStr
				+ ") ORDER BY ROLE_NAME";
		return findRecords(sql);
	}

	// 通过类型获取角色列表
	public List getRolesByType(String roleType) throws GeneralFailureException {
		// Single quotes in the type are doubled so that the value stays inside the quoted literal.
		String sql = "SELECT * FROM SEC_ROLES WHERE TYPE='"
				+ (roleType == null ? null : roleType.replace("'", "''"))
				+ "' ORDER BY ROLE_NAME";
		return findRecords(sql);
	}

	// 根据角色名取ID
	public String getRoleIdbyRoleName(String roleName)
			throws GeneralFailureException {
		// Returns the ROLE_ID column value for the given name, with quotes in the name doubled in
		// the same way as sqlLiteral.
		return this.roleDAO.getColValue(
				"select role_id from sec_roles where role_name='"
						+ (roleName == null ? null : roleName.replace("'", "''"))
						+ "'");
	}

	/**
	 * 获取角色授权列表。
	 * 
	 * @param rec -
	 *            包含查询信息的数据记录
	 * @return ListUtil 角色授权列表
	 * @throws GeneralFailureException    
	 */
	public ListUtil getAccredHtmlList(DataRecord rec) throws GeneralFailureException{
		// The whole list configuration comes from the DAO; this method adds nothing.
		return roleDAO.getAccredHtmlList(rec);
	}

	// 根据授权用户取得其中被直接授权的所有角色的ID集合
	public Collection getDirectAuthedRoleIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {
		List directRoleIDList = null;

		// 获得直接授权角色
		SecurityDataAccessDelegate daDelegate = new SecurityDataAccessDelegate();
		// Reads the ROW-level data-access values of column ROLE_ID on SEC_ROLES_CTRL for the user.
		// The "ALL_SCOPE" entry is removed from the list, so only concrete role IDs reach callers.
		directRoleIDList = daDelegate.getColumnDataAccessEnabledValuesByUser(
				"SEC_ROLES_CTRL", "ROLE_ID", "ROW", userInfo);
		if (directRoleIDList != null
				&& directRoleIDList.contains("ALL_SCOPE"))
			directRoleIDList.remove("ALL_SCOPE");

		return directRoleIDList;
	}

	// 根据授权用户得到其中被直接授权的角色
	public List getDirectAuthedRolesByUser(UserInfo userInfo)
			throws GeneralFailureException {
		List directAuthedRoleList = null;
		Collection directAuthedRoleIDs = getDirectAuthedRoleIDsByUser(userInfo);

		// Returns null when the user has no directly authorized role IDs, instead of running an
		// empty IN query.
		if (directAuthedRoleIDs != null && directAuthedRoleIDs.size() > 0)
			directAuthedRoleList = getRolesByRoleIDs(directAuthedRoleIDs);
		return directAuthedRoleList;
	}

	// 根据授权用户取得其中与管理直接组相关的角色的ＩＤ集合
	public Collection getAuthGroupReleatedRoleIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {
		Collection roleIDs = null;

		SecurityUtil secUtil = SecurityUtil.getInstance();
		// First collects the group IDs related to the user's authorization, then the roles bound
		// to those groups. The result is null when no group is found.
		Collection allReleatedGroupIDs = secUtil
				.getAuthRelatedGroupIDsByUser(userInfo);
		if (allReleatedGroupIDs != null && allReleatedGroupIDs.size() > 0)
			roleIDs = secUtil.getRolesByGroups(allReleatedGroupIDs);
		return roleIDs;
	}

	// 根据授权用户得到其中与管理直接组相关的角色
	public List getAuthGroupReleatedRolesByUser(UserInfo userInfo)
			throws GeneralFailureException {
		List authGroupReleatedRoleList = null;
		Collection authGroupReleatedRoleIDs = getAuthGroupReleatedRoleIDsByUser(userInfo);
		// As with the direct roles, an empty ID set yields null rather than an empty list.
		if (authGroupReleatedRoleIDs != null
				&& authGroupReleatedRoleIDs.size() > 0)
			authGroupReleatedRoleList = getRolesByRoleIDs(authGroupReleatedRoleIDs);
		return authGroupReleatedRoleList;
	}

	// 通过角色ID集合获取角色列表
	public List getRolesByRoleIDs(Collection roleIDs)
			throws GeneralFailureException {
		// Converts each Row to a DataRecord, ordered by ROLE_ID and then TURN. The result is null
		// both for empty input and when no row matches.
		if (roleIDs == null || roleIDs.size() == 0)
			return null;

		List roleList = null;

		String roldIDListStr = SecurityUtil.getInstance().convert2Str(roleIDs);
		String sql = "SELECT ROLE_ID, ROLE_NAME, TURN, REMARK, CREATE_GROUP_ID FROM SEC_ROLES WHERE ROLE_ID IN("
				+ roldIDListStr + ") ORDER BY ROLE_ID,TURN";

		List rowList = findRecords(sql);
		if (rowList != null && rowList.size() > 0) {
			roleList = new ArrayList(rowList.size());
			for (int i = 0; i < rowList.size(); i++) {
				Row row = (Row) rowList.get(i);
				DataRecord rec = row.toDataRecord();
				roleList.add(rec);
			}
		}

		return roleList;
	}

	/**
	 * @param userInfo -
	 *            登录用户对象
	 * @return Collection 登录用户可分配的角色列表.
	 */
	public Collection getDepAdminAssignableRoleIDs(UserInfo userInfo)
			throws GeneralFailureException {

		// 获得可管理角色ID集合
		Collection manageableRoleIDs = getManageableRoleIDsByUser(userInfo);

		// 获得直接授权角色ID集合
		Collection directAuthedRoleIDs = getDirectAuthedRoleIDsByUser(userInfo);

		// 获取可管理组相关角色ID集合
		Collection authGroupRelatedRoleIDs = getAuthGroupReleatedRoleIDsByUser(
				userInfo);

		// 将所有角色列表合并
		SecurityUtil secUtil = SecurityUtil.getInstance();
		// The three sources are folded one by one into the accumulator: manageable roles, then
		// directly authorized roles, then group-related roles. The returned collection is
		// reassigned after each step.
		Collection finalList = new ArrayList();
		finalList = secUtil.distinctMerage(manageableRoleIDs, finalList);
		finalList = secUtil.distinctMerage(directAuthedRoleIDs, finalList);
		finalList = secUtil
				.distinctMerage(authGroupRelatedRoleIDs, finalList);

		return finalList;
	}

	/**
	 * 获取可以分配的角色列表。
	 * 
	 * @param rec -
	 *            包含查询信息的数据记录
	 * @param userInfo -
	 *            登录用户对象
	 * @return ListUtil 角色查询列表。如果列表为空，条数为0
	 * @throws GeneralFailureException    
	 */
	public ListUtil getDepAdminAssignableRoleHtmlList(
			DataRecord rec, UserInfo userInfo)
			throws GeneralFailureException {
		ListUtil listUtil = new ListUtil();
		listUtil.setJndiName("platform");
		// getWhereAndLink returns a two-element list. Index 0 is the WHERE fragment appended to
		// the SQL, and index 1 is the query string appended to page and action links.
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);

		// List util
		String[] title = { "角色ID", "角色名", "排序", "备注", "来源", "操作" };
		listUtil.setTitle(title);
		listUtil.setSelfLink("list.do?" + strLink);
		listUtil.setOrder(rec.getString("order"), rec.getString("sort"));
		listUtil.setPageNo(rec.getString("pageNo"));
		listUtil.setImagePath("../../images/");
		String[] tableTDWidth={"10%","15%","10%","40%","15%"};
		listUtil.setTableTDWidth(tableTDWidth);
		// Column 1 (ROLE_ID) of each row is passed as the ROLE_ID query parameter to the row
		// actions.
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "ROLE_ID" };
		listUtil.setQueryStringCode(queryStringCode, queryStringName);

		String[] actionName = null;
		String[] actionLink = null;
		String[] actionScript = null;
		actionName = new String[] { "修改", "删除" };
		actionLink = new String[] { "editMain.do", "delete.do?" + strLink };
		actionScript = new String[] {
				" onclick='openWindowWithWH(this.href,800,600);return false '  ",
				" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		listUtil.setAction(actionName, actionLink);
		listUtil.setActionScript(actionScript);

		// Columns 1 and 3 (role ID and sort order) are compared as numbers when the list is
		// sorted.
		ListComparatorImpl listComparator = new ListComparatorImpl();
		listComparator.setNumberColType(1);
		listComparator.setNumberColType(3);
		listUtil.setListComparator(listComparator);

		// 可管理角色ID集合
		Collection manageableRoleIDs = getManageableRoleIDsByUser(userInfo);

		// 得到授权角色列表
		Collection directAuthedRoleIDs = getDirectAuthedRoleIDsByUser(userInfo);

		// 与可管理组相关的角色列表
		Collection authGroupRelatedRoleIDs = getAuthGroupReleatedRoleIDsByUser(
				userInfo);

		// 将所有角色列表合并
		SecurityUtil secUtil = SecurityUtil.getInstance();
		// The same merge as in getDepAdminAssignableRoleIDs. The three sources are kept separate
		// as well, because the row formatter receives each of them.
		Collection finalList = new ArrayList();
		finalList = secUtil.distinctMerage(manageableRoleIDs, finalList);
		finalList = secUtil.distinctMerage(directAuthedRoleIDs, finalList);
		finalList = secUtil.distinctMerage(authGroupRelatedRoleIDs,
				finalList);

		String roleIDs = secUtil.convert2Str(finalList);
		// SOURCE is selected as an empty column for the "来源" title. DepAdminListRowFormat is given
		// the three source collections to work with per row.
		String sql = "SELECT ROLE_ID, ROLE_NAME, TURN, REMARK, '' AS SOURCE, CREATE_GROUP_ID FROM SEC_ROLES "
				+ "WHERE ROLE_ID IN(" + roleIDs + ") ";
		// strWhere is appended directly after the IN clause, so it must start with its own
		// connector, such as AND.
		sql += strWhere;
		sql += " ORDER BY ROLE_ID,TURN";
		LogUtil.info("查询部门管理员：" + userInfo.getUserName()
				+ " 可用角色列表的SQL = \r\n" + sql);
		listUtil.setSql(sql);
		listUtil.setDbType("oracle");
		DepAdminListRowFormat fromator = new DepAdminListRowFormat(
				manageableRoleIDs, directAuthedRoleIDs,
				authGroupRelatedRoleIDs);
		listUtil.setListRowFormat(fromator);

		return listUtil;
	}

	/**
	 * Management roles that are not roots. A row with a null PARENT_ID is also left out, because
	 * comparing with NULL is never true in SQL.
	 */
	public List getRoleType() throws GeneralFailureException {
		return dao.findRecords("select ROLE_ID,ROLE_NAME from SEC_ROLES where TYPE='M' and ROLE_ID!=PARENT_ID order by TURN");
	}

	// 获取可管理角色列表
	public List getManageableRolesByUser(UserInfo userInfo)
			throws GeneralFailureException {

		// 得到可管理组列表
		Collection manageableGroupIDs = SecurityUtil.getInstance()
				.getAllAuthedGroupIDsByUser(userInfo);
		// A user with no manageable groups gets null, not an empty list.
		if (manageableGroupIDs == null || manageableGroupIDs.size() == 0)
			return null;

		List manageableRoles = new ArrayList();

		// Only roles with a non-blank CREATE_GROUP_ID can be manageable; roles without a creating
		// group are never returned here.
		String sql = "SELECT ROLE_ID, ROLE_NAME, TURN, REMARK, CREATE_GROUP_ID FROM SEC_ROLES "
				+ "WHERE LENGTH(TRIM(CREATE_GROUP_ID)) > 0 AND CREATE_GROUP_ID IS NOT NULL "
				+ "ORDER BY ROLE_ID,TURN";
		List rowList = findRecords(sql);
		for (int i = 0; rowList != null && i < rowList.size(); i++) {

			// 检查角色创建组ID是否在可管理组ID中
			Row row = (Row) rowList.get(i);
			String createGroupID = row.getString("CREATE_GROUP_ID");
			// CREATE_GROUP_ID may hold several comma-separated groups, and retainAll keeps only
			// those the user may manage. For example, "g1,g2" against manageable {g2,g5} leaves
			// [g2], so the role is included.
			List createGroupIDList = TextUtil.splitToList(createGroupID,
					",");
			if (createGroupIDList != null) {
				createGroupIDList.retainAll(manageableGroupIDs);
				if (createGroupIDList.size() > 0) {
					DataRecord roleDataRec = row.toDataRecord();
					manageableRoles.add(roleDataRec);
				}
			}
		}
		return manageableRoles;
	}

	// 获取可管理角色ID列表
	public Collection getManageableRoleIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {

		// 得到可管理组列表
		Collection manageableGroupIDs = SecurityUtil.getInstance()
				.getAllAuthedGroupIDsByUser(userInfo);
		// Same filter as getManageableRolesByUser, but it collects only ROLE_ID strings.
		if (manageableGroupIDs == null || manageableGroupIDs.size() == 0)
			return null;

		List manageableRoleIDs = new ArrayList();
		String sql = "SELECT ROLE_ID, CREATE_GROUP_ID FROM SEC_ROLES "
				+ "WHERE LENGTH(TRIM(CREATE_GROUP_ID)) > 0 AND CREATE_GROUP_ID IS NOT NULL ORDER BY ROLE_ID,TURN";

		List rowList = findRecords(sql);
		for (int i = 0; rowList != null && i < rowList.size(); i++) {

			// 检查角色创建组ID是否在可管理组ID中
			Row row = (Row) rowList.get(i);
			String roleID = row.getString("ROLE_ID");
			String createGroupID = row.getString("CREATE_GROUP_ID");
			List createGroupIDList = TextUtil.splitToList(createGroupID,
					",");
			if (createGroupIDList != null) {
				// The intersection is done on the freshly split list, so manageableGroupIDs itself
				// is not changed.
				createGroupIDList.retainAll(manageableGroupIDs);
				if (createGroupIDList.size() > 0) {
					manageableRoleIDs.add(roleID);
				}
			}
		}
		return manageableRoleIDs;
	}

	/**
	 * 获取根据某一用户挂接角色的查询列表。
	 * 
	 * @param rec -
	 *            包含查询信息的数据记录
	 * @param userInfo -
	 *            登录用户对象
	 * @param isSys -
	 *            是否是超级管理员。
	 * @return ListUtil 角色查询列表。如果列表为空，条数为0
	 * @throws GeneralFailureException    
	 */
	public ListUtil getHtmlListByRoleTypeAndPerm(DataRecord rec,
			UserInfo userInfo, boolean isSys)
			throws GeneralFailureException {
		// Super admins (isSys) skip the lookup of the admin's own roles. In that case permRoleIds
		// stays "-999", roleColl stays null, and the displayPerm filter below is never applied.
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		
		//当前用户可管理的角色
		String permRoleIds = "-999";
		Collection roleColl = null;
		if(!isSys){
			DepAdminRoleDAO depAdminRoleDAO = SecurityDAOFactory.getDepAdminRoleDAO();
			roleColl = depAdminRoleDAO.getAdminRoleByUserId(userInfo.getUserID());
			permRoleIds = convertRoleToString(roleColl);
		}
		
		SecurityUtil util = SecurityUtil.getInstance();
		
		//该用户拥有的角色
		String relUserId = rec.getString("USER_ID");
		List userRelRole = getRoleListByUserId(relUserId);
		List groupRelRole = getGroup2RoleByUserId(relUserId);
		List postRleRole = getPost2RoleByUserId(relUserId) ;
		
		//用户全部拥有的角色
		Set allRole = new HashSet();
		if(userRelRole!=null) allRole.addAll(userRelRole);
		if(groupRelRole!=null) allRole.addAll(groupRelRole);
		if(postRleRole!=null) allRole.addAll(postRleRole);
		
		//是否显示该用户和现主管理员可维护的角色
		boolean displayPerm = rec.getString("displayPerm")!=null&&rec.getString("displayPerm").equals("Y");
		//是否只显示为该用户授权的角色
		boolean isPerm =rec.getString("isPerm")!=null&&rec.getString("isPerm").equals("Y");
		//查询出该系统下的所挂接的角色
		String belongSystem= rec.getString("PARENT_ID");
		// A PARENT_ID of "-1", or none at all, means no filter by management role.
		if(belongSystem!=null&&!belongSystem.equals("-1")){
			strWhere+=" and sr.PARENT_ID="+sqlLiteral(belongSystem);
		}
		// PARENT_ID and USER_ID are carried in the links, so paging and the permission link keep
		// the same context.
		strLink+="&PARENT_ID="+belongSystem;
		strLink+="&USER_ID="+relUserId;
		// displayPerm limits the list to roles the current admin may manage; it applies only to
		// non-super admins.
		if(!isSys&&displayPerm){
			strWhere+=" and sr.ROLE_ID in ("+permRoleIds+")";
			strLink+="&displayPerm=Y";
		}
		// isPerm limits the list to roles the viewed user already holds from any of the three
		// sources.
		if(isPerm){
			strWhere+=" and sr.ROLE_ID in ("+util.convert2Str(allRole)+")";
			strLink+="&isPerm=Y";
		}

		// 列表角色
		String sql = "select sr.ROLE_ID,sr.ROLE_NAME,cc.ROLE_NAME,sr.TURN,sr.REMARK,'' as source from SEC_ROLES sr,SEC_ROLES cc "+
		" where cc.ROLE_ID(+)=sr.PARENT_ID and sr.TYPE='A' ";

		// The (+) outer join keeps authorization roles that have no parent, with an empty category
		// column. strWhere follows "sr.TYPE='A' ", so it must start with AND.
		sql += strWhere;
		sql += " order by ROLE_ID";
		LogUtil.info("根据根据条件获取角色列表sql========" + sql);
		ls.setSql(sql);
		// List util

		String[] title = { "角色ID", "角色名", "角色分类", "排序", "备注",
		               "授权来源" ,"操作"};
		// Fifty rows per page, with check boxes for selecting roles.
		ls.setPageSize(50);
		ls.setHasCheckBox(true);
		ls.setTitle(title);
		ls.setSelfLink("listRole.do?" + strLink);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../../images/");
		String[] tableTDWidth = { "10%", "15%", "15%", "10%", "25%", "15%","10%" };
		ls.setTableTDWidth(tableTDWidth);
		//使checkbox选中不会影响action调用的顺序
		ls.setCheckActionNo(2);
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "ROLE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);

		String[] actionName = null;
		String[] actionLink = null;
		String[] actionScript = null;
	        actionName = new String[] { "显示权限" };
	        actionLink = new String[] { "listPerm.do?" + strLink };
	        actionScript = new String[] {
	                " target='perm' "};
			ls.setAction(actionName, actionLink);
			ls.setActionScript(actionScript);
        // Clicking a row opens its permissions in the frame targeted by the action script. The row
        // formatter gets the admin's role IDs, which are an empty list for super admins because
        // convertRoleToList turns a null roleColl into an empty list. It also gets the three user
        // role sources and isSys.
        ls.setContentLink("listPerm.do?" + strLink);
		//能否进行的判断
		ls.setListRowFormat(new newDeptAdminListRowFormat(convertRoleToList(roleColl),
				userRelRole,groupRelRole,postRleRole,isSys));	

		return ls;
	}

	/**
	 * 获得角色对应权限的列表。
	 * 
	 * @param rec -
	 *            包含查询信息的数据记录
	 * @return ListUtil 权限查询列表。如果列表为空，条数为0
	 * @throws GeneralFailureException    
	 */

	public ListUtil getPermHtmlListByRoleID(DataRecord rec)
			throws GeneralFailureException {
		// Lists the permissions of a single role from the role-permission view, eight rows per
		// page.
		String roleID = rec.getString("ROLE_ID");
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		String sql = "select PERM_ID,PERM_NAME,RP_ID,ROLE_ID from v_role_perm_rel";

		sql += " where ROLE_ID =" + sqlLiteral(roleID) + " order by ROLE_ID";
		LogUtil.info("根据角色ID获权限列表sql  ========" + sql);
		ls.setSql(sql);
		// List util
		String[] title = { "权限ID", "权限名称" };
		ls.setTitle(title);
		String[] tableTDWidth = { "50%", "50%" };
		ls.setTableTDWidth(tableTDWidth);
		ls.setSelfLink("listPerm.do?ROLE_ID=" + roleID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../../images/");
		ls.setPageSize(8);
		// Columns 3 and 4 (RP_ID and ROLE_ID) are passed to row actions as query parameters.
		int[] queryStringCode = { 3, 4 };
		String[] queryStringName = { "RP_ID", "ROLE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		return ls;
	}

	/**
	 * 获得部门角色信息。
	 * 
	 * @param rec -
	 *            包含查询信息的数据记录
	 * @param groupId -
	 *            部门ID
	 * @param userId -
	 *            用户ID
	 * @return 返回包含了角色列表的对象。
	 * @throws GeneralFailureException    
	 */
	public ListUtil getDepHtmlList(DataRecord rec, String groupId,
			String userId) throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(rec);
		// The query returns roles created by groupId, roles linked directly to userId, and roles
		// granted to any group that userId belongs to.
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);

		// 列表角色
		String sql = "select role_id,role_name,turn,remark,create_group_id from sec_roles "
				+ "where (create_group_id="+sqlLiteral(groupId)+" or role_id in "
				+ "(select role_id from sec_user_role_rel surr where surr.user_id="+sqlLiteral(userId)+")"
				+ "\tor role_id in"
				+ "\t(select role_id from sec_group_role_rel sgrr where "
				+ " Exists (Select u.user_id From v_secext_users u,v_secext_user_group_rel g "
				+ "\t\t\t\t\tWhere u.user_id = "+sqlLiteral(userId)
				+ " And u.USER_ID = g.USER_ID"
				+ " And g.GROUP_ID = sgrr.group_id )))";

		sql += strWhere;
		sql += " order by ROLE_ID";
		LogUtil.info("根据根据条件获取角色列表sql========" + sql);
		ls.setSql(sql);

		// List util
		String[] title = { "角色ID", "角色名", "排序", "备注", "操作" };
		ls.setTitle(title);
		ls.setSelfLink("list.do?" + strLink);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		String[] tableTDWidth = { "10%", "15%", "10%", "40%", "15%" };
		ls.setTableTDWidth(tableTDWidth);
		// Columns 1 and 5 (role_id and create_group_id) are passed on as parameters for each row.
		int[] queryStringCode = { 1, 5 };
		String[] queryStringName = { "ROLE_ID", "create_group_id" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName = null;
		String[] actionLink = null;
		String[] actionScript = null;
		// In accreditation mode ("true") each row shows a single grant action; otherwise it shows
		// edit and delete.
		if ("true".equals(rec.getString("isAccred"))) {
			actionName = new String[] { "授权" };
			actionLink = new String[] { "accredMain.do" };
			actionScript = new String[] {
					" onclick='openWindowWithWH(this.href,800,600);return false '  ",
					" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		} else {
			actionName = new String[] { "修改", "删除" };
			actionLink = new String[] { "editMain.do", "delete.do?" + strLink };
			actionScript = new String[] {
					" onclick='openWindowWithWH(this.href,800,600);return false '  ",
					" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		}
		ls.setAction(actionName, actionLink);
		ls.setActionScript(actionScript);
		// The group is stored in the shared rec, which RoleAction4Row reads later for every row to
		// decide which actions are enabled.
		rec.setString("ManageRegion",groupId);
		ls.setListAction4Row(new RoleAction4Row(rec));
		return ls;
	}

	/**
	 * 获取角色查询列表。
	 * 
	 * @param rec -
	 *            包含查询信息的数据记录
	 * @return ListUtil 角色查询列表。如果列表为空，条数为0
	 * @throws GeneralFailureException    
	 */
	public ListUtil getRoleHtmlListByParentIdWithoutChild(DataRecord rec)
			throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		String withChild = rec.getString("withChild");
		String parentId = rec.getString("PARENT_ID");
		String roleWhere = "";
		if(withChild!=null&&withChild.equals("true")){
			strLink += "&withChild=true";
		}
		// With no PARENT_ID, every authorization role is listed; the condition " and 2>1" is
		// always true.
		if(parentId!=null&&parentId.length()>0){
			strLink += "&PARENT_ID="+parentId;
			// A management root as parent also lists all roles. Any other parent filters on
			// R1.PARENT_ID, either directly or across its whole subtree.
			Row roleRecord =(Row) roleDAO.findRecordByID(parentId);
			//检查父节点是否根节点
			if(roleRecord!=null&&"M".equals(roleRecord.getString("TYPE"))&&
					roleRecord.getString("PARENT_ID")!=null&&
						roleRecord.getString("ROLE_ID").equals(roleRecord.getString("PARENT_ID")))
				roleWhere = " and 2>1";
			else{
				//是否包含子结点
				if(withChild!=null&&withChild.equals("true")){
					// getAllChildRoleByRoles returns the parent itself plus all its management
					// descendants, so roles under any level of the subtree match.
					ArrayList parentList = new ArrayList();
					parentList.add(parentId);
					roleWhere = " and R1.PARENT_ID in ("+SecurityUtil.getInstance().convert2Str(
							this.getAllChildRoleByRoles(parentList))+")";
				}else
					roleWhere = " and R1.PARENT_ID="+sqlLiteral(parentId);
			}
		}else{
			//取所有角色
			roleWhere = " and 2>1";
		}
		
		String isAssign = rec.getString("isAssign");
		// 列表角色
		String sql ="";
		// isAssign "false" lists orphan authorization roles, meaning those with no user or group
		// relation. That branch ignores roleWhere, strWhere and the ordering.
		if(!TextUtil.isEmpty(isAssign)&&isAssign.equals("false")){
			sql = sql+"select sr1.ROLE_ID,sr1.ROLE_NAME,sr2.ROLE_NAME,sr1.remark from SEC_ROLES sr1 "+
			" left join SEC_ROLES sr2 on sr1.PARENT_ID=sr2.ROLE_ID where not exists "+
			" (select distinct role_id from (select  role_id from sec_user_role_rel"+
			" union all select role_id from SEC_GROUP_ROLE_REL ) rl where sr1.ROLE_ID=rl.role_id)" +
			" and sr1.TYPE='A'";//查询孤立的角色--此角色不在用户和群组关系表中存在记录
			strLink += "&isAssign=false";
		}else{
			sql = "select R1.ROLE_ID,R1.ROLE_NAME,R2.ROLE_NAME,R1.REMARK from SEC_ROLES R1,SEC_ROLES R2 "+
					"where R1.PARENT_ID=R2.ROLE_ID(+) and R1.TYPE='A' ";
			sql = sql+roleWhere;
			sql += strWhere;
			sql += " order by ROLE_ID";
		}
		LogUtil.info("根据根据条件获取角色列表sql========" + sql);
		ls.setSql(sql);
		// List util
		String[] title = { "角色ID", "角色名", "管理分类", "备注", "操作" };
		ls.setTitle(title);

		ls.setSelfLink("listRole.do?" + strLink);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		String[] tableTDWidth = { "10%", "20%", "20%", "30%", "20%" };
		ls.setTableTDWidth(tableTDWidth);
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "ROLE_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName =null;
		String[] actionLink = null;
		// In subtree mode each row can be edited or deleted. Otherwise the single action removes
		// only the relation through updateRelation, and an add-relation button for parentId is
		// shown.
		if(withChild!=null&&withChild.equals("true")){
			actionName = new String[] { "修改", "删除" };
			actionLink = new String[] { "editMain.do", "delete.do?" + strLink };
			String[] actionScript = new String[] {
					" onclick='openWindowWithWH(this.href,800,600);return false '  ",
					" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
			ls.setActionScript(actionScript);
		}else{
			actionName = new String[] { "删除" };
			actionLink = new String[] { "updateRelation.do?relation=delete&" + strLink };
			ls.setAddAction("新增关联","addRole.jsp?PARENT_ID=" + parentId);
		}
		ls.setAction(actionName, actionLink);
		return ls;
	}
	
	/**
	 * 获取群组及其所有上级群组（不含岗位组）拥有的角色
	 * @param groupList
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getRoleListByGroupId(List groupList)throws GeneralFailureException{
		// Expands the groups to all their ancestors, leaving out post groups, then collects the
		// role IDs bound to any of them.
		SecurityUtil util = SecurityUtil.getInstance();
		Collection coll= util.getAllParentGroupsByGroupsWithoutPost(groupList);
		List rowList = dao.findRecords("select * from SEC_GROUP_ROLE_REL where GROUP_ID in ("
	            + util.convert2Str(coll) + ")");
		
		return SecurityUtil.convertRowList2IdList(rowList,"ROLE_ID");
	}
	
	//岗位权限获取考虑公共岗位
	public List getRoleListByPostIdWithCommonPost(List postIdList)throws GeneralFailureException{
		SecurityUtil util = SecurityUtil.getInstance();
		ArrayList postList = new ArrayList();
		// postIdList holds rows whose GROUP_ID column is read. Each post also brings in its
		// GENERAL_POSITION_ID, so post P1 with general position G1 yields [P1, G1]. The result is
		// null when no post is found.
		List rowList = dao.findRecords("select * from SEC_GROUPS where GROUP_ID in("
            + SecurityUtil.convertRowList2Str(postIdList,"GROUP_ID") + ")");
		if(rowList!=null&&!rowList.isEmpty()){
			for(int i=0;i< rowList.size();i++){
				Row row = (Row)rowList.get(i);
				postList.add(row.getString("GROUP_ID"));
				if(!TextUtil.isEmpty(row.getString("GENERAL_POSITION_ID"))){
					postList.add(row.getString("GENERAL_POSITION_ID"));
				}
			}
		}
		if(!postList.isEmpty())
			return getRoleListByPostId(postList);
		return null;
	}
	/**
	 * 获得岗位的角色
	 * @param postList
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getRoleListByPostId(List postList)throws GeneralFailureException{
		SecurityUtil util = SecurityUtil.getInstance();
		// Role IDs bound to any of the given post group IDs.
		List rowList = dao.findRecords("select * from SEC_GROUP_ROLE_REL where GROUP_ID in ("
	            + util.convert2Str(postList) + ")");
		return SecurityUtil.convertRowList2IdList(rowList,"ROLE_ID");
	}
	/**
	 * 通过用户获取所有直接组的角色 包括人事业务组
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getGroup2RoleByUserId(String userId)throws GeneralFailureException{
		SecurityUtil util = SecurityUtil.getInstance();
		// Only personnel and business group memberships count; post memberships are handled by
		// getPost2RoleByUserId.
		List groupList = dao.findRecords(
				"select * from SEC_USER_GROUP_REL where TYPE in('人事','业务') and USER_ID="+sqlLiteral(userId));
		if(groupList!=null&&!groupList.isEmpty()){			
			return getRoleListByGroupId(SecurityUtil.convertRowList2IdList(groupList,"GROUP_ID"));
		}
		return null;
	}
	/**
	 * 通过用户获取所在岗位的角色，包括公共岗位
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getPost2RoleByUserId(String userId)throws GeneralFailureException{
		SecurityUtil util = SecurityUtil.getInstance();
		// The relation rows are passed on as they are, because getRoleListByPostIdWithCommonPost
		// reads their GROUP_ID column.
		List groupList = dao.findRecords(
				"select * from SEC_USER_GROUP_REL where TYPE ='岗位' and USER_ID="+sqlLiteral(userId) );
		if(groupList!=null&&!groupList.isEmpty()){
			return getRoleListByPostIdWithCommonPost(groupList);
		}
		return null;
	}
	
	/**
	 * 生成管理型角色树
	 * 
	 * @param rec
	 * @return String
	 * @throws GeneralFailureException
	 */
	public String getRoleTree(DataRecord rec) throws GeneralFailureException {
		SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
		// 查询所有管理型角色
		String sql = "select * from SEC_ROLES where type='M' order by TURN";
		// Every management role becomes a tree node, ordered by TURN, with PARENT_ID as the node's
		// parent.
		List list = securityDAO.findRecords(sql);

		LogUtil.info("生产角色树sql==" + sql);
		Collection collection = new ArrayList();
		int i;
		try {
			for (i = 0; i < list.size(); i++) {
				Row row = (Row) list.get(i);
				TreeNode testTreeNode = new TreeNode();
				testTreeNode.setID(row.getString("ROLE_ID"));
				testTreeNode.setIDName(row.getString("ROLE_NAME"));
				testTreeNode.setParentID(row.getString("PARENT_ID"));
				// A single click calls go(roleId) and a double click calls dbGo(roleId). The
				// quotes are escaped for the script text the tree emits.
				testTreeNode.setJSText("javascript:onClick='go(\\\"" + row.getString("ROLE_ID")
						+ "\\\");return false'" + " onDblClick='dbGo(\\\"" + row.getString("ROLE_ID")
						+ "\\\");return false'");
				testTreeNode.setOpenMode("S");

				collection.add(testTreeNode);
			}
		} catch (NoSuchColumnException ex) {
			throw new GeneralFailureException("列不存在！", ex);
		}
		TreeUtil treeUtil = new TreeUtil(collection, "1");

		treeUtil.setUseIcons('1');
		treeUtil.setUseFrames('1');

		treeUtil.setPerserveState('1');
		treeUtil.setIconPath("../../images/");

		treeUtil.setHighLight('1');
		treeUtil.setHighLight_BG("red");
		treeUtil.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
		treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js");

		// drawTree returns a StringBuffer, which is cast and turned into the final HTML string.
		return ((StringBuffer) treeUtil.drawTree())
				.toString();
	}

	/**
	 * 获得用户的所挂接角色
	 * 
	 * @access public
	 */
	public List getRoleListByUserId(String userId) throws GeneralFailureException {

		SecurityUtil util = SecurityUtil.getInstance();

		// Only direct user-role links are read; group and post roles come from the other methods.
		List rowList = dao.findRecords(
				"select * from SEC_USER_ROLE_REL where USER_ID="+sqlLiteral(userId));
		return SecurityUtil.convertRowList2IdList(rowList,"ROLE_ID");
	}
	
	// 将角色集合转换为以逗号分隔的角色ID串，集合为空时返回"-999"
	public String convertRoleToString(Collection coll) {
		// Expects Role elements and joins their IDs with commas and no quoting, so roles r1 and r2
		// give "r1,r2". An empty or null collection gives "-999".
		StringBuffer ids = new StringBuffer("");
		if (coll == null || coll.isEmpty()) {
			return "-999";
		}
		Iterator iter = coll.iterator();
		if (iter.hasNext()) {
			ids.append(((Role) iter.next()).getRoleID());
		}
		while (iter.hasNext()) {
			ids.append(",").append(((Role) iter.next()).getRoleID());
		}

		return ids.toString();
	}
	
	/**
	 * 根据父ID获取下属角色
	 * 
	 * @param parent_ids -
	 *            父角色ID集合(Collection)
	 * @return Collection 所有子角色ID集合
	 * @throws GeneralFailureException    
	 */
	public Collection getAllChildRoleByRoles(Collection parent_ids) throws GeneralFailureException {
		if (parent_ids == null || parent_ids.size() == 0)
			return new ArrayList();

		// The result starts with the parents themselves and grows while it is being scanned, so
		// each newly found child is treated as a parent in a later pass.
		Collection allChildIDs = new ArrayList(parent_ids);

		// This delegate is used only to run the query.
		SecurityDelegate delegate = new GroupGroupDelegate();

		// 查找父子角色记录
		List allgroups = delegate.findRecords("select parent_id, ROLE_ID from SEC_ROLES where TYPE='M' order by TURN");
		// 逐层获取，新加入的子角色在后续循环中继续作为父角色处理
		for (int j = 0; j < allChildIDs.size(); j++) {
			// The cast relies on allChildIDs being the ArrayList built above. j < size() is
			// re-checked on every pass, so the loop reaches added children. For example, parents
			// [A] with rows (A,B) and (B,C) gives [A,B,C].
			String parent_id = (String) ((ArrayList) allChildIDs).get(j);

			for (int i = 0; i < allgroups.size(); i++) {
				try {
					Row row = (Row) allgroups.get(i);
					// Column indexes follow the select order: index 1 is parent_id and index 2 is
					// ROLE_ID.
					String parent = row.getString(1);
					String child = row.getString(2);

					// The contains check keeps IDs unique. It also stops a root, whose parent is
					// itself, from being added again.
					if (parent_id.equals(parent) && !allChildIDs.contains(child))
						allChildIDs.add(child);
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		return allChildIDs;
	}
	
	/**
	 * 根据父ID获取下属一级角色
	 * 
	 * @param parent_ids -
	 *            父角色ID集合(Collection)
	 * @return Collection 所有子角色ID集合
	 * @throws GeneralFailureException    
	 */
	public Collection getChildRoleByManagedRoles(Collection parent_ids) throws GeneralFailureException {
		// Only direct children are returned, of any type, and the parents are not included. Empty
		// input gives an empty list.
		if (parent_ids == null || parent_ids.size() == 0)
			return new ArrayList();

		Collection allChildIDs = new ArrayList();

		String roldIDListStr = SecurityUtil.getInstance().convert2Str(parent_ids);
		String sql = "SELECT DISTINCT ROLE_ID FROM SEC_ROLES WHERE PARENT_ID IN("
				+ roldIDListStr + ") ORDER BY ROLE_ID";

		List rowList = findRecords(sql);
		if (rowList != null && rowList.size() > 0) {
			for (int i = 0; i < rowList.size(); i++) {
				Row row = (Row) rowList.get(i);
				allChildIDs.add(row.getString("ROLE_ID"));
			}
		}
		
		return allChildIDs;
	}
	

	/**
	 * 根据用户待提交的权限导出角色信息，只导出和提交权限有关的角色信息
	 */
	public List exportRoleToXmlByPerm(List permList, Element rootElement) throws GeneralFailureException {	
		RolePermissionDelegate rolePermDelegate = new RolePermissionDelegate();
		String permStr = SecurityUtil.convertRowList2Str(permList, "PERM_ID");
		
		//分开拼凑sql（oracle in()语句问题）
		List permIdList = new ArrayList();
		Iterator iter = (permList!=null) ? permList.iterator() : null;
		while (iter != null && iter.hasNext()) {
			Row row = (Row) iter.next();
			String id = row.getString("PERM_ID");
			permIdList.add(id);
		}
		String sql = null;
		// Oracle rejects IN lists with more than 1000 items, so longer ID lists are cut into
		// chunks joined by OR. For example, 2500 IDs give group 2 with remainder 500, so three
		// chunks: items 0–999, 1000–1999 and 2000–2499.
		int splitCount = 1000 ;
		if (permIdList != null && permIdList.size() > splitCount) {
			int total = permIdList.size();
			int group = total / splitCount ;
			int b = total % splitCount ;
			group = (b > 0) ? group +1 : group;
			
			Collection [] cList = new ArrayList[group];//分组的集合元素
			Iterator iter1 = (permIdList!=null) ? permIdList.iterator() : null;
			for(int i = 0; iter1 != null && iter1.hasNext() ; i++){
				int temp = i / splitCount;
				if(cList[temp]==null){
					cList[temp] = new ArrayList();
				}
				cList[temp].add(iter1.next());
			}
		
			sql = "select distinct sr.ROLE_ID,sr.ROLE_NAME,sr.PARENT_ID,sr.TURN,sr.TYPE,sr.REMARK,sr1.ROLE_NAME parent_name "+
				 " from SEC_ROLE_PERM_REL rr,SEC_ROLES sr,SEC_ROLES sr1 "+
				 " where rr.ROLE_ID=sr.ROLE_ID and sr.PARENT_ID=sr1.ROLE_ID(+) and ( 1 = 2 ";
			for (int j = 0; cList != null && j < cList.length; j++) {
				sql += " or rr.PERM_ID in(" + TextUtil.convert2Str(cList[j])
					+ ")";
			}
			sql += " ) ";
		}else{
			sql = "select distinct sr.ROLE_ID,sr.ROLE_NAME,sr.PARENT_ID,sr.TURN,sr.TYPE,sr.REMARK,sr1.ROLE_NAME parent_name "+
				 " from SEC_ROLE_PERM_REL rr,SEC_ROLES sr,SEC_ROLES sr1 "+
				 " where rr.ROLE_ID=sr.ROLE_ID and sr.PARENT_ID=sr1.ROLE_ID(+) and rr.PERM_ID in("
				+ permStr + ")";
		}
		List roleList= dao.findRecords(sql);
		
		// A map from child to parent for management roles, used to walk up from each authorization
		// role.
		List managerList = dao.findRecords(
				"select * from sec_roles where TYPE='M' and parent_id is not null");
		Map map  = SecurityUtil.convertRowList2Map(managerList,"ROLE_ID","PARENT_ID");
		List idList = new ArrayList();
		//获取权限相关联的所有管理角色
		for(int i=0;i<roleList.size();i++){
			Row roleRow = (Row)roleList.get(i);
			String parentId = roleRow.getString("PARENT_ID");
			if(parentId==null)
				continue;
			if(!idList.contains(parentId))
				idList.add(parentId);
			// The walk climbs until it reaches a role that maps to itself (a root) or one with no
			// entry. For example, a role under M3, with M3→M2 and M2→M2, adds M3, then M2, then
			// stops.
			while(map.get(parentId)==null||!((String)map.get(parentId)).equals(parentId)){
				parentId = (String)map.get(parentId);
				if(parentId==null)
					break;
				if(!idList.contains(parentId))
					idList.add(parentId);
			}
		}
			
		List mList = dao.findRecords(
				"select  sr.ROLE_ID,sr.ROLE_NAME,sr.PARENT_ID,sr.TURN,sr.TYPE,sr.REMARK,sr1.ROLE_NAME parent_name  " +
				"from SEC_ROLES sr,SEC_ROLES sr1  where  sr.PARENT_ID=sr1.ROLE_ID(+) and sr.ROLE_ID in("
				+ SecurityUtil.getInstance().convert2Str(idList)+") order by sr.ROLE_ID");
		
		// When there is nothing to export, no element is written and roleList is returned as is.
		if((mList==null||mList.isEmpty())&&(roleList==null||roleList.isEmpty()))
			return roleList;
		// Management roles are written before authorization roles, so an import can resolve each
		// parent name before the child that needs it.
		rootElement.addComment("角色数据");
		Element rootRole = rootElement.addElement("roleData");
		rootRole.addComment("管理型角色数据(授权型角色数据的父结点)");
		for(int j=0;j<mList.size();j++){
			rowToElement(rootRole,(Row)mList.get(j));
		}
		
		rootRole.addComment("授权型角色数据");
		for(int k=0;k<roleList.size();k++){
			rowToElement(rootRole,(Row)roleList.get(k));
		}
		
		// The role-permission relations for the same permission IDs are exported next to the role
		// data.
		rolePermDelegate.exportRelToXMLByPerm(rootElement,permStr);
		return roleList;
	}
	
	/**
	 * 从xml中导入角色信息
	 * 和导出时对应，不过不需要判断父节点是否存在（如果父节点不存在，则相关数据的导入会产生错误）
	 */
	public void importRoleFromXML(Element roleElement) throws GeneralFailureException {
		//从xml中导入角色信息
		List roleList = roleElement.elements("role");
		List rList = new ArrayList();
		
		// The name→ID map of existing roles serves two purposes. It finds duplicates, which are
		// skipped with a warning, and it resolves parent names to IDs.
		List mList=dao.findRecords("select * from sec_roles");
		Map mRoleMap = SecurityUtil.convertRowList2Map(mList,"ROLE_NAME","ROLE_ID");
		if (roleList != null) {
			for (int i = 0; i < roleList.size(); i++) {
				Element role = (Element) roleList.get(i);
				//需导入的数据
				DataRecord dr = new DataRecord();
				String type = role.elementText("type");
				String roleName = role.elementText("roleName");
				String parentId = (String)mRoleMap.get(role.elementText("parentName"));
				if(mRoleMap.containsKey(role.elementText("roleName"))||TextUtil.isEmpty(roleName)){
					if(TextUtil.isEmpty(roleName))
						LogUtil.warn("导入时存在角色名称为空的记录，此记录不能导入！");
					else
						LogUtil.warn("导入时存在重复的角色："+role.elementText("roleName"));
					continue;
				}
				dr.setString("ROLE_NAME", roleName);
				dr.setString("TURN", role.elementText("turn"));
				dr.setString("REMARK", role.elementText("remark"));
				dr.setString("TYPE", role.elementText("type"));
				
				// Management roles are created at once and their new ID is recorded. A management
				// parent must therefore already exist or appear earlier in the document.
				if(type!=null&&type.equals("M")){
					if(!TextUtil.isEmpty(parentId))
						dr.setString("PARENT_ID", parentId);
					DataRecord roleDr=(DataRecord)dao.create(dr);
					mRoleMap.put(roleDr.getString("ROLE_NAME"), roleDr.getString("ROLE_ID"));
					LogUtil.info("角色：" + roleDr.getString("ROLE_NAME")+"导入成功！");
				}else{
					// Authorization roles are deferred until every management role exists. Their
					// name is put in the map with "1", so a repeated name later in the same file
					// is skipped.
					dr.setString("PARENT_NAME", role.elementText("parentName"));
					rList.add(dr);
					mRoleMap.put(dr.getString("ROLE_NAME"),"1");
				}
			}
			for(int j=0;j<rList.size();j++){
				DataRecord rdr = (DataRecord)rList.get(j);
				// Now that all management roles are known, the parent name resolves to an ID. An
				// unknown name leaves PARENT_ID unset.
				String parentId = (String)mRoleMap.get(rdr.getString("PARENT_NAME"));
				if(!TextUtil.isEmpty(parentId)){
					rdr.setString("PARENT_ID", parentId);
				}
				dao.create(rdr);
				LogUtil.info("角色：" + rdr.getString("ROLE_NAME")+"导入成功！");
			}
		}	
	}
	
	/**
	 * The element names written here are the ones importRoleFromXML reads. parent_name comes from
	 * the outer-joined parent alias in the export queries.
	 */
	public void rowToElement(Element ele, Row row){
		Element role = ele.addElement("role");
		role.addElement("roleName").addText(row.getString("ROLE_NAME"));
		role.addElement("parentName").addText(row.getString("parent_name"));
		role.addElement("turn").addText(row.getString("TURN"));
		role.addElement("remark").addText(row.getString("REMARK"));
		role.addElement("type").addText(row.getString("TYPE"));
	}
	
	
	/**
	 * Unlike convertRoleToString, this method returns an empty list, not a marker string, for null
	 * or empty input.
	 */
	public List convertRoleToList(Collection coll) {
		List ids = new ArrayList();
		if (coll == null || coll.isEmpty()) {
			return ids;
		}
		Iterator iter = coll.iterator();
		while (iter.hasNext()) {
			ids.add(((Role) iter.next()).getRoleID());
		}

		return ids;
	}
	
	/**
	 * Pairs with a blank name or ID are skipped. If two roles share a name, the later row
	 * overwrites the earlier one.
	 */
	public Map getRoleNameRoleIdMap()throws GeneralFailureException{
		List list = roleDAO.findRecords(
				"SELECT ROLE_NAME,ROLE_ID FROM SEC_ROLES");
		Map map = new HashMap();
		for (int i = 0; list != null && i < list.size(); i++) {
			Row row = (Row) list.get(i);
			String roleName = row.getString("ROLE_NAME");
			String roleId = row.getString("ROLE_ID");
			if(!TextUtil.isEmpty(roleName)&&!TextUtil.isEmpty(roleId))
				map.put(roleName,roleId);
		}
		return map;
	}

	/**
	 * Single quotes are doubled inside the literal, so O'Neil becomes 'O''Neil'. Null becomes the
	 * unquoted keyword NULL.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Splits on commas and quotes each trimmed piece, so "a, b" gives 'a','b' and an empty piece
	 * becomes ''.
	 */
	private static String sqlLiteralList(String values) {
		String[] parts = values.split(",");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				buf.append(",");
			buf.append(sqlLiteral(parts[i].trim()));
		}
		return buf.toString();
	}
	/**
	 * Gives one character per row action, where '1' enables the matching action. The code depends
	 * on the ManageRegion value that getDepHtmlList stores in the shared record.
	 */
	class RoleAction4Row implements ListAction4Row {
		private DataRecord rec;
		public RoleAction4Row(DataRecord rec) {
			this.rec = rec;
		}
		public String getActionCode(Row row) {
			String tempStr = "";
			String manageRegion = rec.getString("ManageRegion");
			try {
				//角色由当前管理部门创建时两个操作都可用，否则只开放第一个
				if (manageRegion.equals(row.getString("create_group_id")))
					tempStr = "11";
				else
					tempStr = "10";
			} catch (NoSuchColumnException e) {
				// If the column is missing, the error is logged and an empty code is returned for
				// that row.
				LogUtil.error(e);
			}
			return tempStr;

		}
	}
}
