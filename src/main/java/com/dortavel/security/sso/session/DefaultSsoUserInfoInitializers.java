/*
 * Builds a UserInfo for an account from the security tables. It reads the base columns from
 * SEC_USERS, then gathers the user's direct groups with every ancestor group, the HR group with
 * its bureau, and the user's permission codes. The constructor preloads three lookups (group
 * parent links, the role-to-permission map and the permission tree), so it must finish before any
 * lookup, and those lookups keep their loaded contents for the instance's life. Permissions come
 * from roles reached directly, through groups and through posts; they are expanded down the
 * permission tree to codes and then unioned with the permissions of users whose rights are
 * devolved to this user.
 */
package com.dortavel.security.sso.session;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.delegate.SecurityDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.delegate.UserPermissionDevolveDelegate;
import com.dortavel.security.entity.Bureau;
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

public class DefaultSsoUserInfoInitializers implements SsoUserInfoInitializers
{
	//数据访问器
	private SecurityDelegate secDelegate = null;

	//数据集定义
	private List allGroupsRel = null;
	/**
	 * Rows of PERM_ID, PERM_CODE and PARENT_ID for every permission, scanned in full once per
	 * permission when codes are resolved.
	 */
	private List allPermissionsRel = null;
	/**
	 * Role ID to list of permission IDs; it is null when SEC_ROLE_PERM_REL has no rows, in which
	 * case transact yields no permissions.
	 */
	private Map allRoleIDsAndPermIDsMap = null;

	/**
	 * 默认构造方法
	 * @throws GeneralFailureException
	 */
	public DefaultSsoUserInfoInitializers() throws GeneralFailureException {
		// The delegate must exist before the three loads below, since each of them queries through
		// it.
		secDelegate = new SecurityDelegate();
		allGroupsRel = getAllDeptsRel();
		allRoleIDsAndPermIDsMap = getAllRoleIDAndPermIDsMap();
		allPermissionsRel = getAllPermissions();
	}

	/**
	 * 根据某一员工的用户账号获取该员工的单点登录规定需要信息
	 * 根据用户账号查询用户基本信息完整;
	 * 用户账号肯定是唯一的;
	 * @param  userAccount String 用户账号
	 * @throws GeneralFailureException
	 * @return UserInfo
	 */
	@Override
	public UserInfo getUserInformation(String userAccount) throws GeneralFailureException {
		LogUtil.info("DefaultSsoUserInfoInitializers.getUserInformation start");
		// A null, empty or whitespace-only account returns null without querying the database.
		if (TextUtil.isEmpty(userAccount) || TextUtil.isEmpty(userAccount.trim())) {
			LogUtil.error("根据用户帐号获出用户信息出错！用户帐号为空");
			return null;
		}
		
		//根据用户账号查询用户基本信息
		UserInfo userInfo = getUserBaseInformation(userAccount);
		// No SEC_USERS row for the account also gives null, before any group or permission work.
		if (userInfo == null)
			return null;
		
		String userID = userInfo.getUserID();
		LogUtil.info("用户[" + userInfo.getUserName() + "]id: " + userID);

		//用户的直属机构查询
		List userDirectAssociatedGroups = getDirectAssociatedDepts(userID);
		LogUtil.info("用户[" + userInfo.getUserName() + "]直属组织: "+TextUtil.convert2Str(userDirectAssociatedGroups));
		// userAllAssociatedGroups - 用户所属机构 ID 集合
		List userAllAssociatedGroups = (List)getUserAssociatedDepts(userDirectAssociatedGroups);
		userInfo.setRelGroups(userAllAssociatedGroups);
		LogUtil.info("用户[" + userInfo.getUserName() + "]所属组织: "+TextUtil.convert2Str(userAllAssociatedGroups));

		String groupID = "";

		// Only the first direct group of type 人事 supplies the organ and bureau; 业务 groups count
		// toward relGroups and permissions but not toward these fields.
		Row userGroupRel = getUserHrGroupRelInfo(userDirectAssociatedGroups);
		if(userGroupRel != null){
			groupID = userGroupRel.getString("GROUP_ID");
			userInfo.setOrganID(groupID);
			userInfo.setOrganName(userGroupRel.getString("GROUP_NAME"));
			//判断是否该用户是所属组织的领导
			if("1".equals(userGroupRel.getString("IS_LEADER"))){
				userInfo.setOrganLeader(true);
			}
			//根据groupID查询出该用户所属的组织信息
			Bureau bureau = SecurityServiceFactory.getDepartmentService().getBureauByDeptID(groupID);
			// The bureau code is looked up by the HR group's ID, so a user without a 人事 group gets
			// no relBureau.
			String relBureau_temp = bureau.getBureauCode();
			userInfo.setRelBureau(relBureau_temp);
		}

		// The direct group rows are passed on so that the permission path reuses them instead of
		// querying V_USER_GROUP_REL again.
		List userPermList = getPermCodesListWithDevolve(userID, userDirectAssociatedGroups);   // 用户拥有的权限（含老权限、权限代转信息合并权限）
		LogUtil.info("用户[" + userInfo.getUserName() + "]拥有的权限: "+TextUtil.convert2Str(userPermList));
		userInfo.setUserPermList(userPermList);
		LogUtil.info("DefaultSsoUserInfoInitializers.getUserInformation end");
		return userInfo;
	}

