/*
 * Data access for the SEC_GROUPS table and the tables linked to it. Create and update first check
 * that the group name is unique. A group is removed in one of two ways, each inside a single
 * transaction. turnHis copies the group and its '人事' relation rows into *_HIST tables and then
 * deletes them. delete removes everything outright and refuses groups of type '人事'. Other methods
 * configure paged ListUtil descriptors for groups and their permissions, render group trees as
 * script text through TreeUtil, and run SQL lookups that link departments, posts and roles by
 * bureau.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.commons.util.tree.TreeNode;
import com.dortavel.commons.util.tree.TreeUtil;
import com.dortavel.security.delegate.Exchang2HrDelegate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GroupDAOImpl extends SecurityDAOImpl implements GroupDAO {

	/**
	 * Sets the table and key names on the inherited DAO, so that the inherited create, update,
	 * findRecordByID and getTableName work on SEC_GROUPS keyed by GROUP_ID.
	 */
	public GroupDAOImpl() {

		super.setTableName("SEC_GROUPS");

		super.setPkName("GROUP_ID");

	}

	public Object create(DataRecord rec) throws GeneralFailureException {

		// The name check runs before the insert, so a duplicate GROUP_NAME throws and nothing is
		// written.
		checkDataRecord(rec);

		Object ret = super.create(rec);

		// A non-empty HR_GROUP_ID makes this call finishExchange with the record's exchangeID. It
		// runs only after super.create has returned, so a failed insert leaves the exchange
		// unfinished.
		if (!"".equals(rec.getString("HR_GROUP_ID"))) {
			Exchang2HrDelegate eDelegate = new Exchang2HrDelegate();
			eDelegate.finishExchange(rec.getString("exchangeID"));
		}

		return ret;

	}

	public int update(DataRecord rec) throws GeneralFailureException {

		// Updates go through the same GROUP_NAME uniqueness check as create.
		checkDataRecord(rec);

		return super.update(rec);

	}

	private void checkDataRecord(DataRecord rec)
			throws GeneralFailureException {

		// Passes the column to test and the label '组名', which checkRecordExist uses for the
		// duplicate.
		super.checkRecordExist(rec, "GROUP_NAME", "组名");

	}

	/**
	 * Accepts only a non-empty string made entirely of the characters '0' to '9' and returns it
	 * unchanged. For example "123" and "007" pass, while "12a", "-1", "" and null throw. Callers
	 * concatenate the result unquoted into SQL, so this check must run before any statement is
	 * built.
	 */
	private static String checkGroupID(String groupID) throws GeneralFailureException {
		if (groupID == null || groupID.length() == 0) {
			throw new GeneralFailureException("组ID格式不正确！");
		}
		for (int i = 0; i < groupID.length(); i++) {
			char c = groupID.charAt(i);
			if (c < '0' || c > '9') {
				throw new GeneralFailureException("组ID格式不正确！");
			}
		}
		return groupID;
	}

	public int turnHis(DataRecord rec) throws GeneralFailureException {

		// Validated before anything else, because groupID is spliced directly into every statement
		// below.
		String groupID = checkGroupID(rec.getString("GROUP_ID"));
		// ---------------若组有子组，不能直接删除
		SecurityDAO securityDAO1 = SecurityDAOFactory.getSecurityDAO();

		// Any SEC_GROUP_REL row with this group as PARENT_ID means the group still has children,
		// so the call is refused. This read uses a separate DAO from the factory and runs before
		// the transaction starts.
		String selectParent = "select PARENT_ID from SEC_GROUP_REL  where PARENT_ID=" + groupID;
		List list = securityDAO1.findRecords(selectParent);
		if (list.size() > 0) {
			throw new GeneralFailureException("不能将父组变历史，请先移除该组的所有子组后再操作！");
		}
		// All reads happen before startTransaction. Only relation rows of type '人事' are archived,
		// but the deletes further down remove every relation row of the group, whatever its type.
		Row row4Group = (Row) findRecordByID(groupID);
		List rows4UserRel = findRecords("select * from SEC_USER_GROUP_REL where type='人事' and GROUP_ID=" + groupID);
		List rows4GroupRel = findRecords("select * from SEC_GROUP_REL where type='人事' and CHILD_ID=" + groupID);

		// ret counts each archived row plus the row counts returned by each delete. For example, 2
		// user links and 1 parent link give 3 history inserts, plus 1 for the group row, before
		// any deletions are added.
		int ret = 0;
		try {
			// Every history insert and every delete share one transaction. Any exception rolls all
			// of them back and is rethrown wrapped.
			startTransaction();

			if (rows4UserRel != null && rows4UserRel.size() > 0) {
				for (int i = 0; i < rows4UserRel.size(); i++) {
					Row row = (Row) rows4UserRel.get(i);
					create(row.toDataRecord(), "SEC_USER_GROUP_REL_HIST");
					ret++;
				}
			}

			if (rows4GroupRel != null && rows4GroupRel.size() > 0) {
				for (int i = 0; i < rows4GroupRel.size(); i++) {
					Row row = (Row) rows4GroupRel.get(i);
					create(row.toDataRecord(), "SEC_GROUP_REL_HIST");
					ret++;
				}
			}

			// The group row is archived after its relation rows and before any deletion.
			create(row4Group.toDataRecord(), "SEC_GROUPS_HIST");
			ret++;

			// The 'U' authorisation rows are found through a subquery on this group's 'G' rows.
			// They must therefore be deleted first, because deleting the 'G' rows first would
			// leave the 'U' rows unmatched.
			ret += delete("SEC_DA_AUTH", "TARGET_TYPE='U' and PARENT_DAA_ID in(select DAA_ID from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID=" + groupID + ")");
			ret += delete("SEC_DA_AUTH", "TARGET_TYPE='G' and GU_ID=" + groupID);

			// Link, role and business-group rows are removed before the SEC_GROUPS row itself,
			// which is deleted last through getTableName().
			ret += delete("SEC_GROUP_REL", "CHILD_ID=" + groupID);
			ret += delete("SEC_USER_GROUP_REL", "GROUP_ID=" + groupID);
			ret += delete("SEC_GROUP_ROLE_REL", "GROUP_ID=" + groupID);
			ret += delete("T_PLAT_AUTH_BUS_GROUP_REL", "GROUP_ID=" + groupID);
			ret += delete(getTableName(), "GROUP_ID=" + groupID);
			commitTransaction();
		} catch (Exception ex) {
			rollback();
			throw new GeneralFailureException("组变历史操作失败！", ex);
		} finally {
			try {
				endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("组变历史操作时关闭事务失败！", ex1);
			}
		}

		return ret;
	}

	/**
 * 删除组
 * @param PK_Value
 * @return int
 * @throws GeneralFailureException
 */
	public int delete(String PK_Value) throws GeneralFailureException {
		// Same digit check and same parent-group guard as turnHis. After that, a group whose TYPE
		// is '人事' is rejected and must go through turnHis instead.
		PK_Value = checkGroupID(PK_Value);
		// ---------------若组有子组，不能直接删除
		SecurityDAO securityDAO1 = SecurityDAOFactory.getSecurityDAO();

		String selectParent = "select PARENT_ID from SEC_GROUP_REL  where PARENT_ID =" + PK_Value;
		List list = securityDAO1.findRecords(selectParent);
		if (list.size() > 0) {
			throw new GeneralFailureException("不能删除父组！");
		}

		Row row4Group = (Row) findRecordByID(PK_Value);
		if ("人事".equals(row4Group.getString("TYPE"))) {
			throw new GeneralFailureException("不能删除类型为'人事'的组，但可以将之变历史！");
		}
		// sql11 must run before sql12 for the same reason as in turnHis: the 'U' rows are located
		// through this group's 'G' rows.
		String sql11 = "delete from SEC_DA_AUTH where TARGET_TYPE='U' and PARENT_DAA_ID in(select DAA_ID from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID=" + PK_Value + ")";
		String sql12 = "delete from SEC_DA_AUTH where TARGET_TYPE='G' and GU_ID=" + PK_Value;
		String sql1 = "delete from SEC_GROUPS where GROUP_ID=" + PK_Value;
		String sql2 = "delete from SEC_GROUP_REL  where CHILD_ID =" + PK_Value;
		String sql3 = "delete from SEC_USER_GROUP_REL   where GROUP_ID =" + PK_Value;
		String sql4 = "delete from SEC_GROUP_ROLE_REL where GROUP_ID=" + PK_Value;
		try {
			startTransaction();
			// Order of execution is authorisations, parent links, user links, role links,
			// business-group links, and finally the SEC_GROUPS row. All of it commits or rolls
			// back together.
			update(sql11);
			update(sql12);
			update(sql2);
			update(sql3);
			update(sql4);
			delete("T_PLAT_AUTH_BUS_GROUP_REL", "GROUP_ID=" + PK_Value);
			update(sql1);
			commitTransaction();
		} catch (Exception ex) {
			rollback();
			throw new GeneralFailureException("删除组失败！", ex);
		} finally {
			try {
				endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
		// Returns a fixed 1 on success, not the number of rows deleted.
		return 1;
	}

	/**
 * 删除组
 * @param rec DataRecord
 * @return int
 * @throws GeneralFailureException
 */
	public int delete(DataRecord rec) throws GeneralFailureException {
		// Reads GROUP_ID from the record and follows the same path as delete(String).
		return delete(rec.getString("GROUP_ID"));
	}

	/**
	 * 获取组列表
	 * @param rec DataRecord
	 * @param type String
	 * @return ListUtil
	 * @throws GeneralFailureException
	 */

	public ListUtil getHtmlList(DataRecord rec, String type) throws GeneralFailureException {

		// Only configures a ListUtil with its data source, SQL, titles, links and actions, and
		// returns it to the caller.
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// getWhereAndLink returns a two-element list. Element 0 is a condition fragment appended
		// after the TYPE filter, so it has to fit after "where TYPE in (...)". Element 1 is a
		// query string reused in the links.
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);

		String groupType = "";
		String editLink = "";
		String delLink = "";

		// type must be non-null, since equals is called on it. "group" lists '人事' and '业务' rows
		// with the ../group/ actions. "commonsPost" lists '通用岗位' rows. Any other value lists '岗位'
		// rows with the ../post/ actions.
		if (type.equals("group")) {
			groupType = "'人事','业务'";
			editLink = "../group/editMain.do";
			delLink = "../group/deleteFromList.do";
		} else if (type.equals("commonsPost")) { //通用岗位
			groupType = "'通用岗位'";
			editLink = "../commonsPost/editMain.do";
			delLink = "../commonsPost/deleteFromList.do";
		} else { //岗位
			groupType = "'岗位'";
			editLink = "../post/editMain.do";
			delLink = "../post/deleteFromList.do";
		}
		
		// A non-empty exchangeID is carried in the link parameters, so paging and delete links
		// keep it.
		if(!"".equals(rec.getString("exchangeID"))){
			strLink = strLink + "&exchangeID=" + rec.getString("exchangeID");
		}
		
		String sql = "select GROUP_ID,GROUP_NAME,GROUP_NO,EMAIL,TYPE,HR_GROUP_ID from SEC_GROUPS where TYPE in (" + groupType
				+ ")";
		sql = sql + strWhere;
		sql = sql + " order by GROUP_NO";

		LogUtil.info(" 根据条件获取组列表sql========" + sql);

		ls.setSql(sql);

		// Seven titles: one per selected column (six), plus the action column.
		String[] title = { "组ID", "组名", "编号", "电子邮件", "类别", "人事库机构ID", "操作" };
		ls.setTitle(title);

		ls.setSelfLink("list.do?" + strLink);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");

		// Pairs column 1 with the query parameter name GROUP_ID for the row links.
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "GROUP_ID" };

		ls.setQueryStringCode(queryStringCode, queryStringName);

		// Only the "group" list offers the turnHis action. actionName, actionLink and actionScript
		// line up index by index. Edit opens an 800x600 window and returns false to suppress
		// normal navigation. The delete link carries strLink so the current filters survive.
		if (type.equals("group")) {
			String[] actionName = { "修改", "变历史", "删除" };
			String[] actionLink = { editLink, "../group/turnHis.do", delLink + "?" + strLink };
			ls.setAction(actionName, actionLink);
			String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
					" onclick=' if(confirm(\"是否确认将此组转移到历史库中？（如果此组下有子组，则不能变历史）\")==true )  return true; else return false;'",
					" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
			ls.setActionScript(actionScript);
		} else {
			String[] actionName = { "修改", "删除" };
			String[] actionLink = { editLink, delLink + "?" + strLink };
			ls.setAction(actionName, actionLink);
			String[] actionScript = {
					" onclick='openWindowWithWH(this.href,800,600);return false '  ",
					" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
			ls.setActionScript(actionScript);
		}

		return ls;

	}

	/**
	 * 根据组ID获取权限列表
	 * @param rec DataRecord
	 * @return ListUtil
	 * @throws GeneralFailureException
	 */
	public ListUtil getPermissionListByGroupID(DataRecord rec) throws GeneralFailureException {

		// The permission IDs come from SecurityUtil, and convert2Str joins them into the IN list
		// below.
		String groupID = rec.getString("GROUP_ID");

		Collection c = com.dortavel.security.delegate.SecurityUtil.getInstance().getPermsByGroupID(groupID);

		String permIDs = com.dortavel.commons.util.TextUtil.convert2Str(c);
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");

		String sql = "select PERM_ID,PERM_NAME,PERM_CODE,PERM_TYPE,PARENT_ID,TURN from SEC_PERMISSIONS ";
		sql += " where  PERM_ID in(" + permIDs + " ) order by PERM_ID";

		LogUtil.info("根据用户ID获取组列表sql========" + sql);

		ls.setSql(sql);

		String[] title = { "权限ID\t", "权限名称", "权限标识码", "权限类别", "父结点ID", "排序" };
		ls.setTitle(title);

		// The self link repeats GROUP_ID so that sorting and paging stay on the same group.
		ls.setSelfLink("listPerm.do?GROUP_ID=" + groupID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");

		//未设置OnClick事件
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "PERM_ID" };

		ls.setQueryStringCode(queryStringCode, queryStringName);

		return ls;

	}

	/**
	 * 根据岗位ID获取权限列表
	 * @param rec DataRecord
	 * @return ListUtil
	 * @throws GeneralFailureException
	 */
	public ListUtil getPermissionListByPostID(DataRecord rec) throws GeneralFailureException {

		// The post ID is read from the GROUP_ID field and sent back under GROUP_ID in the self
		// link. Apart from using getPermsByPostID, this matches getPermissionListByGroupID.
		String postID = rec.getString("GROUP_ID");

		Collection c = com.dortavel.security.delegate.SecurityUtil.getInstance().getPermsByPostID(postID);

		String permIDs = com.dortavel.commons.util.TextUtil.convert2Str(c);
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");

		String sql = "select PERM_ID,PERM_NAME,PERM_CODE,PERM_TYPE,PARENT_ID,TURN from SEC_PERMISSIONS ";
		sql += " where  PERM_ID in(" + permIDs + " ) order by PERM_ID";

		LogUtil.info("根据用户ID获取组列表sql========" + sql);

		ls.setSql(sql);

		String[] title = { "权限ID\t", "权限名称", "权限标识码", "权限类别", "父结点ID", "排序" };
		ls.setTitle(title);

		ls.setSelfLink("listPerm.do?GROUP_ID=" + postID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");

		//未设置OnClick事件
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "PERM_ID" };

		ls.setQueryStringCode(queryStringCode, queryStringName);

		return ls;

	}

	/**
	 * 根据通用岗位ID获取权限列表
	 * @param rec DataRecord
	 * @return ListUtil
	 * @throws GeneralFailureException
	 */
	public ListUtil getPermissionListByCommonPostID(DataRecord rec) throws GeneralFailureException {

		// Same as the post variant, except the permission IDs come from getPermsByCommonPostID.
		String postID = rec.getString("GROUP_ID");

		Collection c = com.dortavel.security.delegate.SecurityUtil.getInstance().getPermsByCommonPostID(postID);

		String permIDs = com.dortavel.commons.util.TextUtil.convert2Str(c);
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");

		String sql = "select PERM_ID,PERM_NAME,PERM_CODE,PERM_TYPE,PARENT_ID,TURN from SEC_PERMISSIONS ";
		sql += " where  PERM_ID in(" + permIDs + " ) order by PERM_ID";

		LogUtil.info("根据用户ID获取组列表sql========" + sql);

		ls.setSql(sql);

		String[] title = { "权限ID\t", "权限名称", "权限标识码", "权限类别", "父结点ID", "排序" };
		ls.setTitle(title);

		ls.setSelfLink("listPerm.do?GROUP_ID=" + postID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");

		//未设置OnClick事件
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "PERM_ID" };

		ls.setQueryStringCode(queryStringCode, queryStringName);

		return ls;

	}

	/**
	 * Turns each V_GROUP_REL row of type '人事', '业务' or null into a TreeNode, taking its ID from
	 * CHILD_ID and its parent from PARENT_ID, in CHILD_NO order. The TreeUtil is rooted at "1" and
	 * uses icons.
	 */
	public com.dortavel.commons.util.tree.TreeUtil getGroupTreeOldTree(
			com.dortavel.commons.database.DataRecord rec)
			throws GeneralFailureException {
		SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
		String sql = "select * from V_GROUP_REL where type in ('人事','业务') or type is null order by CHILD_NO";

		List list = securityDAO.findRecords(sql);
		LogUtil.info("生产组树sql==" + sql);
		Collection collection = new ArrayList();
		try {
			for (int i = 0; i < list.size(); i++) {
				Row row = (Row) list.get(i);
				TreeNode testTreeNode = new TreeNode();
				testTreeNode.setID(row.getString("CHILD_ID"));
				testTreeNode.setIDName(row.getString("CHILD_NAME"));
				testTreeNode.setParentID(row.getString("PARENT_ID"));
				// The Java literal \\\" emits a backslash and a quote, so the text can sit inside
				// a JavaScript string. For CHILD_ID 12 the result is
				// javascript:onClick='go(\"12\");return false' onDblClick='dbGo(\"12\");return
				// false'.
				testTreeNode
						.setJSText("javascript:onClick='go(\\\""
								+ row.getString("CHILD_ID")
								+ "\\\");return false' onDblClick='dbGo(\\\""
								+ row.getString("CHILD_ID")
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
		treeUtil
				.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
		treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js");
		return treeUtil;

	}
	/**
	 * Renders the tree from getGroupTreeOldTree. drawTree's result is cast to StringBuffer before
	 * conversion to a String.
	 */
	public String getGroupTree(DataRecord rec) throws GeneralFailureException {

		Object treeObj = getGroupTreeOldTree(rec).drawTree();
		return ((StringBuffer)treeObj).toString();


	}



	/**
	 * Restricts the tree to SEC_GROUPS rows whose TYPE equals type, which is placed inside quotes
	 * in the SQL. The columns are aliased node_id, node_name and parent_id. The caller supplies
	 * the root ID, and icons are switched off.
	 */
	public String getTreeByType(String type,String rootId) throws GeneralFailureException {
		SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
		
		String sql = "select vgr.child_id node_id,vgr.child_name node_name,vgr.parent_id parent_id from V_GROUP_REL vgr,SEC_GROUPS sg where vgr.CHILD_ID=sg.GROUP_ID and sg.TYPE='"+type+"' order by CHILD_NO";
		
		List list = securityDAO.findRecords(sql);
		LogUtil.info("生产组树sql==" + sql);
		Collection collection = new ArrayList();
		try {
			for (int i = 0; i < list.size(); i++) {
				Row row = (Row) list.get(i);
				TreeNode testTreeNode = new TreeNode();
				testTreeNode.setID(row.getString("node_id"));
				testTreeNode.setIDName(row.getString("node_name"));
				testTreeNode.setParentID(row.getString("parent_id"));
				testTreeNode
						.setJSText("javascript:onClick='go(\\\""
								+ row.getString("node_id")
								+ "\\\");return false' onDblClick='dbGo(\\\""
								+ row.getString("node_id")
								+ "\\\");return false'");
				testTreeNode.setOpenMode("S");
				collection.add(testTreeNode);
			}
		} catch (NoSuchColumnException ex) {

			throw new GeneralFailureException("列不存在！", ex);
		}

		
		TreeUtil treeUtil = new TreeUtil(collection, rootId);
		treeUtil.setUseIcons('0');
		treeUtil.setUseFrames('1');
		treeUtil.setPerserveState('1');
		treeUtil.setIconPath("../../images/");
		treeUtil.setHighLight('1');
		treeUtil.setHighLight_BG("red");
		treeUtil
				.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
		treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js");
		
		return ((StringBuffer)treeUtil.drawTree()).toString();

	}
	
	/**
	 * The caller's SQL must return TYPE, CHILD_ID, CHILD_NAME and PARENT_ID, and TYPE must be
	 * non-null because equals is called on it. Rows of type '岗位' get the suffix "(岗位)" and pass
	 * "P" as the second argument to go and dbGo. All other rows pass "G".
	 */
	public String getGroupTreeBySql(DataRecord rec, String sql) throws GeneralFailureException {
		SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();

		List list = securityDAO.findRecords(sql);
		LogUtil.info("生产组树sql==" + sql);
		Collection collection = new ArrayList();
		try {
			for (int i = 0; i < list.size(); i++) {
				Row row = (Row) list.get(i);
				String type = row.getString("TYPE");
				String jsType = (row.getString("TYPE").equals("岗位")) ? "P" : "G";
				TreeNode testTreeNode = new TreeNode();
				testTreeNode.setID(row.getString("CHILD_ID"));
				if(type.equals("岗位")){
					testTreeNode.setIDName(row.getString("CHILD_NAME") + "(岗位)");
				}else{
					testTreeNode.setIDName(row.getString("CHILD_NAME"));
				}
				testTreeNode.setParentID(row.getString("PARENT_ID"));
				testTreeNode
						.setJSText("javascript:onClick='go(\\\""
								+ row.getString("CHILD_ID") + "\\\",\\\"" + jsType
								+ "\\\");return false' onDblClick='dbGo(\\\""
								+ row.getString("CHILD_ID") + "\\\",\\\"" + jsType
								+ "\\\");return false'");
				testTreeNode.setOpenMode("S");
				collection.add(testTreeNode);
			}
		} catch (NoSuchColumnException ex) {

			throw new GeneralFailureException("列不存在！", ex);
		}

		TreeUtil treeUtil = new TreeUtil(collection, "1");
		treeUtil.setUseIcons('0');
		treeUtil.setUseFrames('1');
		treeUtil.setPerserveState('1');
		treeUtil.setIconPath("../../images/");
		treeUtil.setHighLight('1');
		treeUtil.setHighLight_BG("red");
		treeUtil.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
		treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js");

		return ((StringBuffer)treeUtil.drawTree()).toString();

	}

	/**
	 * Writes straight through the inherited create and update. This skips the GROUP_NAME check and
	 * the exchange handling done by create and update.
	 */
	public Object createRecord(DataRecord rec) throws GeneralFailureException {
		return super.create(rec);
	}

	public int updateRecord(DataRecord rec) throws GeneralFailureException {
		return super.update(rec);
	}

	/**
	 * Direct links only: rows of sec_group_role_rel where this department itself holds the role.
	 * Both values are quoted.
	 */
	public List getRelOfDeptAndRoleStraight(String depId, String roleId)
		throws GeneralFailureException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select gr.group_id ,gr.gr_id ,gr.role_id ");
		sbSql.append(" from sec_group_role_rel gr ");
		sbSql.append(" where gr.group_id='").append(depId).append("' and gr.role_id='").append(roleId).append("' ");
		List result = findRecords(sbSql.toString());
		return result;
	}

	/**
	 * Same lookup for several departments at once, with their IDs joined by convert2Str into the
	 * IN list.
	 */
	public List getRelOfDeptsAndRoleStraight(Collection depIds, String roleId)
		throws GeneralFailureException {
		String strIds = TextUtil.convert2Str(depIds);
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select gr.group_id ,gr.gr_id ,gr.role_id ");
		sbSql.append(" from sec_group_role_rel gr ");
		sbSql.append(" where gr.group_id in (").append(strIds).append(") and gr.role_id='").append(roleId).append("' ");
		return findRecords(sbSql.toString());
	}

	/**
	 * Role links held by posts ('岗位') that are direct children of the department in sec_group_rel.
	 * A link counts if it is on the post itself or on the post's non-null general_position_id. The
	 * returned group_id is therefore that of the post or general position, not the department.
	 */
	public List getRelOfDeptAndRoleByPost(String depId, String roleId)
			throws GeneralFailureException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select gr.group_id ,gr.gr_id ,gr.role_id ");
		sbSql.append(" from ( ");
		sbSql.append("   select pos.group_id ,pos.general_position_id ");
		sbSql.append("   from sec_group_rel gg ,sec_groups g ,sec_groups pos ");
		sbSql.append("   where g.type in ('人事','业务') and pos.type='岗位' and g.group_id=gg.parent_id and pos.group_id=gg.child_id ");
		sbSql.append("     and g.group_id='").append(depId).append("'");
		sbSql.append("  ) dep_pos ,sec_roles r ,sec_group_role_rel gr ");
		sbSql.append(" where ( ");
		sbSql.append("     (dep_pos.group_id=gr.group_id and r.role_id=gr.role_id)  ");
		sbSql.append("     or ");
		sbSql.append("     (dep_pos.general_position_id is not null and dep_pos.general_position_id=gr.group_id and r.role_id=gr.role_id) ");
		sbSql.append("   ) and r.role_id='").append(roleId).append("' ");
		return findRecords(sbSql.toString());
	}

	/**
	 * Same post-based lookup as getRelOfDeptAndRoleByPost, for all departments in depIds at once.
	 */
	public List getRelOfDeptsAndRoleByPost(Collection depIds, String roleId) throws GeneralFailureException {
		String strIds = TextUtil.convert2Str(depIds);
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select gr.group_id ,gr.gr_id ,gr.role_id ");
		sbSql.append(" from ( ");
		sbSql.append("   select pos.group_id ,pos.general_position_id ");
		sbSql.append("   from sec_group_rel gg ,sec_groups g ,sec_groups pos ");
		sbSql.append("   where g.type in ('人事','业务') and pos.type='岗位' and g.group_id=gg.parent_id and pos.group_id=gg.child_id ");
		sbSql.append("     and g.group_id in (").append(strIds).append(") ");
		sbSql.append("  ) dep_pos ,sec_roles r ,sec_group_role_rel gr ");
		sbSql.append(" where ( ");
		sbSql.append("     (dep_pos.group_id=gr.group_id and r.role_id=gr.role_id)  ");
		sbSql.append("     or ");
		sbSql.append("     (dep_pos.general_position_id is not null and dep_pos.general_position_id=gr.group_id and r.role_id=gr.role_id) ");
		sbSql.append("   ) and r.role_id='").append(roleId).append("' ");
		return findRecords(sbSql.toString());
	}

	/**
	 * All '人事' and '业务' groups whose bureau column equals the given code.
	 */
	public List getDeptsByBureaCode(String bureaurCode) throws GeneralFailureException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select g.* ");
		sbSql.append(" from sec_groups g ");
		sbSql.append(" where g.type in ('人事','业务') and g.bureau='").append(bureaurCode).append("' ");
		return findRecords(sbSql.toString());
	}

	/**
	 * Parents one level up only: the groups linked to deptId as PARENT_ID in sec_group_rel.
	 */
	public List getParentDepts(String deptId) throws GeneralFailureException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select parentDept.* ");
		sbSql.append(" from sec_group_rel dd ,sec_groups parentDept ");
		sbSql.append(" where dd.parent_id=parentDept.group_id ");
		sbSql.append("   and dd.child_id='").append(deptId).append("' ");
		return findRecords(sbSql.toString());
	}

	/**
	 * The first branch finds departments of the bureau that hold the role directly. The second
	 * finds departments whose child post, or that post's general position, holds it. The union
	 * removes duplicates between the two branches.
	 */
	public List getDeptsOfBureauAndRole(String bureauCode, String roleId) throws GeneralFailureException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select dept.group_id ");
		sbSql.append(" from sec_groups dept ,sec_group_role_rel dr ");
		sbSql.append(" where dept.type in ('人事','业务') and dept.bureau='").append(bureauCode).append("' ");
		sbSql.append("   and dr.group_id=dept.group_id ");
		sbSql.append("   and dr.role_id='").append(roleId).append("' ");
		sbSql.append(" union ");
		sbSql.append(" select distinct dept.group_id ");
		sbSql.append(" from sec_groups dept ,sec_groups post ,sec_group_rel dp ,sec_group_role_rel pr ");
		sbSql.append(" where dept.type in ('人事','业务') and dept.bureau='").append(bureauCode).append("' ");
		sbSql.append("   and post.type='岗位' and dp.parent_id=dept.group_id and dp.child_id=post.group_id ");
		sbSql.append("   and (");
		sbSql.append("     (pr.group_id=post.group_id) ");
		sbSql.append("     or ");
		sbSql.append("     (post.general_position_id is not null and post.general_position_id=pr.group_id) ");
		sbSql.append("   ) ");
		sbSql.append("   and pr.role_id='").append(roleId).append("' ");

		return findRecords(sbSql.toString());
	}

	/**
	 * Lists departments of the bureau linked to at least one role other than roleId. A department
	 * appears once per such role, and a department that also holds roleId is still listed.
	 */
	public List getDeptsOfBureauButRole(String bureauCode, String roleId) throws GeneralFailureException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select dept.* ");
		sbSql.append(" from sec_groups dept ,sec_roles r ,sec_group_role_rel dr ");
		sbSql.append(" where dept.bureau='").append(bureauCode).append("' and dept.type in ('人事' ,'业务') ");
		sbSql.append("   and dr.group_id=dept.group_id and dr.role_id=r.role_id  ");
		sbSql.append("   and r.role_id<>'").append(roleId).append("' ");
		return findRecords(sbSql.toString());
	}

	/**
	 * Returns null, not an empty list, when deptIds is null or empty. Every element must be a Row
	 * with a group_id. Null or empty IDs are skipped, and the others are quoted and comma-joined;
	 * for example, rows 3 and 4 give '3','4'. The result is the bureau's '人事' and '业务' group IDs
	 * that are not in that list.
	 */
	public List getDeptsInBureauExc(Collection deptIds, String bureau) throws GeneralFailureException {
		if (deptIds == null || deptIds.isEmpty()) {
			return null;
		}
		StringBuffer sbDeptIds = new StringBuffer("");
		Iterator it = deptIds.iterator();
		Row rDept = (Row) it.next();
		String deptId = rDept.getString("group_id");
		if (deptId != null && !"".equals(deptId)) {
			sbDeptIds.append("'").append(deptId).append("'");
		}
		while (it.hasNext()) {
			rDept = (Row) it.next();
			deptId = rDept.getString("group_id");
			if (deptId != null && !"".equals(deptId)) {
				sbDeptIds.append(",'").append(deptId).append("'");
			}
		}
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select dept.group_id ");
		sbSql.append(" from sec_groups dept ");
		sbSql.append(" where dept.type in ('人事','业务') and dept.bureau='").append(bureau).append("' and dept.group_id not in (").append(sbDeptIds).append(") ");
		return findRecords(sbSql.toString());
	}


}
