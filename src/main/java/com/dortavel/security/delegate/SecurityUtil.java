/*
 * Answers security questions for users, groups, posts, roles and permissions, mostly by running
 * SQL through short-lived delegate objects and walking relation tables in memory. Password checks
 * send accounts that start with "W-" or "w-" to a database comparison and all other accounts to
 * LDAP. Permission lookups go from user to roles, through direct grants, ancestor groups and
 * posts, then to permissions plus all their descendants. Group, permission and post hierarchies
 * are loaded as whole edge lists once per call and expanded breadth-first into a list that grows
 * while it is scanned. Parameterised queries need setPstmtValues on the delegate's DAO just before
 * findRecords on that same DAO.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.database.Value;
import com.dortavel.commons.database.value.StringValue;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.ldap.LDAPManager;
import com.dortavel.commons.ldap.UserView;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.crypt.CryptFactory;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.ext.Permission;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no mutable instance state, only the logger and the eager singleton, so all callers share
 * one instance through getInstance and each method builds its own delegates.
 */
public class SecurityUtil {

	private static final Log logger = LogFactory.getLog(SecurityUtil.class);

	/**
	 * Created when the class is loaded; the private constructor below keeps other classes from
	 * making more instances.
	 */
	private static SecurityUtil su = new SecurityUtil();

	private SecurityUtil() {
	};

	public static SecurityUtil getInstance() {
		return su;
	}

	/**
	 * 校验用户账号是否存在
	 * 
	 * @param userAccount
	 *            String
	 * @param password
	 *            String
	 * @return boolean
	 */
	public boolean isValidUser(String userAccount, String password)
			throws GeneralFailureException {
		// Returns true when at least one sec_users row has the given account; the query is bound
		// to the account value only.
		String sql = "select user_id "
				+ " from sec_users where account = ?";
		SecurityDelegate delegate = new UserDelegate();
		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(userAccount));
		delegate.getDao().setPstmtValues(parament);
		// An empty or null result means no such account, which is reported as false rather than
		// thrown.
		List list = delegate.getDao().findRecords(sql);
		if (list == null || list.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns -2 when LDAP cannot resolve the account to a DN, 0 when LDAP authenticates the
	 * account and password, and -1 otherwise, matching the codes of checkPassword4Outer.
	 */
	public int checkPassword4Inner(String userAccount, String password)
			throws GeneralFailureException {
		if (logger.isDebugEnabled()) {
			logger.debug("checkPassword4Inner(String userAccount=" + userAccount
					+ ", String password=******) - start");
		}

		LDAPManager ldap = new LDAPManager();
		String userDn = ldap.getUserDN(userAccount);
		// The DN lookup reports an unknown account with this literal marker string rather than
		// null, so the comparison must stay in step with what LDAPManager returns.
		if ("unknowned dn".equals(userDn)) {
			if (logger.isDebugEnabled()) {
				logger.debug("checkPassword4Inner(String, String) - end");
			}
			return -2;
		}
		// A non-null UserView means the bind succeeded; null means the account exists but the
		// password was rejected.
		UserView userView = ldap.getAuthenticator(userAccount, password);
		if (userView != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("checkPassword4Inner(String, String) - end");
			}
			return 0;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("checkPassword4Inner(String, String) - end");
		}
		return -1;
	}

	/*
	 * 返回值： -2:no such user -1: invalid password 0: correct
	 */
	public int checkPassword4Outer(String userAccount, String passwordMD5)
			throws GeneralFailureException {

		if (logger.isDebugEnabled()) {
			logger.debug("checkPassword(String userAccount=" + userAccount
					+ ", String passwordMD5=******) - start");
		}

		// Reads the stored password for the account; only the first matching row is compared if
		// several rows share the account.
		String sql = "select password "
				+ " from sec_users where account = ?";
		SecurityDelegate delegate = new SecurityDelegate();
		List<Value> parament = new ArrayList<Value>();
		StringValue strValue = new StringValue(userAccount);
		parament.add(strValue);
		delegate.getDao().setPstmtValues(parament);

		List list = delegate.getDao().findRecords(sql);
		// No row for the account gives -2 before any password comparison takes place.
		if ((list == null) || (list.size() == 0)) {
			if (logger.isDebugEnabled()) {
				logger.debug("checkPassword(String, String) - end");
			}
			return -2;
		}
		Row row = (Row) list.get(0);
		String password = row.getString("password");

		// 避免null值
		if (passwordMD5 == null)
			passwordMD5 = "";
		// Turning both nulls into empty strings lets equals run without a NullPointerException, so
		// a null stored password matches a null or empty supplied value.
		if (password == null)
			password = "";

		if (password.equals(passwordMD5)) {
			if (logger.isDebugEnabled()) {
				logger.debug("checkPassword(String, String) - end");
			}
			return 0;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("checkPassword(String, String) - end");
		}
		return -1;
	}

	/*
	 * 外部用户按数据库中的MD5密码、其他用户按LDAP验证密码，返回值同上
	 */
	public int checkPassword(String userAccount, String password)
			throws GeneralFailureException {
		// Outer accounts have the plain password run through CryptFactory's crypt first, because
		// the database column holds that encrypted form and checkPassword4Outer compares strings
		// exactly.
		if (isOuterUser(userAccount)) {
			return checkPassword4Outer(userAccount, CryptFactory.getCrypt().encrypt(password));
		}
		return checkPassword4Inner(userAccount, password);
	}

	/**
	 * 是否是外部用户
	 * 
	 * @param userAccount
	 * @return
	 */
	public boolean isOuterUser(String userAccount) {
		// The prefix test is case-insensitive only for the letter: "W-abc" and "w-abc" are outer,
		// "W_abc" and null are not.
		if ((userAccount != null)
				&& (userAccount.startsWith("W-") || userAccount
						.startsWith("w-"))) {
			return true;
		}
		return false;
	}

	public Collection getPermsByUserID(String userID)
			throws GeneralFailureException {
		UserPermissionDevolveDelegate userPermDevDelegate = new UserPermissionDevolveDelegate();
		// Returns whatever the devolve delegate reports for the user; no role or group expansion
		// happens here, unlike getPerms4NonDevolveByUserID.
		return userPermDevDelegate.getPermissionIDsByUserID(userID);
	}

	/**
	 * 获取用户所有角色相关权限，不包括水晶权限
	 * 
	 * @param userID
	 *            String
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getPerms4NonDevolveByUserID(String userID)
			throws GeneralFailureException {
		UserDelegate userDelegate = new UserDelegate();
		try {
			// Used only as an existence check: the record is discarded, and a lookup failure is
			// rethrown with the user ID in the message and the original as cause.
			userDelegate.findRecordByID(userID);
		} catch (GeneralFailureException ex) {
			throw new GeneralFailureException("无该用户：" + userID, ex);
		}
		// Role collection covers direct roles, roles of the user's groups and their ancestors, and
		// roles of the user's posts; getPermsByRoles then adds every descendant permission.
		Collection roleSet = this.getAllRolesByUserID(userID);
		return getPermsByRoles(roleSet);

	}

	public Map getPermCodeMapByUserID(String userID)
			throws GeneralFailureException {
		// Each code becomes a key mapped to the string "true", so duplicate codes collapse into
		// one entry and callers can test membership with get or containsKey.
		List list = this.getPermCodeListByUserID(userID);
		Map map = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i), "true");
		}
		return map;
	}

	/**
	 * 合并两个用户的水晶权限
	 * 
	 * @param anUserID
	 *            String
	 * @param theOtherUserID
	 *            String
	 * @return List 返回合并后的水晶权限码列表
	 * @throws GeneralFailureException
	 */
	public List mergerUsersPermissionCodes(String anUserID,
			String theOtherUserID) throws GeneralFailureException {
		// The two IDs are passed as a two-element list in this order; the merging itself happens
		// in the devolve delegate.
		List userIDs = new ArrayList();
		userIDs.add(anUserID);
		userIDs.add(theOtherUserID);
		UserPermissionDevolveDelegate userPermDevDelegate = new UserPermissionDevolveDelegate();
		// userIDList:anUserID,theOtherUserID
		return userPermDevDelegate.mergerUsersPermissionCodes(userIDs);
	}

	/**
	 * 合并两个用户的权限
	 * 
	 * @param anUserPerms
	 *            List
	 * @param theOtherUserPerms
	 *            List
	 * @return List 返回去重合并后的权限列表
	 * @throws GeneralFailureException
	 */
	public List mergerUsersPermissions(List anUserPerms, List theOtherUserPerms)
			throws GeneralFailureException {
		// When one side is null or empty the other list is returned as is, not a copy, and it may
		// itself be null.
		if (anUserPerms == null || anUserPerms.isEmpty()) {
			return theOtherUserPerms;
		}
		if (theOtherUserPerms == null || theOtherUserPerms.isEmpty()) {
			return anUserPerms;
		}
		// 去重合并
		Set megeredUserPermissions = new HashSet(anUserPerms);
		megeredUserPermissions.addAll(theOtherUserPerms);
		return new ArrayList(megeredUserPermissions);

	}

	public List getPermCodeListByUserID(String userID)
			throws GeneralFailureException {
		UserPermissionDevolveDelegate userPermDevDelegate = new UserPermissionDevolveDelegate();
		return userPermDevDelegate.getPermissionCodesByUserID(userID);
	}