	/**
	 * 获取用户拥有的权限权限（含老权限、权限代转信息合并权限）
	 * @param userID String 用户标识
	 * @return List
	 */
	private List getPermCodesListWithDevolve(String userID, List userDirectAssociatedGroups) throws GeneralFailureException {
		
		//取用户所属的组织机构集合
		Collection groups = getUserAssociatedDepts(userDirectAssociatedGroups);
		
		//老权限
		List userPermList = getPermCodesListWithoutDevolve(userID, groups);
		
		//用户代转的信息集合
		UserPermissionDevolveDelegate userPermDevolveDelegate = new UserPermissionDevolveDelegate();
		// IDs of other users whose permissions are devolved to this user; null or empty means the
		// user keeps only their own permissions.
		List devoleUserIDs = userPermDevolveDelegate.getDevolveUserIDs(userID);

		//如果有代转信息
		if (devoleUserIDs != null && !devoleUserIDs.isEmpty()) {
			
			//合并多个人权限的并集 
			List devolePermCodes = mergerUsersPermissions(devoleUserIDs);

			//老权限与代转权限合并
			userPermList = SecurityUtil.getInstance().mergerUsersPermissions(userPermList, devolePermCodes);
			
		}
		
		return userPermList;
	}

	/**
	 * 获取用户拥有的权限权限（老权限）
	 * @param userID String 用户标识
	 * @return List
	 */
	private List getPermCodesListWithoutDevolve(String userID) throws GeneralFailureException {
		
		//取用户直属机构集合
		List userDirectAssociatedGroups = getDirectAssociatedDepts(userID);
		//取用户所属的组织机构集合
		Collection groups = getUserAssociatedDepts(userDirectAssociatedGroups);
		//获取权限
		return getPermCodesListWithoutDevolve(userID, groups);
	}

