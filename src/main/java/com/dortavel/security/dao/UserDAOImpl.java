/*
 * Maps the SEC_USERS table and its relation tables on top of SecurityDAOImpl's create, update,
 * query and transaction helpers. Inserts and updates pass through checkDataRecord first, and
 * deletion removes a user's relation rows and the user row in one transaction. The two list
 * methods return configured ListUtil objects whose SQL, titles, links and row actions drive a
 * paged HTML view. The getUsers methods build join queries by string concatenation, quote every id
 * through escapeSql and return the rows from findRecords.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.Exchang2HrDelegate;
import com.dortavel.security.delegate.SecurityUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UserDAOImpl extends SecurityDAOImpl implements UserDAO
{
	public UserDAOImpl()
	{
		// Points the inherited table-driven helpers at SEC_USERS with primary key USER_ID.
		setTableName("SEC_USERS");
		setPkName("USER_ID");
	}

	/**
	 * @param rec
	 * @return Object
	 * @exception GeneralFailureException
	 */
	public Object create(DataRecord rec) throws GeneralFailureException
	{
		// Validation runs before the insert, so a rejected record never reaches super.create.
		checkDataRecord(rec);
		Object ret = super.create(rec);
		// When HR_USER_ID is non-empty, the exchange named by the record's exchangeID is finished
		// only after the insert returned; if super.create throws, finishExchange is not reached.
		if(!"".equals(rec.getString("HR_USER_ID"))){
			Exchang2HrDelegate eDelegate = new Exchang2HrDelegate();
			eDelegate.finishExchange(rec.getString("exchangeID"));
		}
		return ret;
	}

	/**
	 * @exception GeneralFailureException
	 */
	public int update(DataRecord rec) throws GeneralFailureException
	{
		// Applies the same checks as create before delegating to the parent update.
		checkDataRecord(rec);
		return super.update(rec);
	}

	/**
	 * @param PK_Value
	 * @return int
	 * @exception GeneralFailureException
	 */
	public int delete(String PK_Value) throws GeneralFailureException
	{
		// The key is quoted once and reused by all four statements; escapeSql doubles embedded
		// quotes, so an id ab'c becomes the literal 'ab''c'.
		String idLiteral = "'" + escapeSql(PK_Value) + "'";
		String sql11="delete from SEC_DA_AUTH where TARGET_TYPE='U' and GU_ID=" + idLiteral;
		String sql1 = "delete from SEC_USERS where USER_ID=" + idLiteral;
		String sql2 = "delete from SEC_USER_GROUP_REL where USER_ID="
				+ idLiteral;
		String sql3 = "delete from SEC_USER_ROLE_REL where USER_ID="
				+ idLiteral;
		try
		{
			// All four deletes share one transaction: data authorisations with TARGET_TYPE 'U',
			// group links and role links go first and the SEC_USERS row last, so a failure at any
			// step undoes every earlier delete.
			startTransaction();
			update(sql11);
			update(sql2);
			update(sql3);
			update(sql1);
			commitTransaction();
		}
		catch (Exception ex)
		{
			// Any exception, including one thrown by commit, triggers the rollback and is rethrown
			// wrapped with its cause.
			rollback();
			throw new GeneralFailureException("删除用户失败！", ex);
		}
		finally
		{
			try
			{
				// endTransaction runs on both the success and failure paths; if it throws, its
				// exception replaces any exception already leaving the catch block.
				endTransaction();
			}
			catch (SQLException ex1)
			{
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
		// Returns 1 whenever the transaction commits, whatever the number of rows each statement
		// removed.
		return 1;
	}

	/**
	 * Doubles every single quote so the result can sit between single quotes in SQL text; other
	 * characters are copied unchanged and null stays null. Example: O'Brien becomes O''Brien.
	 */
	private static String escapeSql(String value)
	{
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (ch == '\'') sb.append('\'');
			sb.append(ch);
		}
		return sb.toString();
	}
	/**
	 * 检查要插入或更新的用户数据是否合法
	 * @exception GeneralFailureException
	 */
	private void checkDataRecord(DataRecord rec) throws GeneralFailureException
	{
		// If one check throws, the later checks are not run.
		super.checkRecordExist(rec, "USER_NAME","用户名");
		super.checkRecordExist(rec, "ACCOUNT","帐号");
		super.checkRecordExist(rec, "IM_ACCOUNT","IM帐号");
	}

	/**
	 * @param rec
	 * @return ListUtil
	 * @exception GeneralFailureException
	 */
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
	{
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// The cast results show a two-element list: element 0 is the filter text appended after
		// the base where clause, element 1 the query string reused in every link.
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		// 查询无行政组织用户或无用户帐号用户
		String noGroup = rec.getString("noGroup");
		String noAccount = rec.getString("noAccount");
		String condition = "";
		// noGroup=Y keeps only users with no group relation of type '人事' or '业务': the left join
		// leaves rel.user_id null exactly for those users. The filter applies to the outer wrapper
		// aliased u, hence u.user_id.
		if (!TextUtil.isEmpty(noGroup) && "Y".equals(noGroup))
		{
			strLink += "&noGroup=Y";
			condition = " left join  (select distinct user_id from sec_user_group_rel where type in('人事','业务')) rel on  u.user_id=rel.user_id where rel.user_id is null";
		}
		// noAccount=Y starts the where clause if noGroup did not, else joins with and; with both
		// flags the tail reads "where rel.user_id is null and u.account is null".
		if (!TextUtil.isEmpty(noAccount) && "Y".equals(noAccount))
		{
			strLink += "&noAccount=Y";
			if (TextUtil.isEmpty(condition))
				condition = " where u.account is null";
			else
				condition += " and u.account is null";
		}
		// 加上交换ID
		if(!"".equals(rec.getString("exchangeID"))){
			strLink+="&exchangeID="+rec.getString("exchangeID");
		}
		// The left join keeps users without a personnel group, leaving GROUP_NAME null; only
		// relations and groups both of type '人事' are joined. The always-true 2>1 gives the
		// appended filter text a where clause to attach to.
		String sql = "select "
				+ "su.USER_ID,su.ACCOUNT,su.USER_NAME,su.GENDER,su.OFFICE_PHONE,su.EMAIL,ug.GROUP_NAME,su.HR_USER_ID "
				+ "from SEC_USERS su " + " left join "
				+ "(select re.*,sg.GROUP_NAME,sg.TYPE GROUP_TYPE from sec_user_group_rel re"
				+ " left join sec_groups sg on re.GROUP_ID=sg.GROUP_ID) ug"
				+ " on su.USER_ID=ug.USER_ID and ug.TYPE='人事' and "
				+ "ug.GROUP_TYPE='人事' "
				+ "  where 2>1 ";
		sql += strWhere;
		sql += " order by USER_ID";
		// The logged statement is the inner query, before the optional wrapper is added.
		LogUtil.info("根据条件获取用户列表sql========" + sql);
		// Wrapping filters the complete inner result, whose order by stays inside the subquery.
		if (!TextUtil.isEmpty(condition))
		{
			sql = "select * from (" + sql + ") u" + condition;
		}
		ls.setSql(sql);

		String[] title =
				{ "人员ID", "帐号", "姓名", "性别", "办公室电话", "电子邮件", "所属人事组织", "操作" };
		ls.setTitle(title);
		ls.setSelfLink("list.do?" + strLink);
		ls.setRequestData(rec);
		ls.setImagePath("../../images/");
		ls.setExport2Excel(true);
		ls.setExportJspPath("../../commons/");
		// queryStringCode and queryStringName are parallel arrays, pairing position 1 with the
		// parameter name USER_ID.
		int[] queryStringCode =
			{ 1 };
		String[] queryStringName =
			{ "USER_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		// actionName, actionLink and actionScript are parallel by index, so adding an action means
		// adding an entry to all three.
		String[] actionName =
				{"修改", "变历史", "删除" };
		String[] actionLink =
			{ "../user/editMain.do",
				"../user/turnHis.do?" + strLink,
				"../user/delete.do?" + strLink };
		ls.setAction(actionName, actionLink);
		// Each script is an onclick handler, and returning false stops the link. The first opens
		// the link in an 800×600 window instead. The delete script asks twice: OK on the first
		// question cancels, while OK on the second proceeds.
		String[] actionScript =
				{
				" onclick='openWindowWithWH(this.href,800,600);return false '  ",
				" onclick=' if(confirm(\"是否确认将该用户信息变成历史用户？\")==true )  return true; else return false;'",
				" onclick=' if(confirm(\"当前人员如果是真正存在的用户，请采用变历史操作来将用户信息变成历史用户，这样以后就可以查询历史用户的办文情况、以及其他业务办理情况。是否放弃删除操作？\")==true )  return false;  else {if(confirm(\"如果用户有办文、业务办理，删除当前用户后则当前用户的办文、业务办理等业务记录将不可查询，如果当前用户是测试用户，可放心删除。是否删除当前用户？\")==true ) return true; else return false;}'" };
		ls.setActionScript(actionScript);
		ls.setListRowFormat(new UserListRowFormat());
		return ls;
	}
	/**
	 * 获取用户的权限列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getPermissionListByUserID(DataRecord rec) throws GeneralFailureException
	{
		String userID=rec.getString("USER_ID");
		// Permission ids come from SecurityUtil rather than a join, then go into an IN list.
		Collection c=SecurityUtil.getInstance().getPermsByUserID(userID);
		
		TextUtil.convert2Str(c);
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		int splitCount=1000;// IN 条件按每批1000个拆分
		String sql=null;
		// Only more than 1000 ids take the split path; exactly 1000 still use a single IN list.
		if(c!=null&&c.size()>splitCount){
			int total=c.size();
			int group=total/splitCount;
			int b=total%splitCount;
			// Batch count rounds up: 2500 ids give 2 full batches plus a remainder of 500, so 3
			// batches.
			group = b>0?group+1:group;
			Collection[] cList=new ArrayList[group];
			Iterator iter = c!=null?c.iterator():null;
			int i=0;
			while((iter!=null) && iter.hasNext()){
				// i/splitCount picks the batch: ids 0–999 go to batch 0, 1000–1999 to batch 1,
				// 2000–2499 to batch 2; each list is created on first use.
				int temp=i/splitCount;
				if(cList[temp]==null){
					cList[temp]=new ArrayList();
				}
				cList[temp].add(iter.next());
				i++;
			}
			// 1 = 2 is false, so a row matches exactly when one of the OR'ed IN batches does, and
			// every batch is appended the same way.
			sql = "select PERM_ID,PERM_NAME,PERM_CODE,PERM_TYPE,PARENT_ID,TURN from SEC_PERMISSIONS "
				+ " WHERE 1 = 2  ";
			for(int j=0; cList!=null && j<cList.length; j++){
				sql += " or PERM_ID IN (" + TextUtil.convert2Str(cList[j]) +")";
			}
			sql +=" order by PERM_ID";
		}else{
			sql = "select PERM_ID,PERM_NAME,PERM_CODE,PERM_TYPE,PARENT_ID,TURN from SEC_PERMISSIONS "
				+ " where  PERM_ID in(" + TextUtil.convert2Str(c)+" ) order by PERM_ID";
		}
		LogUtil.info("根据用户ID获取组列表sql========" + sql);
		ls.setSql(sql);

		String[] title =
			{ "权限ID\t", "权限名称", "权限标识码", "权限类别", "父结点ID", "排序" };
		ls.setTitle(title);
		// The self link carries USER_ID, so paging reloads the same user's permissions.
		ls.setSelfLink("listPerm.do?USER_ID="+userID);
		ls.setImagePath("../../images/");
		ls.setRequestData(rec);
		int[] queryStringCode =
			{ 1 };
		// Pairs position 1 with the parameter name PERM_ID.
		String[] queryStringName =
			{ "PERM_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		return ls;
	}

	/**
	 * 获得具有特定的部门、角色关系的用户.直接
	 * @exception GeneralFailureException
	 */
	public List getUsersOfDeptRelRoleStraight(String deptId, String roleId) throws GeneralFailureException
	{
		// Users related to deptId who also hold roleId through a direct user–role relation; posts
		// are not consulted, and the query has no distinct.
		StringBuffer sbSql = new StringBuffer("");
		sbSql.append(" select u.* ");
		sbSql.append(" from sec_user_group_rel ug ,sec_user_role_rel ur ,sec_users u ");
		sbSql.append(" where ug.group_id='").append(escapeSql(deptId)).append("' ");
		sbSql.append("   and ug.user_id=u.user_id and u.user_id=ur.user_id ");
		sbSql.append("   and ur.role_id='").append(escapeSql(roleId)).append("' ");

		return this.findRecords(sbSql.toString());
	}

	/**
	 * 获得具有特定的部门、角色关系的用户.通过岗位
	 * @exception GeneralFailureException
	 */
	public List getUsersOfDeptRelRoleByPost(String deptId, String roleId) throws GeneralFailureException
	{
		// The inner query keeps users linked to deptId when that group's type is '人事' or '业务'. The
		// outer part follows each such user to their '岗位' groups and keeps those whose role
		// relation, on the post itself or on its general_position_id, is roleId. distinct drops
		// repeats when several routes match.
		StringBuffer sbSql = new StringBuffer("");
		sbSql.append(" select distinct dep_user.* ");
		sbSql.append(" from ( ");
		sbSql.append("   select u.* ");
		sbSql.append("   from sec_users u ,sec_user_group_rel ud ,sec_groups d ");
		sbSql.append("   where d.type in ('人事','业务') and ud.group_id=d.group_id and ud.user_id=u.user_id ");
		sbSql.append("     and d.group_id='").append(escapeSql(deptId)).append("' ");
		sbSql.append("  ) dep_user ,sec_user_group_rel up ,sec_groups p ,sec_group_role_rel pr ,sec_roles r ");
		sbSql.append(" where dep_user.user_id=up.user_id and p.type='岗位' and p.group_id=up.group_id ");
		sbSql.append("   and (");
		sbSql.append("     (p.group_id=pr.group_id and pr.role_id=r.role_id) ");
		sbSql.append("     or ");
		sbSql.append("     (p.general_position_id is not null and p.general_position_id=pr.group_id and pr.role_id=r.role_id) ");
		sbSql.append("   ) and r.role_id='").append(escapeSql(roleId)).append("' ");

		return this.findRecords(sbSql.toString());
	}

	/**
	 * 获得该部门的所有人员
	 * @exception GeneralFailureException
	 */
	public List getUsersInDept(String deptId) throws GeneralFailureException
	{
		// Any relation type to deptId counts here, unlike the type-filtered queries.
		StringBuffer sbSql = new StringBuffer("");
		sbSql.append(" select u.* ");
		sbSql.append(" from sec_user_group_rel ug ,sec_users u ");
		sbSql.append(" where ug.group_id='").append(escapeSql(deptId)).append("' and ug.user_id=u.user_id ");
		return this.findRecords(sbSql.toString());
	}

	/**
	 * 获得该部门的子部门所有人员，通过部门－部门关系
	 * @exception GeneralFailureException
	 */
	public List getUsersInChildDept(String deptId) throws GeneralFailureException
	{
		// Only one level down: direct children of deptId in sec_group_rel whose type is '人事' or
		// '业务'; groups below those children are not reached.
		StringBuffer sbSql = new StringBuffer("");
		sbSql.append(" select distinct child_dept_user.* ");
		sbSql.append(" from sec_users child_dept_user ,sec_user_group_rel uc ,sec_group_rel dd ,sec_groups childDept ");
		sbSql.append(" where dd.parent_id='").append(escapeSql(deptId)).append("' and dd.child_id=childDept.Group_Id and childDept.type in ('人事','业务') ");
		sbSql.append("   and  uc.group_id=dd.child_id and child_dept_user.user_id=uc.user_id ");
		return this.findRecords(sbSql.toString());
	}

	/**
	 * 获得所有部门下面的人员
	 * @exception GeneralFailureException
	 */
	public List getUsersInDepts(Collection deptIds) throws GeneralFailureException
	{
		// Returns null, not an empty list, for missing input.
		if (deptIds == null || deptIds.isEmpty()) return null;

		StringBuffer sbDeptIds = new StringBuffer("");
		Iterator it = deptIds.iterator();
		// Every element must be a Row with a group_id column, and blank ids are skipped. The first
		// id is written without a leading comma and later ones with one, so rows A and B give
		// 'A','B'.
		Row rDept = (Row)it.next();
		String deptId = rDept.getString("group_id");
		if (deptId != null && !"".equals(deptId)) sbDeptIds.append("'").append(escapeSql(deptId)).append("'");
		while (it.hasNext())
		{
			rDept = (Row)it.next();
			deptId = rDept.getString("group_id");
			if (deptId != null && !"".equals(deptId)) sbDeptIds.append(",'").append(escapeSql(deptId)).append("'");
		}

		StringBuffer sbSql = new StringBuffer("");
		// distinct removes the repeats of a user linked to several of the groups.
		sbSql.append(" select distinct u.* ");
		sbSql.append(" from sec_users u ,sec_user_group_rel ud ");
		sbSql.append(" where ud.user_id=u.user_id and ud.group_id in (").append(sbDeptIds).append(") ");
		return this.findRecords(sbSql.toString());
	}

	/**
	 * 获得所有部门下面的拥有特定角色的人员
	 * @exception GeneralFailureException
	 */
	public List getUsersOfRoleInDepts(String roleId, Collection deptIds) throws GeneralFailureException
	{
		// Same null return and id-list building as getUsersInDepts.
		if (deptIds == null || deptIds.isEmpty()) return null;

		StringBuffer sbDeptIds = new StringBuffer("");
		Iterator it = deptIds.iterator();
		Row rDept = (Row)it.next();
		String deptId = rDept.getString("group_id");
		if (deptId != null && !"".equals(deptId)) sbDeptIds.append("'").append(escapeSql(deptId)).append("'");
		while (it.hasNext())
		{
			rDept = (Row)it.next();
			deptId = rDept.getString("group_id");
			if (deptId != null && !"".equals(deptId)) sbDeptIds.append(",'").append(escapeSql(deptId)).append("'");
		}

		StringBuffer sbSql = new StringBuffer("");
		// The first branch finds users in the groups who hold roleId directly. The second finds
		// users in the groups whose '岗位' group carries roleId itself or through its
		// general_position_id. union also drops duplicates across the branches.
		sbSql.append(" select u.* ");
		sbSql.append(" from sec_users u ,sec_user_group_rel ud ,sec_user_role_rel ur ");
		sbSql.append(" where ud.user_id=u.user_id and ud.group_id in (").append(sbDeptIds).append(") and ur.user_id=u.user_id and ur.role_id='").append(escapeSql(roleId)).append("' ");
		sbSql.append(" union ");
		sbSql.append(" select u.* ");
		sbSql.append(" from sec_users u ,sec_user_group_rel ud ,sec_groups post ,sec_user_group_rel up ,sec_group_role_rel pr ");
		sbSql.append(" where ud.user_id=u.user_id and ud.group_id in (").append(sbDeptIds).append(") ");
		sbSql.append("   and post.type='岗位' and up.user_id=u.user_id and up.group_id=post.group_id ");
		sbSql.append("   and ( ");
		sbSql.append("     (post.group_id=pr.group_id) ");
		sbSql.append("     or ");
		sbSql.append("     (post.general_position_id is not null and post.general_position_id=pr.group_id) ");
		sbSql.append("   ) ");
		sbSql.append("   and pr.role_id='").append(escapeSql(roleId)).append("' ");

		return this.findRecords(sbSql.toString());
	}
}