	/**
	 * 获取用户所有角色相关权限码，不包括水晶权限码
	 * 
	 * @param userID
	 * @return List
	 * @throws GeneralFailureException
	 */
	public List getPermCodesList4NonDevolveByUserID(String userID)
			throws GeneralFailureException {
		// Looks up the codes of the user's role-based permissions, splitting large ID sets so that
		// no single IN list holds more than 1000 IDs.
		List codeList = new ArrayList();
		Collection c = this.getPerms4NonDevolveByUserID(userID);
		String sql = null;
		int splitCount = 1000;
		if (c != null && c.size() > splitCount) {
			int total = c.size();
			// Chunk count is the ceiling of total / 1000: for 2500 IDs, 2500 / 1000 = 2 with
			// remainder 500, so group becomes 3 and the chunks hold 1000, 1000 and 500 IDs.
			int group = (total) / splitCount;
			int b = (total) % splitCount;
			group = (b > 0) ? (group + 1) : group;

			Collection[] cList = new ArrayList[group];

			Iterator iter = (c != null) ? c.iterator() : null;
			int i = 0;
			while (iter == null ? false : iter.hasNext()) {
				// Integer division places the i-th ID in chunk i / 1000, so IDs 0 to 999 go to
				// chunk 0, 1000 to 1999 to chunk 1, and so on, in iteration order.
				int temp = (i / splitCount);
				if (cList[temp] == null) {
					cList[temp] = new ArrayList();
				}
				cList[temp].add(iter.next());
				i++;
			}
			// The always-false seed condition lets every chunk be appended uniformly with " or
			// PERM_ID IN (...)" without special-casing the first chunk.
			sql = "select PERM_CODE from SEC_PERMISSIONS where 1 = 2 ";
			for (int j = 0; cList == null ? false : (j < cList.length); j++) {
				sql += " or PERM_ID IN (" + this.convert2Str(cList[j]) + ")";
			}
		} else {
			sql = "select PERM_CODE from SEC_PERMISSIONS where PERM_ID in ("
					+ this.convert2Str(c) + ")";
		}
		SecurityDelegate delegate = new SecurityDelegate();
		List list = delegate.findRecords(sql);
		Row row = null;
		for (int i = 0; i < list.size(); i++) {
			row = (Row) list.get(i);
			try {
				// The code is read from the first result column by position, so the select list
				// must keep PERM_CODE first.
				codeList.add(row.getString(1));
			} catch (NoSuchColumnException ex) {
				throw new GeneralFailureException(ex);
			}
		}
		return codeList;
	}

	public Collection getPermsByGroupID(String Group_ID)
			throws GeneralFailureException {
		SecurityDelegate delegate = new GroupDelegate();
		try {
			// Confirms the group exists before expanding it; a lookup failure becomes a new
			// exception naming the group ID, without the original cause.
			delegate.findRecordByID(Group_ID);
		} catch (GeneralFailureException ex) {
			throw new GeneralFailureException("No Primary Key match with "
					+ Group_ID);
		}
		Collection c = new ArrayList();
		c.add(Group_ID);

		// Roles come from the group and all its ancestor groups, so permissions granted to a
		// parent group apply to this group too.
		Collection roleset = getRolesByGroups(c);
		return getPermsByRoles(roleset);
	}

	/**
	 * 获取岗位拥有的权限
	 * 
	 * @param postID
	 *            String
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getPermsByPostID(String postID)
			throws GeneralFailureException {
		// Empty IDs give null rather than an empty collection, and callers must handle that.
		if (TextUtil.isEmpty(postID)) {
			return null;
		}
		Collection postIDs = new ArrayList();
		postIDs.add(postID);
		UserDelegate userDelegate = new UserDelegate();
		// Adds the common posts linked to this post, so permissions on those posts are included as
		// well; getPermsByCommonPostID skips this step.
		Collection dirctCommonPostIDs = userDelegate
				.getDirctCommonPostIDsByPostIDs(postIDs);
		if (dirctCommonPostIDs != null && !dirctCommonPostIDs.isEmpty()) {
			postIDs.addAll(dirctCommonPostIDs);
		}
		return getPermsByPostIDs(postIDs);
	}

	public Collection getPermsByCommonPostID(String postID)
			throws GeneralFailureException {
		if (TextUtil.isEmpty(postID)) {
			return null;
		}
		Collection postIDs = new ArrayList();
		postIDs.add(postID);
		return getPermsByPostIDs(postIDs);
	}

	public Collection getPermsByPostIDs(Collection postIDs)
			throws GeneralFailureException {
		Collection roles = getRolesByPostIDs(postIDs);
		return getPermsByRoles(roles);
	}

	public Collection getGroupsByUserID(String userID)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getDirectGroupIDsByUserID(userID);
	}

	/**
	 * 获取组的领导用户ID，按排序号排列
	 * 
	 * @param groupID
	 * @return
	 * @throws GeneralFailureException
	 */
	public Collection getLeaderIDsByGroupID(String groupID)
			throws GeneralFailureException {
		// Leaders are the relation rows with is_leader = 1, returned in turn order so that the
		// first element is the top-ranked leader.
		String sql = "select user_id from sec_user_group_rel rel where rel.is_leader=1 and rel.group_id=?"
				+ " order by turn";
		SecurityDelegate delegate = new SecurityDelegate();
		return findRecordIDs(delegate, sql, groupID);
	}

	/**
	 * Binds each value to the next "?" placeholder in order, runs the query on the delegate's DAO
	 * and collects the first column of each row as a string.
	 */
	private Collection findRecordIDs(SecurityDelegate delegate, String sql,
			String... values) throws GeneralFailureException {
		List<Value> parament = new ArrayList<Value>();
		for (int i = 0; i < values.length; i++) {
			parament.add(new StringValue(values[i]));
		}
		delegate.getDao().setPstmtValues(parament);
		List list = delegate.getDao().findRecords(sql);
		List ids = new ArrayList();
		// A null result list yields an empty list rather than null, so callers can always iterate
		// the return value.
		for (int i = 0; list != null && i < list.size(); i++) {
			try {
				ids.add(((Row) list.get(i)).getString(1));
			} catch (NoSuchColumnException ex) {
				throw new GeneralFailureException(ex);
			}
		}
		return ids;
	}