	/**
	 *  合并多个人权限的并集
	 * @param userIDs List 用户标识
	 * @return List
	 * @throws GeneralFailureException
	 */
	private List mergerUsersPermissions(List userIDs) throws GeneralFailureException {
		
		// Null or empty input returns null; the only caller reaches here with a non-empty list.
		if (userIDs == null || userIDs.isEmpty())
			return null;
			
		int size = userIDs.size();
		String anUserID = (String) userIDs.get(0);
		//取第一个用户老权限
		List anUserPerms = getPermCodesListWithoutDevolve(anUserID);
		
		// With a single ID, that user's list is returned as is, without the deduplication below;
		// from two IDs on, each user's own permissions are merged in turn.
		if (size >= 2) {
			
			String theOtherUserID = (String) userIDs.get(1);
			//取第二个用户老权限
			List theOtherUserPerms = getPermCodesListWithoutDevolve(theOtherUserID);
			//合并第二个权限
			anUserPerms = SecurityUtil.getInstance().mergerUsersPermissions(anUserPerms, theOtherUserPerms);
			
			// IDs from the third onward are skipped when empty; the first two are used as given.
			for (int i=2; i<userIDs.size(); i++) {

				theOtherUserID = (String) userIDs.get(i);
				if (TextUtil.isEmpty(theOtherUserID))
					continue;
				//取下一个用户老权限
				theOtherUserPerms = getPermCodesListWithoutDevolve(theOtherUserID);
				//合并下一个权限
				anUserPerms = SecurityUtil.getInstance().mergerUsersPermissions(anUserPerms, theOtherUserPerms);
				
			}

			// An empty union returns null rather than an empty list.
			if (anUserPerms == null || anUserPerms.isEmpty())
				return null;

			// Passing the codes through a HashSet drops duplicates but loses their order.
			Set   set=new   HashSet(anUserPerms);      
			anUserPerms=new   ArrayList(set);
			
		}
		
		return anUserPerms;
	}
	/**
	 * 根据用户账号查询用户基本信息完整;
	 * 用户账号肯定是唯一的;
	 * @param userAccount
	 *            用户账号
	 * @return 用户的信息集
	 * @throws GeneralFailureException
	 *             出现一般性错误
	 */
	private UserInfo getUserBaseInformation(String userAccount)throws GeneralFailureException {

		//构造sql语句（账号中的单引号转义）
		StringBuffer sql = new StringBuffer("SELECT U.USER_ID, U.HR_USER_ID, U.ACCOUNT, U.PASSWORD, ");
			sql.append("U.USER_NAME, U.NICK_NAME, U.GENDER, U.OFFICE_PHONE, U.HOME_PHONE, ");
			sql.append("U.MOBILE1, U.Mobile2, U.FAX,U.EMAIL, U.REMARK, U.MOBILE_TYPE, U.IM_ACCOUNT,");
			sql.append("U.IS_ADDRESSLIST_USER, U.EMP_EMPNO, U.IS_GIS FROM SEC_USERS U WHERE ACCOUNT = '");
			// Single quotes in the account are doubled so the value stays inside the SQL string
			// literal, e.g. a'b becomes a''b.
			sql.append(userAccount.replace("'", "''"));
			sql.append("'");

		//查询数据
		Row userRow = secDelegate.getDao().findFirstRecord(sql.toString());
		if (userRow == null)
			return null;

		//创建并填充UserInfo
		UserInfo userInfo = new UserInfo();
		// The account stored is the argument passed in, not the ACCOUNT column; only the fields
		// set below are copied into UserInfo.
		userInfo.setUserAccount(userAccount);
		userInfo.setUserID(userRow.getString("USER_ID"));
		userInfo.setUserName(userRow.getString("USER_NAME"));
		userInfo.setNickName(userRow.getString("NICK_NAME"));
		userInfo.setMobileTel(userRow.getString("MOBILE1"));
		userInfo.setOfficeTel(userRow.getString("OFFICE_PHONE"));
		userInfo.setEmail(userRow.getString("EMAIL"));
		userInfo.setHrUserID(userRow.getString("HR_USER_ID"));
		userInfo.setImAccount(userRow.getString("IM_ACCOUNT"));
		return userInfo;
	}

	/**
	 * 用于获取指定用户的权限列表，注意：不考虑用户的有效性
	 * @param userID String
	 * @return List
	 */
	private List getPermCodesListWithoutDevolve(String userID, Collection groups) throws GeneralFailureException {
		Collection roleSet = getRoles(userID, groups);
		// Role IDs become permission IDs; the list can repeat an ID when two roles share it, and
		// that permission's code is then added once per repeat.
		List perms = transact((ArrayList) roleSet, allRoleIDsAndPermIDsMap);
		List codeList = new ArrayList();
		if (perms != null) {

			// perms grows inside this loop: each row whose PARENT_ID matches the current
			// permission appends its PERM_ID, so the whole subtree is walked. Example: perms [10]
			// and a row (PERM_ID 11, PARENT_ID 10) give [10, 11], and 11's code and children are
			// picked up when j reaches 1.
			for (int j = 0; j < perms.size(); j++) {
				String permID = (String) perms.get(j);
				for (int i = 0; i < allPermissionsRel.size(); i++) {
					Row row = (Row) allPermissionsRel.get(i);
					try {
						String parentID = row.getString("PARENT_ID");
						String anotherPermID = row.getString("PERM_ID");
						if (permID.equals(anotherPermID))
							codeList.add(row.getString("PERM_CODE"));
						if (permID.equals(parentID) &&
								!perms.contains(anotherPermID))
							perms.add(anotherPermID);
					}
					catch (Exception ex) {
						// Any error while reading a row is wrapped, so callers only see
						// GeneralFailureException.
						throw new GeneralFailureException(ex);
					}
				}
			}
		}
		return codeList;
	}

	/**
	 * 获取权限列表
	 * @return List
	 */
	private List getAllPermissions() throws GeneralFailureException {
		String sql =
			"SELECT PERM_ID, PERM_CODE, PARENT_ID FROM SEC_PERMISSIONS";
		List perms = secDelegate.findRecords(sql);
		return perms;
	}

	/**
	 * 综合用户直接关联的和用户所属的组织机构所关联的所有角色合并成一个角色List
	 * @param userID String --- 用户标识
	 * @param groups Collection --- 用户所属的所有组织机构集合
	 * @return Collection --- 角色的标识集合
	 */
	private Collection getRoles(String userID, Collection groups) throws GeneralFailureException {
		//取用户直接关联的角色
		Collection userDirectAssociatedRoles = getDirectRoles(userID);
		//取用户所属的组织机构所关联的角色
		Collection groupAssociatedRoles = getGroupsAssociatedRoles(groups);
		//将上述两个角色合并,相同的只记录一个
		Collection userAssociatedRoles = mergeRoles(userDirectAssociatedRoles,
				groupAssociatedRoles);
		//合并用户岗位所关联的角色
		Collection userDirectAssociatedPosts = getPostIDsByUserID(userID);
		// Post IDs are looked up in the same group-to-role map as departments, so a post gains
		// roles only through SEC_GROUP_ROLE_REL entries keyed by its ID.
		Collection postAssociatedRoles = getGroupsAssociatedRoles(userDirectAssociatedPosts);
		// When the first collection is non-empty, mergeRoles appends to it, so the collection
		// returned by getDirectRoles is extended in place and returned.
		userAssociatedRoles = mergeRoles(userAssociatedRoles, postAssociatedRoles);
		return userAssociatedRoles;
	}

	private Collection getPostIDsByUserID(String userID) throws GeneralFailureException {
		UserDelegate userDelegate = new UserDelegate();
		return userDelegate.getPostIDsByUserID(userID);
	}
	/**
	 * 获取用户直接关联的角色
	 * @param userID String --- 用户标识
	 * @return Collection --- 角色集合
	 */
	private Collection getDirectRoles(String userID) throws GeneralFailureException {
		StringBuffer sql = new StringBuffer("SELECT DISTINCT ROLE_ID FROM SEC_USER_ROLE_REL WHERE USER_ID = ");
		sql.append(userID);
		SecurityDelegate delegate = new SecurityDelegate();
		return delegate.getRecordIDS(sql.toString());
	}

	/**
	 * 所属某用户的组织机构集合
	 * @param userDirectAssociatedGroups List --- 用户直属的组织机构记录
	 * @return Collection --- 部门标识集合
	 */
	private Collection getUserAssociatedDepts(List userDirectAssociatedGroups) throws GeneralFailureException {
		//取用户的直属组织机构
		Collection directDeptIDs = this.getDirectAssociatedGroupIDs(userDirectAssociatedGroups);
		//取用户隶属的所有组织机构
		Collection allAssociatedDeptIDs = getUserAssociatedAllDepts(directDeptIDs);
		return allAssociatedDeptIDs;
	}

	/**
	 * 用户直属的组织机构
	 * @param userID String --- 用户标识
	 * @return List --- 组织机构集合
	 */
	private List getDirectAssociatedDepts(String userID) throws GeneralFailureException {
		StringBuffer sql = new StringBuffer("SELECT GROUP_ID, GROUP_NAME, IS_LEADER, TYPE FROM V_USER_GROUP_REL WHERE USER_ID=");
		sql.append(userID);
		// Only 人事 and 业务 rows are kept; both kinds feed the group closure and permissions, while
		// getUserHrGroupRelInfo chooses among them by TYPE.
		sql.append(" AND (TYPE='人事' OR TYPE='业务')");
		List directDepartments = secDelegate.findRecords(sql.toString());
		return directDepartments;
	}