	/**
	 * 主管信息
	 * 
	 * @param deptID
	 * @return List
	 * @throws GeneralFailureException
	 */
	public List getDeptLeadersByDeptID(String deptID)
			throws GeneralFailureException {
		// Returns the full sec_users rows of the group's leaders plus the relation's TURN column,
		// ordered by TURN.
		StringBuffer sqlBuffer = new StringBuffer("select u.*,r.TURN ");
		sqlBuffer.append("from sec_users u, sec_user_group_rel r ");
		sqlBuffer
				.append("where u.user_id=r.user_id and r.is_leader=1 and r.group_id=?");
		sqlBuffer.append(" order by r.TURN");
		SecurityDelegate delegate = new SecurityDelegate();
		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(deptID));
		delegate.getDao().setPstmtValues(parament);
		return delegate.getDao().findRecords(sqlBuffer.toString());
	}

	public String getFirstLeaderIDsByGroupID(String groupID)
			throws GeneralFailureException {
		String sql = "select user_id from sec_user_group_rel rel where rel.is_leader=1 and rel.group_id=?"
				+ " order by turn";
		SecurityDelegate delegate = new SecurityDelegate();
		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(groupID));
		delegate.getDao().setPstmtValues(parament);
		List list = delegate.getDao().findRecords(sql);
		// Returns the first leader in turn order, or the empty string when the group has no
		// leader.
		String ret = "";
		if (list.size() > 0) {
			try {
				// A missing column is ignored and leaves ret as the empty string, so this method
				// reports "no leader" rather than throwing.
				ret = ((Row) list.get(0)).getString(1);
			} catch (NoSuchColumnException ex) {
				;
			}
			return ret;
		} else {
			return "";
		}
	}

	public Collection getDirectRolesByUserID(String userID)
			throws GeneralFailureException {
		// Only roles assigned straight to the user; getAllRolesByUserID adds the group and post
		// routes.
		String sql = "select distinct role_id from sec_user_role_rel  where user_id=?";
		SecurityDelegate delegate = new SecurityDelegate();
		return findRecordIDs(delegate, sql, userID);
	}

	public Collection getAllRolesByUserID(String userID)
			throws GeneralFailureException {
		// Combines three role sources in turn: direct user roles, roles of the user's groups and
		// their ancestors, and roles of the user's direct posts together with the common posts of
		// those posts.
		Collection user_roles = getDirectRolesByUserID(userID);
		Collection groups = getGroupsByUserID(userID);
		Collection group_roles = getRolesByGroups(groups);
		user_roles = mergeCollection(user_roles, group_roles);
		Collection directPositionIDs = getDirectPostIDsByUserID(userID);
		Collection dirctCommonPostIDs = getDirctCommonPostIDsByPostIDs(directPositionIDs);
		List postIDs = null;
		if (directPositionIDs == null || directPositionIDs.isEmpty()) {
			postIDs = null;
		}
		// When common posts exist they are appended after the direct posts; otherwise only the
		// direct posts are used, and a null post list leads getRolesByPostIDs to return null.
		if (dirctCommonPostIDs != null && !dirctCommonPostIDs.isEmpty()) {
			postIDs = new ArrayList(directPositionIDs);
			postIDs.addAll(dirctCommonPostIDs);
		} else if (directPositionIDs != null) {
			postIDs = new ArrayList(directPositionIDs);
		}
		Collection position_roles = getRolesByPostIDs(postIDs);
		// mergeCollection treats a null or empty side as absent, so any of the three sources may
		// be missing without a failure.
		user_roles = mergeCollection(user_roles, position_roles);
		return user_roles;
	}

	/**
	 * Returns c2's elements followed by the elements of c1 that c2 lacks, for example c1 = [a, b]
	 * and c2 = [b, c] give [b, c, a]. When either side is null or empty, the other collection
	 * itself is returned, not a copy.
	 */
	private Collection mergeCollection(Collection c1, Collection c2) {
		if (c1 == null || c1.isEmpty()) {
			return c2;
		}
		if (c2 == null || c2.isEmpty()) {
			return c1;
		}
		Iterator iter = c1.iterator();
		Collection retCollection = new ArrayList(c2);
		while (iter.hasNext()) {
			Object item = iter.next();
			if (!c2.contains(item)) {
				retCollection.add(item);
			}
		}
		return retCollection;
	}

	public Collection getDirectPostIDsByUserID(String userID)
			throws GeneralFailureException {
		UserDelegate userDelegate = new UserDelegate();
		return userDelegate.getDirectPostIDsByUserID(userID);
	}

	public Collection getDirctCommonPostIDsByPostIDs(Collection postIDs)
			throws GeneralFailureException {
		UserDelegate userDelegate = new UserDelegate();
		return userDelegate.getDirctCommonPostIDsByPostIDs(postIDs);
	}

	/**
	 * 获取行政组下的所有用户
	 * 
	 * @param groupID
	 *            String
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getAllUserIDsByGroupID(String groupID)
			throws GeneralFailureException {
		// Expands the group to itself plus every descendant over all relation types, then reads
		// the users of those groups from the v_user_group_rel view.
		Collection c = new ArrayList();
		c.add(groupID);
		String subGroupIDs = convert2Str(getAllChildGroupsByGroups(c));
		String sql = "select user_id from v_user_group_rel "
				+ " where group_id in (" + subGroupIDs + ")";
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.getRecordIDS(sql);
	}

	/**
	 * 获取组织机构下的所有用户，包含下级组织机构的用户
	 * 
	 * @param deptID
	 *            String
	 * @return List
	 * @throws GeneralFailureException
	 */
	public List getAllUsersByDeptID(String deptID)
			throws GeneralFailureException {
		Collection c = new ArrayList();
		c.add(deptID);
		// Descendants are limited to the relation types used by
		// getAllChildGroupsByGroupsWithoutPost, so groups reached only through other relation
		// types are excluded.
		String subGroupIDs = convert2Str(getAllChildGroupsByGroupsWithoutPost(c));
		StringBuffer sqlBuffer = new StringBuffer(
				"SELECT U.USER_ID, U.HR_USER_ID, U.ACCOUNT, U.PASSWORD, U.USER_NAME, U.NICK_NAME, ");
		sqlBuffer
				.append("U.GENDER, U.OFFICE_PHONE, U.HOME_PHONE, U.MOBILE1, U.MOBILE2, U.FAX, U.EMAIL, U.REMARK, U.MOBILE_TYPE, U.IS_ADDRESSLIST_USER, ");
		sqlBuffer
				.append("U.EMP_EMPNO, U.IS_GIS, U.STATUS ,R.TURN,U.IM_ACCOUNT FROM SEC_USERS U,  V_USER_GROUP_REL R ");
		sqlBuffer.append("WHERE U.USER_ID = R.USER_ID AND R.GROUP_ID IN (");
		sqlBuffer.append(subGroupIDs);
		sqlBuffer.append(") ORDER BY R.TURN");
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.findRecords(sqlBuffer.toString());
	}

	/**
	 * 获取组织机构下的直属用户，不包含下级组织机构的用户
	 * 
	 * @param deptID
	 *            String
	 * @return List
	 * @throws GeneralFailureException
	 */
	public List getUsersByDeptID(String deptID) throws GeneralFailureException {
		// Reads only the users related directly to the given group, with the group ID bound as a
		// parameter, ordered by the relation's TURN.
		StringBuffer sqlBuffer = new StringBuffer(
				"SELECT U.USER_ID, U.HR_USER_ID, U.ACCOUNT, U.PASSWORD, U.USER_NAME, U.NICK_NAME, ");
		sqlBuffer
				.append("U.GENDER, U.OFFICE_PHONE, U.HOME_PHONE, U.MOBILE1, U.MOBILE2, U.FAX, U.EMAIL, U.REMARK, U.MOBILE_TYPE, U.IS_ADDRESSLIST_USER, ");
		sqlBuffer
				.append("U.EMP_EMPNO, U.IS_GIS, U.STATUS ,R.TURN,U.IM_ACCOUNT, U.EMER_PHONE FROM SEC_USERS U,  V_USER_GROUP_REL R ");
		sqlBuffer.append("WHERE U.USER_ID = R.USER_ID AND R.GROUP_ID = ?");
		sqlBuffer.append(" ORDER BY R.TURN");
		SecurityDelegate delegate = new SecurityDelegate();
		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(deptID));
		delegate.getDao().setPstmtValues(parament);
		return delegate.getDao().findRecords(sqlBuffer.toString());
	}

	/**
	 * 获取指定组织机构的当前用户
	 * 
	 * @param deptIDs
	 *            List
	 * @return List
	 * @throws GeneralFailureException
	 */
	public List getAllCurrentDeptUsersByDeptIDs(List deptIDs)
			throws GeneralFailureException {
		// Takes the listed groups only, without descendants; DISTINCT removes rows that repeat
		// exactly.
		String groupIDs = this.convert2Str(deptIDs);
		StringBuffer sqlBuffer = new StringBuffer(
				"SELECT DISTINCT U.USER_ID, U.HR_USER_ID, U.ACCOUNT, U.PASSWORD, U.USER_NAME, U.NICK_NAME, ");
		sqlBuffer
				.append("U.GENDER, U.OFFICE_PHONE, U.HOME_PHONE, U.MOBILE1, U.MOBILE2, U.FAX, U.EMAIL, U.REMARK, U.MOBILE_TYPE, U.IS_ADDRESSLIST_USER, ");
		sqlBuffer
				.append("U.EMP_EMPNO, U.IS_GIS, U.STATUS,R.TURN,U.IM_ACCOUNT FROM SEC_USERS U,  V_USER_GROUP_REL R ");
		sqlBuffer.append("WHERE U.USER_ID = R.USER_ID AND R.GROUP_ID IN (");
		sqlBuffer.append(groupIDs);
		sqlBuffer.append(") order by R.TURN");
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.findRecords(sqlBuffer.toString());
	}

	/**
	 * Returns the IDs of roles that hold any of the given permissions, splitting over 1000 IDs
	 * into OR-joined IN lists as in getPermCodesList4NonDevolveByUserID.
	 */
	public Collection getRolesByPermID(Collection perms)
			throws GeneralFailureException {
		int splitCount = 1000;
		String sql = null;
		if (perms != null && perms.size() > splitCount) {
			int total = perms.size();
			int group = (total) / splitCount;
			int b = (total) % splitCount;
			group = (b > 0) ? (group + 1) : group;

			Collection[] cList = new ArrayList[group];

			Iterator iter = (perms != null) ? perms.iterator() : null;
			int i = 0;
			while (iter == null ? false : iter.hasNext()) {
				int temp = (i / splitCount);
				if (cList[temp] == null) {
					cList[temp] = new ArrayList();
				}
				cList[temp].add(iter.next());
				i++;
			}
			sql = "select distinct role_id from SEC_ROLE_PERM_REL "
					+ " where 1 = 2 ";
			for (int j = 0; cList == null ? false : (j < cList.length); j++) {
				sql += " or perm_id in  (" + this.convert2Str(cList[j]) + ")";
			}
		} else {
			sql = "select distinct role_id from SEC_ROLE_PERM_REL "
					+ " where perm_id in(" + this.convert2Str(perms) + ")";
		}
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.getRecordIDS(sql);
	}

	public Collection getUsersByPermID(String Perm_ID)
			throws GeneralFailureException {
		// Expands the permission to itself and all its ancestors, so a role holding a parent
		// permission counts as holding this one.
		List child = new ArrayList();
		child.add(Perm_ID);
		Collection perms = getParentPermsByPermID(child);
		Collection roleList = getRolesByPermID(perms);
		Collection groupList = getGroupsByRoels(roleList);
		// Users found through roles and through role groups and their child groups are merged in a
		// HashSet, so each user ID appears once and the order is not defined.
		Set userIds = new HashSet();
		userIds.addAll(getUsersByRoles(roleList));
		userIds.addAll(getUsersByGroups(groupList));
		return new ArrayList(userIds);
	}

	public Collection getUsersByPermCode(String permCode)
			throws GeneralFailureException {
		PermissionDelegate delegate = new PermissionDelegate();
		// The permission ID is resolved from the code first; getUsersByPermID then does all the
		// expansion.
		String permID = delegate.getPermIDByPermCode(permCode);
		return getUsersByPermID(permID);
	}

	/**
	 * Returns the given IDs followed by all their ancestors, found by scanning every (Perm_ID,
	 * Parent_ID) row for each entry of a list that grows during the loop.
	 */
	public Collection getParentPermsByPermID(Collection perm_ids)
			throws GeneralFailureException {
		SecurityDelegate delegate = new PermissionDelegate();
		List parents = new ArrayList(perm_ids);
		String sql = "select Perm_ID, Parent_ID from sec_permissions";
		List result = delegate.findRecords(sql);
		LogUtil.info("before search perms:" + parents);
		// The list grows while it is scanned, so parents added here are visited later and their
		// own parents get added: for A under B under C, [A] becomes [A, B] and then [A, B, C].
		for (int j = 0; j < parents.size(); j++) {
			String child = (String) parents.get(j);
			for (int i = 0; i < result.size(); i++) {
				Row row = null;
				String permid, parentid;
				try {
					row = (Row) result.get(i);
					permid = row.getString(1);
					parentid = row.getString(2);
					// The contains check stops duplicates and ends the walk when a permission is
					// its own parent; elements must be Strings because of the cast.
					if ((child.equals(permid)) && (!parents.contains(parentid))) {
						parents.add(parentid);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		LogUtil.info("after search perms:" + parents);
		return parents;
	}

	/**
	 * Mirrors getParentPermsByPermID in the other direction: each entry's children are appended to
	 * the growing list, so the result holds the given IDs and all their descendants.
	 */
	public Collection getChildPermsByPermID(Collection perm_ids)
			throws GeneralFailureException {
		SecurityDelegate delegate = new PermissionDelegate();
		List children = new ArrayList(perm_ids);
		String sql = "select Perm_ID, Parent_ID from sec_permissions";
		List result = delegate.findRecords(sql);
		LogUtil.info("before search perms:" + children);
		for (int j = 0; j < children.size(); j++) {
			String parentID = (String) children.get(j);
			for (int i = 0; i < result.size(); i++) {
				Row row = null;
				String childID, permID;
				try {
					row = (Row) result.get(i);
					childID = row.getString(1);
					permID = row.getString(2);
					if ((parentID.equals(permID))
							&& (!children.contains(childID))) {
						children.add(childID);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		LogUtil.info("after search perms:" + children);
		return children;
	}

	/**
	 * 获取子权限树
	 * 
	 * @param perm_ids
	 *            Collection
	 * @return List 元素为Permission
	 * @throws GeneralFailureException
	 */
	public List getChildPermsTreeByPermID(Collection perm_ids)
			throws GeneralFailureException {
		// Collects the IDs first, then loads each permission joined with its parent row, splitting
		// ID lists over 1000 into OR-joined chunks.
		Collection childIDs = this.getChildPermsByPermID(perm_ids);
		int splitCount = 1000;
		String sql = null;
		if (childIDs != null && childIDs.size() > splitCount) {
			int total = childIDs.size();
			int group = (total) / splitCount;
			int b = (total) % splitCount;
			group = (b > 0) ? (group + 1) : group;

			Collection[] cList = new ArrayList[group];

			Iterator iter = (childIDs != null) ? childIDs.iterator() : null;
			int i = 0;
			while (iter == null ? false : iter.hasNext()) {
				int temp = (i / splitCount);
				if (cList[temp] == null) {
					cList[temp] = new ArrayList();
				}
				cList[temp].add(iter.next());
				i++;
			}
			// The chunk conditions are wrapped in parentheses because AND binds tighter than OR;
			// without them the parent join would apply to the seed condition only and unjoined
			// rows would leak in.
			sql = "select a.perm_id,a.perm_name,a.perm_code ,a.to_url,b.perm_id as parent_id,b.perm_name as parent_name,b.perm_code as parent_code from sec_permissions a ,sec_permissions b where a.parent_id=b.perm_id and ( 1 = 2 ";
			for (int j = 0; cList == null ? false : (j < cList.length); j++) {
				sql += " or a.perm_id in  (" + this.convert2Str(cList[j]) + ")";
			}
			sql += " )";
		} else {
			// The inner join on parent_id drops any permission whose parent row does not exist in
			// sec_permissions.
			sql = "select a.perm_id,a.perm_name,a.perm_code ,a.to_url,b.perm_id as parent_id,b.perm_name as parent_name,b.perm_code as parent_code from sec_permissions a ,sec_permissions b where a.parent_id=b.perm_id and a.perm_id in ("
					+ convert2Str(childIDs) + ")";
		}
		SecurityDelegate delegate = new PermissionDelegate();
		List list = delegate.findRecords(sql);
		List permList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Row row = (Row) list.get(i);
			Permission p;
			try {
				// Each row is turned into a Permission through its DataRecord, and any failure in
				// that conversion aborts the whole list.
				p = new Permission(row.toDataRecord());
				permList.add(p);
			} catch (Exception e) {
				throw new GeneralFailureException("row.toDataRecord()错误", e);
			}
		}
		return permList;
	}

	/**
	 * 获取子权限树
	 * 
	 * @param permCode
	 *            String
	 * @return List 元素为Permission
	 * @throws GeneralFailureException
	 */
	public List getChildPermsTreeByPermCode(String permCode)
			throws GeneralFailureException {
		SecurityDelegate delegate = new PermissionDelegate();
		// Every permission ID carrying the code becomes a starting point for the subtree.
		Collection perm_ids = findRecordIDs(delegate,
				"select perm_id from sec_permissions where perm_code=?",
				permCode);
		return getChildPermsTreeByPermID(perm_ids);
	}

	public Collection getGroupsByPermID(String Perm_ID)
			throws GeneralFailureException {
		SecurityDelegate delegate = null;
		delegate = new PermissionDelegate();
		try {
			// Only an existence check; a failure is replaced by a new exception naming the key.
			delegate.findRecordByID(Perm_ID);
		} catch (GeneralFailureException ex) {
			throw new GeneralFailureException("No This Primary Key " + Perm_ID);
		}
		List child = new ArrayList();
		child.add(Perm_ID);
		// Groups are those attached to roles that hold this permission or any of its ancestors;
		// descendants of those groups are not added here.
		Collection perms = getParentPermsByPermID(child);
		Collection rolelist = getRolesByPermID(perms);
		Collection groups = getGroupsByRoels(rolelist);
		return groups;
	}

	/**
	 * 
	 * @param child_ids
	 *            Collection 组ID
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getAllParentGroupsByGroups(Collection child_ids)
			throws GeneralFailureException {
		// Returns null for null or empty input, unlike the child-group methods, which return an
		// empty list.
		if ((child_ids == null) || (child_ids.size() == 0)) {
			return null;
		}
		// Starts with the given IDs and appends ancestors found across every row of sec_group_rel,
		// whatever its type, visiting each new entry in turn.
		Collection allParentIDs = new ArrayList(child_ids);
		SecurityDelegate delegate = new GroupGroupDelegate();
		List allgroups = delegate
				.findRecords("select parent_id, child_id from sec_group_rel");
		LogUtil.info("before search->parent_ids:" + allParentIDs);
		for (int j = 0; j < allParentIDs.size(); j++) {
			// The cast to ArrayList holds because allParentIDs is created as an ArrayList just
			// above.
			String child_id = (String) ((ArrayList) allParentIDs).get(j);
			for (int i = 0; i < allgroups.size(); i++) {
				Row row = null;
				String parent, child;
				try {
					row = (Row) allgroups.get(i);
					parent = row.getString(1);
					child = row.getString(2);
					// A group is added only the first time, which keeps the walk finite on
					// repeated or self-referencing relation rows.
					if ((child_id.equals(child))
							&& (!allParentIDs.contains(parent))) {
						allParentIDs.add(parent);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		LogUtil.info("after search ->parent_ids:" + allParentIDs);
		return allParentIDs;
	}

	public Collection getAllParentGroupsByGroupsWithoutPost(Collection child_ids)
			throws GeneralFailureException {
		if ((child_ids == null) || (child_ids.size() == 0)) {
			return null;
		}
		Collection allParentIDs = new ArrayList(child_ids);
		SecurityDelegate delegate = new GroupGroupDelegate();
		List allgroups = delegate
				.findRecords("select parent_id, child_id from sec_group_rel where  type='人事' or type='业务'");
		LogUtil.info("before search->parent_ids:" + allParentIDs);
		for (int j = 0; j < allParentIDs.size(); j++) {
			String child_id = (String) ((ArrayList) allParentIDs).get(j);
			for (int i = 0; i < allgroups.size(); i++) {
				Row row = null;
				String parent, child;
				try {
					row = (Row) allgroups.get(i);
					parent = row.getString(1);
					child = row.getString(2);
					if ((child_id.equals(child))
							&& (!allParentIDs.contains(parent))) {
						allParentIDs.add(parent);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		LogUtil.info("after search ->parent_ids:" + allParentIDs);

		return allParentIDs;
	}

	public Collection getAllChildGroupsByGroups(Collection parent_ids)
			throws GeneralFailureException {
		// Empty or null input gives a new empty list, so callers can place the result in an IN
		// list or iterate it.
		if (parent_ids == null || parent_ids.size() == 0) {
			return new ArrayList();
		}
		Collection allChildIDs = new ArrayList(parent_ids);
		SecurityDelegate delegate = new GroupGroupDelegate();
		List allgroups = delegate
				.findRecords("select parent_id, child_id from sec_group_rel order by TURN");
		for (int j = 0; j < allChildIDs.size(); j++) {
			String parent_id = (String) ((ArrayList) allChildIDs).get(j);
			for (int i = 0; i < allgroups.size(); i++) {
				Row row = null;
				String parent, child;
				try {
					row = (Row) allgroups.get(i);
					parent = row.getString(1);
					child = row.getString(2);
					// For parent P with children X and Y, and X with child Z, [P] becomes [P, X,
					// Y] and then [P, X, Y, Z].
					if ((parent_id.equals(parent))
							&& (!allChildIDs.contains(child))) {
						allChildIDs.add(child);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		return allChildIDs;
	}

	public Collection getAllChildGroupsByGroupsWithoutPost(Collection parent_ids)
			throws GeneralFailureException {
		if ((parent_ids == null) || (parent_ids.size() == 0)) {
			return new ArrayList();
		}
		Collection allChildIDs = new ArrayList(parent_ids);
		SecurityDelegate delegate = new GroupGroupDelegate();
		List allgroups = delegate
				.findRecords("select parent_id, child_id from sec_group_rel where type='人事' or type='业务' order by TURN ");
		for (int j = 0; j < allChildIDs.size(); j++) {
			String parent_id = (String) ((ArrayList) allChildIDs).get(j);
			for (int i = 0; i < allgroups.size(); i++) {
				Row row = null;
				String parent, child;
				try {
					row = (Row) allgroups.get(i);
					parent = row.getString(1);
					child = row.getString(2);
					if ((parent_id.equals(parent))
							&& (!allChildIDs.contains(child))) {
						allChildIDs.add(child);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		return allChildIDs;
	}

	public Collection getAllChildGroupsByGroupsAndType(Collection parent_ids,
			String type) throws GeneralFailureException {
		if (parent_ids == null || parent_ids.size() == 0) {
			return new ArrayList();
		}
		Collection allChildIDs = new ArrayList(parent_ids);
		SecurityDelegate delegate = new GroupGroupDelegate();
		// The type argument is spliced straight into IN(...), so callers must pass a ready SQL
		// list such as one or more quoted values separated by commas.
		List allgroups = delegate
				.findRecords("select parent_id, child_id from sec_group_rel "
						+ "where type in(" + type + ")");
		for (int j = 0; j < allChildIDs.size(); j++) {
			String parent_id = (String) ((ArrayList) allChildIDs).get(j);
			for (int i = 0; i < allgroups.size(); i++) {
				try {
					Row row = (Row) allgroups.get(i);
					String parent = row.getString(1);
					String child = row.getString(2);
					if ((parent_id.equals(parent))
							&& (!allChildIDs.contains(child))) {
						allChildIDs.add(child);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		return allChildIDs;
	}

	public List getAllPositionsByDepts(Collection deptIDs)
			throws GeneralFailureException {
		// Returns null for no departments, and also when no post lies directly under them.
		if (deptIDs == null || deptIDs.isEmpty()) {
			return null;
		}
		String deptIDsStr = TextUtil.convert2Str(deptIDs);
		SecurityDelegate delegate = new GroupGroupDelegate();
		StringBuffer sqlBuffer = new StringBuffer(
				"SELECT R.PARENT_ID, R.CHILD_ID, G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, G.EMAIL, G.TYPE, ");
		sqlBuffer
				.append("G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID,R.TURN FROM SEC_GROUPS G,  SEC_GROUP_REL R WHERE G.GROUP_ID = R.CHILD_ID AND R.TYPE='岗位' AND R.PARENT_ID IN (");
		sqlBuffer.append(deptIDsStr);
		sqlBuffer.append(") order by R.TURN ");
		List posts = delegate.findRecords(sqlBuffer.toString());
		if (posts == null || posts.isEmpty()) {
			return null;
		}
		// 获取所有关联
		sqlBuffer = new StringBuffer(
				"SELECT R.PARENT_ID, R.CHILD_ID, G.GROUP_ID, G.HR_GROUP_ID, G.GROUP_NAME, G.GROUP_NO, G.EMAIL, G.TYPE, ");
		// Second query: every post relation in the system, used in memory to find posts nested
		// under the first-level posts.
		sqlBuffer
				.append("G.REMARK, G.TURN, G.FAX, G.GENERAL_POSITION_ID,R.TURN  FROM SEC_GROUPS G,  SEC_GROUP_REL R WHERE G.GROUP_ID = R.CHILD_ID AND R.TYPE='岗位' order by R.TURN ");
		List allPosts = delegate.findRecords(sqlBuffer.toString());
		if (allPosts == null || allPosts.isEmpty()) {
			return posts;
		}
		List allChildIDs = new ArrayList();
		// 取部门下的所有岗位
		for (int i = 0; i < posts.size(); i++) {
			Row row = (Row) posts.get(i);
			allChildIDs.add(row.getString("GROUP_ID"));
		}
		// 取部门下岗位下的岗位
		for (int j = 0; j < allChildIDs.size(); j++) {
			Row post = (Row) posts.get(j);
			String parent_id = post.getString("GROUP_ID");
			for (int i = 0; i < allPosts.size(); i++) {
				Row row = null;
				String parent, child;
				try {
					row = (Row) allPosts.get(i);
					parent = row.getString("PARENT_ID");
					child = row.getString("CHILD_ID");
					if ((parent_id.equals(parent))
							&& (!allChildIDs.contains(child))) {
						allChildIDs.add(child);
						// The row from the full relation list has the same columns as the first
						// query, so nested posts sit in the result alongside direct ones.
						posts.add(row);
					}
				} catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		return posts;
	}

	public Collection getDirectChildGroupsByGroups(Collection organIDs)
			throws GeneralFailureException {
		// Relation rows with ggr_id = 1 are left out, and children are ordered by GROUP_NO and
		// then by child ID.
		String sql = "select a.CHILD_ID from SEC_GROUP_REL a, SEC_GROUPS b"
				+ " where a.CHILD_ID = b.GROUP_ID and (not ggr_id =1)"
				+ " and PARENT_ID in(" + convert2Str(organIDs) + ")"
				+ " ORDER BY b.GROUP_NO, a.CHILD_ID";
		SecurityDelegate delegate = new SecurityDelegate();
		Collection groups = delegate.getRecordIDS(sql);

		return groups;
	}

	public String getDirectParenGroupIDByGroupID(String childID)
			throws GeneralFailureException {
		// Only the parent reached through the personnel relation type is read; all matches go
		// through convert2Str, so several parents give one combined string.
		String sql = "select rel.parent_id from SEC_GROUP_REL rel where rel.child_id=?"
				+ " and rel.type='人事'";
		SecurityDelegate delegate = new SecurityDelegate();
		Collection groups = findRecordIDs(delegate, sql, childID);

		return convert2Str(groups);
	}

	public String getDirectParenGroupNameByGroupID(String childID)
			throws GeneralFailureException {
		String parentID = getDirectParenGroupIDByGroupID(childID);
		// The name is looked up in GroupInfoCache from the string built by
		// getDirectParenGroupIDByGroupID.
		return getGroupNameByGroupID(parentID);
	}

	public String convert2Str(Collection c) {
		// Its output is spliced into the SQL IN lists throughout this class.
		return TextUtil.convert2Str(c);
	}
	
	/**
     * 取Row集合中指定列的值，组成List返回。
     *
     * @param c Row集合
     * @param column 列名
     * @return 指定列的值列表，集合为空时返回null
     */
    public static List convertRowList2IdList(Collection c, String column)
    {
        // Returns null, not an empty list, for null or empty input; every element must be a Row.
        if (c==null || c.size()==0) return null;

        List list = new ArrayList();

        Iterator iter = c.iterator();
        while (iter.hasNext()) {
        	list.add(((Row)iter.next()).getString(column));
        }

        return list;
    }
    
    /**
     * 将Row集合转为以keyColumn列为键、valueColumn列为值的Map。
     *
     * @param c Row集合
     * @param keyColumn 键列名
     * @param valueColumn 值列名
     * @return 映射表，集合为空时返回空Map
     */
    public static Map convertRowList2Map(Collection c, String keyColumn, String valueColumn)
    {
    	Map map = new HashMap();
        // For empty input the new empty map is returned; when two rows share a key, the later
        // row's value replaces the earlier one.
        if (c==null || c.size()==0) return map;

        Iterator iter = c.iterator();
        while (iter.hasNext()) {
        	Row row = ((Row)iter.next());
            map.put(row.getString(keyColumn), row.getString(valueColumn));       
        }

        return map;
    }

	/**
	 * 化List类型的对象为String类型（逗号[,]分隔）。
	 * 
	 * @param List
	 *            对象
	 * @return 返回化String类型（逗号[,]分格）
	 */
	public static String convertRowList2Str(Collection c, String column) {
		// Returns the literal "-99999" for null or empty input instead of an empty string.
		if (c == null || c.size() == 0)
			return "-99999";

		StringBuffer sb = new StringBuffer();

		Iterator iter = c.iterator();
		// The first value is written without a separator and each later one with a leading comma,
		// so rows with a and b give "a,b".
		if (iter.hasNext()) {
			sb.append(((Row) iter.next()).getString(column));
		}

		while (iter.hasNext()) {
			sb.append(",").append(((Row) iter.next()).getString(column));
		}

		return sb.toString();
	}

	/**
	 * 
	 * @param groups
	 *            Collection
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getRolesByGroups(Collection groups)
			throws GeneralFailureException {
		
		// Roles are read for the groups and all their ancestors, so roles granted to a parent
		// group reach its sub-groups; no groups means null.
		Collection allgroups = this.getAllParentGroupsByGroups(groups);
		if (allgroups == null || allgroups.isEmpty()) {
			return null;
		}
		GroupDelegate delegate = new GroupDelegate();
		String sql = "select distinct role_id from sec_group_role_rel where group_id in ("
				+ convert2Str(allgroups) + " ) ";
		return delegate.getRecordIDS(sql);
	}

	/**
	 * 获取岗位集合相关的角色ID集合
	 * 
	 * @param postIDs
	 *            Collection
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getRolesByPostIDs(Collection postIDs)
			throws GeneralFailureException {
		// Unlike getRolesByGroups, post IDs are used as given with no ancestor expansion, and
		// empty input gives null.
		if (postIDs == null || postIDs.isEmpty()) {
			return null;
		}
		GroupDelegate delegate = new GroupDelegate();
		String sql = "select distinct role_id from sec_group_role_rel "
				+ "where group_id in (" + convert2Str(postIDs) + " ) ";
		return delegate.getRecordIDS(sql);
	}

	public Collection getPermsByRoles(Collection Roleset)
			throws GeneralFailureException {
		// Reads the permissions assigned directly to the roles, then adds every descendant of each
		// through an in-memory parent-to-children map.
		String sql = "select perm_id from sec_role_perm_rel where role_id in ("
				+ convert2Str(Roleset) + ")";
		SecurityDelegate delegate = new SecurityDelegate();
		Collection perms = delegate.getRecordIDS(sql);

		String sql2 = "select PERM_ID,PARENT_ID from sec_permissions";
		List result = delegate.findRecords(sql2);
		Map permMap = new HashMap();
		for (int i = 0; i < result.size(); i++) {
			Row row = (Row) result.get(i);
			try {
				String parent_id = row.getString("PARENT_ID");
				String another_perm_id = row.getString("PERM_ID");
				// Rows missing either ID are skipped so that the map never holds null keys or
				// children.
				if (parent_id == null || another_perm_id == null)
					continue;

				// A permission that is its own parent is left out of the map, which keeps
				// getAllSubPerm from recursing on itself forever.
				if (!parent_id.equals(another_perm_id)) {
					List list = (List) permMap.get(parent_id);
					if (list == null)
						list = new ArrayList();

					list.add(another_perm_id);
					permMap.put(parent_id, list);
				}
			} catch (Exception ex) {
				throw new GeneralFailureException(ex);
			}
		}

		// The set removes duplicates when several roles share permissions or subtrees overlap; the
		// returned list has no defined order.
		Set permSet = new HashSet();
		permSet.addAll(perms);
		for (int j = 0; j < perms.size(); j++) {
			String perm_id = (String) ((ArrayList) perms).get(j);
			getAllSubPerm(permSet, permMap, perm_id);
		}
		Collection permList = new ArrayList();
		permList.addAll(permSet);
		return permList;
	}

	/**
	 * Adds the children of permId to result, then recurses into each child depth-first; for P with
	 * children [Q] and Q with [R], both Q and R are added.
	 */
	private void getAllSubPerm(Set result, Map permMap, String permId) {
		List list = (List) permMap.get(permId);
		if (list == null)
			return;

		result.addAll(list);

		Iterator iter = list.iterator();
		while (iter == null ? false : iter.hasNext()) {
			String subId = (String) iter.next();
			getAllSubPerm(result, permMap, subId);
		}
	}

	public Collection getUsersByRoles(Collection Rolelist)
			throws GeneralFailureException {
		// Only users assigned to the roles directly; group-based holders are found in
		// getUsersByPermID through getUsersByGroups.
		String sql = "select user_id from sec_user_role_rel where role_id in("
				+ convert2Str(Rolelist) + ")";
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.getRecordIDS(sql);
	}

	public List getUsersByRoleIDs(List roleIDs, boolean searchGroupRel)
			throws GeneralFailureException {
		// Null or empty role IDs give null rather than an empty list.
		if (roleIDs == null || roleIDs.size() == 0) {
			return null;
		}
		String roleIDStr = convert2Str(roleIDs);
		RoleDelegate roleDelegate = new RoleDelegate();
		List rowList = null;
		String sql = null;
		// With searchGroupRel, users may also qualify through groups: every descendant of the
		// roles' DEPT groups and the roles' directly linked POST groups.
		if (searchGroupRel) {
			Collection directDeptIDs = roleDelegate.getDirectGroupIDByRoelIDs(
					roleIDs, "DEPT");
			LogUtil.info("角色" + roleIDs + "直接关联的部门ID:" + directDeptIDs);
			Collection allChildGroupIDs = this
					.getAllChildGroupsByGroups(directDeptIDs);
			LogUtil.info("角色" + roleIDs + "间接关联的部门和岗位ID:" + allChildGroupIDs);
			Collection directPostIDs = roleDelegate
					.getDirectGroupIDByRoelIDs(roleIDs, "POST");
			LogUtil.info("角色" + roleIDs + "直接关联的岗位ID:" + directPostIDs);
			// distinctMerage appends the direct posts to the child-group list in place, skipping
			// posts already present.
			Collection allRoleRelGroupIDs = this.distinctMerage(
					allChildGroupIDs, directPostIDs);
			String groupIDStr = convert2Str(allRoleRelGroupIDs);
			// The UNION removes duplicate user IDs between the direct-role and group routes before
			// joining back to sec_users for full rows ordered by name.
			sql = "select su.* from sec_users su,(select user_id from sec_user_role_rel surr "
					+ "where ROLE_ID in ("
					+ roleIDStr
					+ ") "
					+ "union "
					+ "select user_id from sec_user_group_rel sugr where sugr.GROUP_ID in ("
					+ groupIDStr
					+ ") "
					+ ") t "
					+ " where su.user_id=t.user_id order by su.user_name";
		} else {
			sql = "select su.* from sec_users su, sec_user_role_rel ur"
					+ " where su.user_id=ur.user_id and ur.role_id IN ("
					+ roleIDStr + ") " + "ORDER BY su.user_name";
		}
		LogUtil.info("根据角色ID查询用户的SQL =" + sql);
		SecurityDelegate delegate = new SecurityDelegate();

		rowList = delegate.findRecords(sql);
		return rowList;
	}

	public Collection getUsersByRole(String roleId)
			throws GeneralFailureException {
		// The same role ID is bound to both placeholders, once for direct grants and once for
		// grants through groups, and findRecordIDs returns only the first column of each joined
		// row.
		String sql = "select * from sec_users su,(select user_id from sec_user_role_rel surr "
				+ "where ROLE_ID=?" + "\t" + "\t union "
				+ "\t\tselect user_id from sec_group_role_rel sgrr,"
				+ "sec_user_group_rel sugr where sgrr.GROUP_ID=sugr.GROUP_ID "
				+ "and sgrr.ROLE_ID=?" + ") t"
				+ "\t\twhere su.user_id=t.user_id";
		SecurityDelegate delegate = new SecurityDelegate();
		return findRecordIDs(delegate, sql, roleId, roleId);
	}

	/**
	 * 获取行政组下的所有用户的ID集合
	 * 
	 * @param groupList
	 *            Collection
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getUsersByGroups(Collection groupList)
			throws GeneralFailureException {

		// Descendant groups over all relation types are included, so users of sub-groups count
		// too.
		Collection allGroups = getAllChildGroupsByGroups(groupList);

		String sql = "select user_id from sec_user_group_rel where group_id in("
				+ convert2Str(allGroups) + ")";
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.getRecordIDS(sql);
	}

	public Collection getGroupsByRoels(Collection Rolelist)
			throws GeneralFailureException {
		// Only groups linked to the roles directly; no parent or child expansion takes place here.
		String sql = "select group_id from sec_group_role_rel where role_id in("
				+ convert2Str(Rolelist) + ")";
		SecurityDelegate delegate = new SecurityDelegate();
		Collection groups = delegate.getRecordIDS(sql);
		return groups;
	}

	public String getUserNameByUserID(String userID)
			throws GeneralFailureException {
		return UserInfoCache.getUserNameById(userID);
	}

	/**
	 * 根据用户ID列表获取用户和其用户名映射表
	 * 
	 * @param userIDs
	 *            String
	 * @return Map
	 * @throws GeneralFailureException
	 */
	public Map getUserNamesByUserIDs(String userIDs)
			throws GeneralFailureException {
		Map userNameMap = new HashMap();
		// The string is split on commas and each ID maps to its name from UserInfoCache; repeated
		// IDs keep a single entry.
		String[] arrIDs = TextUtil.split(userIDs, ",");
		for (int i = 0; i < arrIDs.length; i++) {
			userNameMap.put(arrIDs[i], getUserNameByUserID(arrIDs[i]));
		}
		return userNameMap;
	}

	/**
	 * 根据用户ID列表获取用户和用户Info映射表
	 * 
	 * @param userIDs
	 *            String
	 * @return Map KEY为用户ID
	 * @throws GeneralFailureException
	 */
	public Map getUserInfosByUserIDs(String userIDs)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getUserInfosByUserIDs(userIDs);
	}

	public String getUserIDByAccount(String account)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getUserIDByAccount(account);
	}

	public String getUserIDByGdcaTrustId(String trustId)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getUserIDByGdcaTrustId(trustId);
	}

	public String getAccountByGdcaTrustId(String trustId)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getAccountByGdcaTrustId(trustId);
	}

	public Row getUserInfoByCaTrustId(String trustId)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getUserInfoByCaTrustId(trustId);
	}

	public int updateInitKeyStatus(String trustId)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.updateInitKeyStatus(trustId);
	}

	public String getUserLoginType(String account)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getUserLoginType(account);
	}

	public String getHrOrganIDByUserID(String userID)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getHrOrganIDByUserID(userID);
	}

	/**
	 * 根据用户获取其所属最底级组织名称（人事关系）。
	 */
	public String getHrOrganNameByUserID(String userID)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getHrOrganNameByUserID(userID);
	}

	/**
	 * 根据用户ID获取用户直属组（DataRecord 为sec_groups的一行返回DataRecord对应的内容），
	 * 子集团用户为子集团ID
	 * 
	 * @param userID
	 * @return
	 * @throws GeneralFailureException
	 */
	public Row getHrDeptByUserID(String userID) throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		// Reads the group the user belongs to through the personnel relation type and returns only
		// the first row, or null when there is none.
		StringBuffer sqlBuffer = new StringBuffer("select g.* ");
		sqlBuffer.append("from sec_groups g, sec_user_group_rel r ");
		sqlBuffer.append("where g.group_id=r.group_id and r.type='人事'");
		sqlBuffer.append(" and r.user_id=?");
		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(userID));
		delegate.getDao().setPstmtValues(parament);
		List list = delegate.getDao().findRecords(sqlBuffer.toString());
		if (list == null || list.isEmpty()) {
			return null;
		}
		return (Row) list.get(0);
	}

	/**
	 * 获取用户所属的部门、岗位、子身份ID
	 * 
	 * @param userID
	 *            String
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getDirectGroupIDsByUserID(String userID)
			throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		return delegate.getDirectGroupIDsByUserID(userID);
	}

	/**
	 * 获取用户所属的部门、岗位、子身份及其父集ID
	 * 
	 * @param userID
	 *            String
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getAllGroupIDsByUserID(String userID)
			throws GeneralFailureException {
		// Direct groups plus all their ancestors; getAllParentGroupsByGroups returns null when the
		// user has no direct groups.
		Collection c = getDirectGroupIDsByUserID(userID);
		return getAllParentGroupsByGroups(c);
	}

	public String getBureauNameByUserID(String userID)
			throws GeneralFailureException {
		// The user's HR organisation ID is resolved first; getBureauNameByGroupID then returns
		// null for a blank ID.
		String groupID = getHrOrganIDByUserID(userID);
		return this.getBureauNameByGroupID(groupID);
	}

	/**
	 * 根据用户ID获取用户行政所属分局代码。
	 */
	public String getStandBureauCodeByUserID(String userID)
			throws GeneralFailureException {
		String groupID = getHrOrganIDByUserID(userID);
		return getStandBureauCodeByGroupID(groupID);
	}

	public String getBureauNameByGroupID(String groupID)
			throws GeneralFailureException {
		// Null, empty and all-space IDs return null before any query is run.
		if (TextUtil.isEmpty(groupID) || TextUtil.isEmpty(groupID.trim())) {
			return null;
		}
		List groupIds = new ArrayList();
		groupIds.add(groupID);
		return this.getBureauNameByGroupIDs(groupIds);
	}

	public String getStandBureauCodeByGroupID(String groupID)
			throws GeneralFailureException {
		// No blank check here: the ID goes straight to getStandBureauCodeByGroupIDs.
		List groupIds = new ArrayList();
		groupIds.add(groupID);
		return this.getStandBureauCodeByGroupIDs(groupIds);
	}
	
	/**
	 * Finds the leadership group for a bureau and returns its current users: for the "HQ" code a
	 * group with a fixed name, otherwise the first personnel group whose name contains the leader
	 * text and whose bureau matches.
	 */
	public List getBureauLeaders(Bureau bureau)throws GeneralFailureException{
		if (bureau == null){
			return null;
		}
		String bureauCode = bureau.getBureauCode();
		if (StringUtils.isEmpty(bureauCode)){
			return null;
		}
		String sql = null;
		List<Value> parament = new ArrayList<Value>();
		if (bureauCode.equalsIgnoreCase("HQ")){
			sql  = "select * from sec_groups where type='人事' and group_name='委员会领导'";
		}else{
			sql = "select * from sec_groups where type='人事' and group_name like '%领导%' and bureau=?";
			// Only the non-HQ query has a placeholder; the HQ branch sets an empty parameter list
			// on the DAO.
			parament.add(new StringValue(bureauCode));
		}
		if (StringUtils.isEmpty(sql)){
			return null;
		}
		SecurityDelegate delegate = new SecurityDelegate();		
		delegate.getDao().setPstmtValues(parament);
		List rows = delegate.getDao().findRecords(sql);
		if (rows == null || rows.isEmpty()){
			return null;
		}
		// Only the first matching group is used; its users come from
		// getAllCurrentDeptUsersByDeptIDs as full rows ordered by TURN.
		Row row = (Row) rows.get(0);
		String deptID = row.getString("GROUP_ID");
		List allDeptIDs = new ArrayList();
		allDeptIDs.add(deptID);		
		return this.getAllCurrentDeptUsersByDeptIDs(allDeptIDs);		
	}
	
	public String getBureauNameByGroupIDs(Collection groupIds)
			throws GeneralFailureException {
		// Only the first group in the collection is looked up; when the collection is empty or no
		// row matches, the default "HQ" is returned.
		String bureauCode = "HQ";
		String groupId = null;
		Iterator iter = groupIds != null ? groupIds.iterator() : null;
		if (iter != null && iter.hasNext()) {
			groupId = (String) iter.next();
			String sql = "select bureau from sec_groups where group_id=?";
			SecurityDelegate delegate = new SecurityDelegate();
			List<Value> parament = new ArrayList<Value>();
			parament.add(new StringValue(groupId));
			delegate.getDao().setPstmtValues(parament);
			List list = delegate.getDao().findRecords(sql);

			Row row = null;
			if (list != null && list.size() > 0) {
				row = (Row) list.get(0);
				try {
					// A row whose bureau column is null makes the method return null instead of
					// the default.
					bureauCode = row.getString("bureau");
				} catch (NoSuchColumnException ex) {
					if (LogUtil.isErrorEnabled()) {
						LogUtil.error(
								"SecurityUtil.getBureauNameByGroupIDs() error",
								ex);
					}
					throw new GeneralFailureException(ex);
				}
			}
		} // end iter!=null
		return bureauCode;
	}

	public String getStandBureauCodeByGroupIDs(Collection groupIds)
			throws GeneralFailureException {
		String bureauCode = this.getBureauNameByGroupIDs(groupIds);
		// Maps the codes "sj" and "qt" to "HQ" and upper-cases any other code, so "abc" becomes
		// "ABC" and "HQ" stays "HQ".
		if ("sj".equals(bureauCode)
				|| "qt".equals(bureauCode)) {
			bureauCode = "HQ";
		} else
			bureauCode = bureauCode.toUpperCase();
		return bureauCode;
	}

	public String getGroupIdByGroupName(String groupName)
			throws GeneralFailureException {
		// Group names are not assumed unique here: the first matching row wins, and null is
		// returned when none matches.
		String sql = "select group_id from sec_groups where group_name = ?";
		SecurityDelegate delegate = new UserDelegate();
		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(groupName));
		delegate.getDao().setPstmtValues(parament);
		List list = delegate.getDao().findRecords(sql);
		Row row = null;
		String groupId = null;
		if (list != null && list.size() > 0) {
			row = (Row) list.get(0);
			groupId = row.getString("group_id");
		}
		return groupId;
	}

	/**
	 * 根据组ID获取组名称
	 * 
	 * @param groupID
	 *            String
	 * @return String
	 * @throws GeneralFailureException
	 */
	public String getGroupNameByGroupID(String groupID)
			throws GeneralFailureException {
		return GroupInfoCache.getGroupNameById(groupID);
	}

	/**
	 * 
	 * @param groupID
	 * @return
	 * @throws GeneralFailureException
	 */
	public Collection getDirectUserIDsByGroupID(String groupID)
			throws GeneralFailureException {

		GroupDelegate delegate = new GroupDelegate();
		return delegate.getDirectUserIDsByGroupID(groupID);
	}

	/**
	 * 获取用户所有授权的组ID
	 * 
	 * @param userInfo
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getAllAuthedGroupIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {
		// Returns the directly authorised groups expanded with all their descendants, or the
		// direct list itself when the expansion comes back empty.
		Collection directAuthedGroupIDs = this
				.getDirectAuthedGroupIDsByUser(userInfo);
		if (LogUtil.isInfoEnabled()) {
			LogUtil.info(userInfo.getUserName() + ":直接授权的组= "
					+ directAuthedGroupIDs);
		}
		if (directAuthedGroupIDs == null || directAuthedGroupIDs.size() < 0) {
			return directAuthedGroupIDs;
		}
		Collection allChildGroupIDs = this
				.getAllChildGroupsByGroups(directAuthedGroupIDs);
		// getAllChildGroupsByGroups keeps the direct IDs at the front, so the expanded list
		// already includes them.
		if (allChildGroupIDs != null && allChildGroupIDs.size() > 0) {
			return allChildGroupIDs;
		}
		return directAuthedGroupIDs;
	}

	/**
	 * 获取用户所有授权的岗位ID
	 * 
	 * @param userInfo
	 *            UserInfo
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getAllAuthedPostIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {
		GroupDelegate groupDelegate = new GroupDelegate();
		// Authorised posts are those the group delegate reports for the user's direct departments;
		// no direct department or no post both give null.
		List recs = groupDelegate.getDirectDeptsByUserID(userInfo.getUserID());
		DataRecord rec = null;
		Iterator iterator = null;
		if (recs == null || recs.isEmpty()) {
			return null;
		}
		List groupIDs = new ArrayList();
		for (iterator = recs.iterator(); iterator.hasNext();) {
			rec = (DataRecord) iterator.next();
			groupIDs.add(rec.getString("GROUP_ID"));
		}
		Collection authedPosts = groupDelegate.getPostsByDeptIDs(groupIDs);
		List authedPostIDs = new ArrayList();
		if (authedPosts == null || authedPosts.isEmpty()) {
			return null;
		}
		Row row = null;
		for (iterator = authedPosts.iterator(); iterator.hasNext();) {
			row = (Row) iterator.next();
			authedPostIDs.add(row.getString("GROUP_ID"));
		}
		if (LogUtil.isInfoEnabled()) {
			LogUtil.info(userInfo.getUserName()
					+ ":用户所在部门拥有的岗位及岗位的子岗位= " + authedPostIDs);
		}
		return authedPostIDs;
	}

	/**
	 * 获取用户直接授权的组ID
	 * 
	 * @param userInfo
	 *            UserInfo
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getDirectAuthedGroupIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {
		List groupIDList = null;

		// System managers get the single-element list ["1"] at once; this check throws if the
		// user's permission list was not loaded.
		if (this.isUserSysManager(userInfo)) {
			groupIDList = new ArrayList(1);
			groupIDList.add("1");
			return groupIDList;
		}

		SecurityDataAccessDelegate daDelegate = new SecurityDataAccessDelegate();

		// Otherwise the allowed GROUP_ID values come from the user's row-level data-access
		// settings on the named control.
		groupIDList = daDelegate.getColumnDataAccessEnabledValuesByUser(
				"SEC_GROUPS_CTRL", "GROUP_ID",
				"ROW", userInfo);
		if (groupIDList == null || groupIDList.size() < 1) { // 支持多域多部门管理
			return null;

		} else {

			// The ALL_SCOPE marker yields ["1"] only for department managers; other users holding
			// it get null.
			if (groupIDList.contains("ALL_SCOPE")) { // 全部权限

				// TODO 完善,具有部门ALL权限,并不一定是部门管理员
				if (!this.isUserDepManager(userInfo)) {

					return null;
				}

				groupIDList = new ArrayList(1);
				groupIDList.add("1");
			}

			return groupIDList;
		}
	}

	/**
	 * 获取组ID及其子父集ID
	 * 
	 * @param userInfo
	 *            UserInfo
	 * @return Collection
	 * @throws GeneralFailureException
	 */
	public Collection getAuthRelatedGroupIDsByUser(UserInfo userInfo)
			throws GeneralFailureException {
		// Returns the direct authorised groups merged with all their descendants and ancestors, in
		// that order and without duplicates; the cast to List needs getDirectAuthedGroupIDsByUser
		// to return a List.
		List directAuthedGroupIDs = (List) this
				.getDirectAuthedGroupIDsByUser(userInfo);
		if (directAuthedGroupIDs == null || directAuthedGroupIDs.size() == 0) {
			return directAuthedGroupIDs;
		}
		List allChildGroupIDs = (List) this
				.getAllChildGroupsByGroups(directAuthedGroupIDs);
		List allParentGroupIDs = (List) this
				.getAllParentGroupsByGroups(directAuthedGroupIDs);
		Collection allAuthRelatedGroupIDs = new ArrayList();
		// Each distinctMerage call appends into the same list, so the first call copies the direct
		// IDs in and the later ones add only new IDs.
		allAuthRelatedGroupIDs = this.distinctMerage(directAuthedGroupIDs,
				allAuthRelatedGroupIDs);
		allAuthRelatedGroupIDs = this.distinctMerage(allChildGroupIDs,
				allAuthRelatedGroupIDs);
		allAuthRelatedGroupIDs = this.distinctMerage(allParentGroupIDs,
				allAuthRelatedGroupIDs);
		return allAuthRelatedGroupIDs;
	}

	/**
	 * Appends to dist, in place, each element of src that dist does not yet hold, and returns
	 * dist; a null dist is replaced by a new list, and an empty src returns dist unchanged, which
	 * may be null.
	 */
	public Collection distinctMerage(Collection src, Collection dist) {
		if (src == null || src.size() == 0) {
			return dist;
		}
		if (dist == null) {
			dist = new ArrayList(src.size());
		}
		// Iterating over an array copy keeps the loop stable even when src and dist are the same
		// collection.
		Object[] array = src.toArray();
		for (int i = 0; i < array.length; i++) {
			if (!dist.contains(array[i])) {
				dist.add(array[i]);
			}
		}
		return dist;
	}

	/**
	 * 判断用户是否为拥有域部门管理者权限
	 * 
	 * @param userInfo
	 *            UserInfo
	 * @return boolean
	 * @throws GeneralFailureException
	 */
	public boolean isUserDepManager(UserInfo userInfo)
			throws GeneralFailureException {
		// Requires the permission list to be loaded on the UserInfo and throws when it is null or
		// empty; isUserDepManager4NoPerm returns false in that case instead.
		List permList = userInfo.getUserPermList();
		if (permList == null || permList.size() == 0) {
			throw new GeneralFailureException("用户对象必须加载权限列表才可进行检查！");
		}
		return permList.contains(SecurityConstants.PERM_DEP_MANAGER);

	}

	public boolean isUserDepManager4NoPerm(UserInfo userInfo)
			throws GeneralFailureException {
		List permList = userInfo.getUserPermList();
		if (permList == null || permList.size() == 0) {
			return false;
		}
		return permList.contains(SecurityConstants.PERM_DEP_MANAGER);
	}

	/**
	 * 判断用户是否为系统管理员权限
	 * 
	 * @param userInfo
	 *            UserInfo
	 * @return boolean
	 * @throws GeneralFailureException
	 */
	public boolean isUserSysManager(UserInfo userInfo)
			throws GeneralFailureException {

		// Same contract as isUserDepManager, tested against the system-manager permission
		// constant.
		List permList = userInfo.getUserPermList();
		if (permList == null || permList.size() == 0) {
			throw new GeneralFailureException("用户对象必须加载权限列表才可进行检查！");
		}
		return permList.contains(SecurityConstants.PERM_SYS_MANAGER);

	}

	public boolean isUserSysManager4NoPerm(UserInfo userInfo)
			throws GeneralFailureException {

		List permList = userInfo.getUserPermList();
		if (permList == null || permList.size() == 0) {
			return false;
		}
		return permList.contains(SecurityConstants.PERM_SYS_MANAGER);
	}

	public List getBureau() throws GeneralFailureException {
		String sql = "select *  from sec_bureaus where valid='1'";
		SecurityDelegate delegate = new UserDelegate();
		List list = delegate.findRecords(sql);
		// Returns null rather than an empty list when no bureau row is marked valid.
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list;
		}
	}

	public List getAllPermissionCodeListByRoleName(String roleName)
			throws GeneralFailureException {
		List permCodeList = new ArrayList();
		List roleIdList = new ArrayList();
		RoleDelegate roleDe = new RoleDelegate();
		// A null or empty role ID for the name gives an empty list, not null.
		String id = roleDe.getRoleIdbyRoleName(roleName);
		if (id != null && !"".equals(id)) {
			roleIdList.add(id);
			// Expands the role to its child roles and then to the children of managed roles before
			// collecting permissions and their descendants.
			Collection roleList = roleDe.getAllChildRoleByRoles(roleIdList);
			roleList = roleDe.getChildRoleByManagedRoles(roleList);
			SecurityDelegate delegate = new SecurityDelegate();
			Collection c = this.getPermsByRoles(roleList);

			int splitCount = 1000;
			String sql = null;
			// Same 1000-per-chunk split as getPermCodesList4NonDevolveByUserID, here with DISTINCT
			// so each code appears once.
			if (c != null && c.size() > splitCount) {
				int total = c.size();
				int group = (total) / splitCount;
				int b = (total) % splitCount;
				group = (b > 0) ? (group + 1) : group;

				Collection[] cList = new ArrayList[group];

				Iterator iter = (c != null) ? c.iterator() : null;
				int i = 0;
				while (iter == null ? false : iter.hasNext()) {
					int temp = (i / splitCount);
					if (cList[temp] == null) {
						cList[temp] = new ArrayList();
					}
					cList[temp].add(iter.next());
					i++;
				}
				sql = "select distinct PERM_CODE from SEC_PERMISSIONS where 1 = 2 ";
				for (int j = 0; cList == null ? false : (j < cList.length); j++) {
					sql += " or PERM_ID IN (" + this.convert2Str(cList[j])
							+ ")";
				}
			} else {
				sql = "select distinct PERM_CODE from SEC_PERMISSIONS where PERM_ID IN ("
						+ this.convert2Str(c) + ")";
			}

			List permList = delegate.findRecords(sql);
			if (permList != null) {
				Iterator iter = permList.iterator();
				while (iter == null ? false : iter.hasNext()) {
					Row row = (Row) iter.next();
					permCodeList.add(row.getString("PERM_CODE"));
				}
			}
			return permCodeList;
		} else {
			return permCodeList;
		}
	}

	public String getDistFlagByGroupId(String groupId)
			throws GeneralFailureException {
		GroupDelegate groupDe = new GroupDelegate();
		return groupDe.getDistFlagByGroupId(groupId);
	}

	public String getTopParentGroupIdByGroupId(String groupId)
			throws GeneralFailureException {
		// Loads only relations whose parent is a personnel group, then walks upward from the given
		// group one parent at a time.
		SecurityDelegate delegate = new GroupGroupDelegate();
		List allgroups = delegate
				.findRecords("select r.parent_id, r.child_id from sec_group_rel r, sec_groups g where r.parent_id = g.group_id and g.type='人事'");
		String childId = groupId;
		// Returns the group just below the self-parented root: with A under B, B under R and R its
		// own parent, starting at A the walk returns B. A group with no parent row gives null.
		while (true) {
			String parentId = this.getParentGroupId(allgroups, childId);
			if (parentId == null) {
				return null;
			}
			// 顶级组的父组为其自身
			if (parentId.equals(childId)) {
				return groupId;
			}
			// groupId always trails childId by one step, holding the last group visited before the
			// current one.
			groupId = childId;
			childId = parentId;
		}
	}

	// 添加操作日志记录
	public void addOperationLog(String userId, String userName, String logType,
			String operateId, String operateName, String relObjectId,
			String relObjectName, String remark)
			throws GeneralFailureException {
		// Forwards every argument unchanged to the accredited-log delegate, which does the
		// storing.
		AccreditedLogDelegate accredit = new AccreditedLogDelegate();
		accredit.addOperationLog(userId, userName, logType, operateId,
				operateName, relObjectId, relObjectName, remark);
	}

	/**
	 * 方法说明：根据分局ID获取分局办文岗位。
	 * 
	 * @param groupId
	 * @return
	 * @throws GeneralFailureException
	 */
	public UserInfo getDeptBanwenUserByGroupId(String groupId)
			throws GeneralFailureException {
		SecurityDelegate relDelegate = new SecurityDelegate();
		UserDelegate userDelegate = new UserDelegate();

		List<Value> parament = new ArrayList<Value>();
		parament.add(new StringValue(groupId));
		relDelegate.getDao().setPstmtValues(parament);
		// Picks the first relation row flagged IS_BANWEN = 1 for the group, in TURN order, and
		// loads that user's UserInfo; null when no row is flagged.
		List relList = relDelegate.getDao()
				.findRecords("select * from SEC_USER_GROUP_REL where IS_BANWEN=1 and GROUP_ID=?"
						+ " order by TURN");
		Row relRow = null;
		if (relList != null && !relList.isEmpty()) {
			relRow = (Row) relList.get(0);
		} else {
			return null;
		}

		return userDelegate.getUserInfoByUserID(relRow.getString("USER_ID"));
	}

	/**
	 * 将sec_users记录对应的Row信息 转化为UserInfo实体类
	 * 
	 * @param row
	 * @return
	 */
	public UserInfo row2UserInfo(Row row) {
		if (row == null)
			return null;
		UserInfo userInfo = new UserInfo();
		userInfo.setUserID(row.getString("USER_ID"));
		userInfo.setHrUserID(row.getString("HR_USER_ID"));
		userInfo.setUserAccount(row.getString("ACCOUNT"));
		userInfo.setUserName(row.getString("USER_NAME"));
		userInfo.setNickName(row.getString("NICK_NAME"));
		userInfo.setOfficeTel(row.getString("OFFICE_PHONE"));
		String mobileTel = row.getString("MOBILE1");
		// MOBILE2 is used only when MOBILE1 is null or empty.
		if (TextUtil.isEmpty(mobileTel)) {
			mobileTel = row.getString("MOBILE2");
		}
		userInfo.setMobileTel(mobileTel);
		userInfo.setEmail(row.getString("EMAIL"));
		userInfo.setEmpNo(row.getString("EMP_EMPNO"));
		// The user is always marked valid, whatever the row's STATUS column holds, and the fields
		// not copied here stay at UserInfo's defaults.
		userInfo.setValid(true);
		return userInfo;
	}

	/**
	 * 根据层级关系，获取子组的父组ID
	 * 
	 * @param groupRel
	 *            List
	 * @param groupId
	 *            String
	 * @return String
	 */
	private String getParentGroupId(List groupRel, String groupId) {
		String parentId = null;
		String childId = null;
		Row row = null;
		// Returns the parent of the first relation row whose child matches, skipping rows with
		// null or empty child IDs, or null when no row matches.
		for (int i = 0; i < groupRel.size(); i++) {
			row = (Row) groupRel.get(i);
			parentId = row.getString("parent_id");
			childId = row.getString("child_id");
			if (childId == null || "".equals(childId))
				continue;

			if (childId.equals(groupId)) {
				return parentId;
			}
		}
		return null;
	}

    /**
     * Reports the LDAP authentication result as a boolean, logging the outcome; any exception is
     * logged and turned into false, so callers cannot tell an error from a rejected password.
     */
    public boolean loginLdap(String userAccount, String password) {
        try {
        	UserView userview = null;
			LDAPManager ldapmanager = new LDAPManager();
			userview = ldapmanager.getAuthenticator(userAccount, password);
			if (userview == null)
			{
				LogUtil.info(userAccount + "验证用户["+userAccount+"]失败.");
				return false;
			}
		
			LogUtil.info(userAccount + "验证用户["+userAccount+"]成功");
			return true;
			
        }
        catch (Exception e) {
        	LogUtil.info(userAccount + "验证用户["+userAccount+"]出错",e);
				return false;
        }
    }

    
	public static void main(String[] args) throws Exception
	{
		// Calls the private constructor directly, which is allowed inside the class, then prints
		// the first leader of a fixed group ID.
		SecurityUtil s = new SecurityUtil();
		String ss = s.getFirstLeaderIDsByGroupID("100480");
		System.out.println(ss);
		
		
	}

}