	/**
	 * 取用户直属组织机构的GroupID组成的集合
	 * @param userDirectAssociatedGroups List
	 * @return Collection
	 */
	private Collection getDirectAssociatedGroupIDs(List userDirectAssociatedGroups) throws GeneralFailureException {
		List userRelGroupIDs = new ArrayList();
		if (userDirectAssociatedGroups != null) {
			for (int i = 0; i < userDirectAssociatedGroups.size(); i++) {
				Row row = (Row) userDirectAssociatedGroups.get(i);
				userRelGroupIDs.add(row.getString("GROUP_ID"));
			}
		}
		return userRelGroupIDs;
	}
	/**
	 * 取用户所属的所有组织机构
	 * @param directGroups Collection --- 用户直属的组织机构
	 * @return Collection --- 用户所属的所有组织机构集合
	 */
	private Collection getUserAssociatedAllDepts(Collection directGroups) throws GeneralFailureException {
		// Null or empty input is returned as given rather than replaced by a new list.
		if (directGroups == null || directGroups.isEmpty())
			return directGroups;
		// A copy is extended, so the caller's collection is not changed.
		Collection groups = new ArrayList(directGroups);
		//逐级向上追加父组织机构
		for (int j = 0; j < groups.size(); j++) {
			String child_id = (String) ( (ArrayList) groups).get(j);
			for (int i = 0; i < allGroupsRel.size(); i++) {
				try {
					Row row = (Row) allGroupsRel.get(i);
					// Columns are read by position, so these reads depend on PARENT_ID and
					// CHILD_ID keeping their order in the query in getAllDeptsRel.
					String parent = row.getString(1);
					String child = row.getString(2);
					// The contains check keeps each ancestor once, which also ends the walk if the
					// link table contains a cycle.
					if (child_id.equals(child) && !groups.contains(parent))
						groups.add(parent);
				}
				catch (Exception ex) {
					throw new GeneralFailureException(ex);
				}
			}
		}
		return groups;
	}

	/**
	 * 获取所有的组织机构关联表数据[系统维护]
	 * @return List
	 */
	private List getAllDeptsRel() throws GeneralFailureException {
		StringBuffer sql = new StringBuffer("SELECT REL.PARENT_ID, REL.CHILD_ID, G.GROUP_NAME, G.TYPE FROM SEC_GROUP_REL REL, ");
		// Only links whose child group is 人事 or 业务 are loaded, so ancestors are reached only
		// through such children.
		sql.append("SEC_GROUPS G WHERE REL.CHILD_ID = G.GROUP_ID AND (G.TYPE='人事' OR G.TYPE='业务')");
		List allgroups = secDelegate.findRecords(sql.toString());
		return allgroups;
	}

	/**
	 * 取用户所属部门所关联的角色
	 * @param groups Collection --- 用户所属部门
	 * @return Collection --- 关联角色的集合
	 */
	private Collection getGroupsAssociatedRoles(Collection groups) throws GeneralFailureException {
		//取所有 部门--角色 关联记录（map<departmentID, Collection<roleIDs>>）
		Map map = getAllGroupIDAndRoleIDsMap();
		//取部门所关联的角色
		return transact( (ArrayList) groups, map);
	}

	/**
	 * 以list中的各项为键从map中取出值列表并合并
	 * @param list
	 *            List
	 * @param map
	 *            Map
	 */
	private List transact(List list, Map map) {
		List retList = new ArrayList();
		// A null or empty key list or map gives an empty list, never null.
		if ((list == null || list.isEmpty()) || (map == null || map.isEmpty()))
			return retList;
		List tempList = null;
		// Each key's values are appended in key order and duplicates are kept: keys [g1, g2] with
		// g1→[r1, r2] and g2→[r2] give [r1, r2, r2].
		for (int i = 0; i < list.size(); i++) {
			tempList = null;
			String key = (String) list.get(i);
			// The cast depends on rowsList2Map building each value as an ArrayList.
			tempList = (ArrayList) map.get(key);
			if (tempList != null && !tempList.isEmpty())
				retList.addAll(tempList);
		}
		return retList;
	}

	/**
	 * 取所有组是和角色的关联关系map
	 * @return Map
	 */
	private Map getAllGroupIDAndRoleIDsMap() throws GeneralFailureException {
		String sql = "SELECT DISTINCT GROUP_ID,ROLE_ID FROM SEC_GROUP_ROLE_REL";
		List groupIDAndRoleID = this.secDelegate.findRecords(sql);
		Map map = rowsList2Map(groupIDAndRoleID, "GROUP_ID", "ROLE_ID");
		return map;

	}

	/**
	 * 将“group_id”作为key，“role_id”作为value的记录，以map方式输出
	 * @param list
	 *            List
	 * @param KeyIdentifier
	 *            String
	 * @param ValueIdentifier
	 *            String
	 * @return Map
	 */
	private Map rowsList2Map(List list, String KeyIdentifier,
			String ValueIdentifier) {

		// No rows gives a null map rather than an empty one; transact treats both the same way.
		if (list == null || list.isEmpty())
			return null;

		Map map = new HashMap();

		List keyList = new ArrayList();
		List valueList = null;
		String key = null;
		String value = null;

		for (int i = 0; i < list.size(); i++) {

			Row row = (Row) list.get(i);
			key = row.getString(KeyIdentifier);

			// keyList records keys already seen, so that later rows with the same key add their
			// values to the list already in the map.
			if (!keyList.contains(key)) {
				keyList.add(key);
				valueList = new ArrayList();
			}
			else {
				valueList = (List) map.get(key);
			}

			value = row.getString(ValueIdentifier);
			// Empty values are skipped, so a key can map to an empty list.
			if (!TextUtil.isEmpty(value))
				valueList.add(value);

			// Rows with an empty key are not stored in the map.
			if (!TextUtil.isEmpty(key))
				map.put(key, valueList);

		}

		return map;
	}

	/**
	 * 合并两个角色集到一个角色集中
	 * @param userDirectAssociatedRoles Collection
	 * @param groupAssociatedRoles Collection
	 * @return Collection
	 */
	private Collection mergeRoles(Collection userDirectAssociatedRoles,
			Collection groupAssociatedRoles) {
		Collection userAssociatedRoles;
		// A non-empty first collection is reused and appended to, so the caller's collection
		// changes; otherwise a new list is built.
		if (userDirectAssociatedRoles != null &&
				!userDirectAssociatedRoles.isEmpty())
			userAssociatedRoles = userDirectAssociatedRoles;
		else
			userAssociatedRoles = new ArrayList();
		if (groupAssociatedRoles != null && !groupAssociatedRoles.isEmpty()) {
			Iterator iter = groupAssociatedRoles.iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				// The contains check keeps each role once: [r1, r2] merged with [r2, r3] gives
				// [r1, r2, r3].
				if (!userAssociatedRoles.contains(item))
					userAssociatedRoles.add(item);
			}
		}
		return userAssociatedRoles;
	}

	/**
	 * 取角色与权限的所有关联关系map
	 * @return Map
	 */
	private Map getAllRoleIDAndPermIDsMap() throws GeneralFailureException {
		String sql = "SELECT ROLE_ID,PERM_ID FROM SEC_ROLE_PERM_REL";
		List groupIDAndRoleID = this.secDelegate.findRecords(sql);
		// Permission IDs are grouped under their role ID, producing the map that
		// getPermCodesListWithoutDevolve expands through transact.
		Map map = rowsList2Map(groupIDAndRoleID,"ROLE_ID","PERM_ID");
		return map;

	}

	/**
	 * 取用户直属组织机构中类型为“人事”的第一条记录
	 * @param userDirectAssociatedGroups List --- 用户直属的组织机构记录
	 * @return Row --- 没有时返回null
	 */
	private Row getUserHrGroupRelInfo(List userDirectAssociatedGroups) {
		Row retRow = null;
		if (userDirectAssociatedGroups == null || userDirectAssociatedGroups.isEmpty())
			return retRow;
		for (int i = 0; i < userDirectAssociatedGroups.size(); i++) {
			Row row = (Row) userDirectAssociatedGroups.get(i);
			// Returns the first matching row in query order; a null or empty list, or one with no
			// 人事 row, gives null, which leaves organ and bureau unset in getUserInformation.
			if ("人事".equals(row.getString("TYPE"))) {
				retRow = row;
				return retRow;
			}
		}
		return retRow;
	}
	
}
