/*
 * Validates and stores user registrations, edits and deletions, links users to groups and business
 * units, and builds group trees for a business administrator. Persistence goes through the shared
 * userDelegate, either through its own methods or through SQL text run on its DAO. Most public
 * methods return a map whose resultCode is "0000" on success or a 1000–1014 code on failure, and
 * they stop at the first failing check. getGroupsByBusAdmin chains the private helpers in this
 * order: queryBusIdsByUserId, getAllBusIds (which recurses through getChildId), genBusIdsByUserId,
 * queryBusGroupRelsByBusIds and createTreeFromGroup.
 */
package com.dortavel.security.register;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.ConvertUtil;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.delegate.UserGroupDelegate;
import com.dortavel.security.ext.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:用户注册相关的业务逻辑类
 * </p>
 * 
 */
public class UserRegisterService implements IUserRegisterService {

	private static final long serialVersionUID = -2690386736452912248L;

	/**
	 * Factory used by the field initializer below, so each service instance gets its own
	 * UserDelegate.
	 */
	static UserDelegate getDelegate() {
        return new UserDelegate();
    }
	
	UserDelegate userDelegate = getDelegate();
	/**
	 * 注册用户
	 * @param mapParam
	 * @throws GeneralFailureException
	 */
	@Override
	public Map<String, Object> createLoginRegister(Map mapParam) throws GeneralFailureException {
		
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> rowTemp = new HashMap<String, Object>();
		
		map = initCheck(mapParam);
		
		// Only a full pass of initCheck ("0000") creates the user. Otherwise the returned map
		// holds the failing code and an empty "row".
		if (map.get("resultCode").equals("0000")) {
			DataRecord rec = ConvertUtil.mapToRec(mapParam);
			// is_outside_user is set to "1" only when the key is absent, so a value the caller
			// supplies is kept.
			if (!rec.getThisMap().containsKey("is_outside_user")) {
				rec.setString("is_outside_user", "1");
			}
			rec = (DataRecord) userDelegate.createLoginRegister(rec);
			rowTemp = ConvertUtil.recToMap(rec);
		}
		
		map.put("row", rowTemp);
		
		return map;
	}

	@Override
	public Map<String, Object> editLoginRegister(Map mapParam) throws GeneralFailureException {
		
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> rowTemp = new HashMap<String, Object>();
		
		// user_id from the request is passed into the uniqueness checks, unlike the create path,
		// where it is normally absent.
		map = initCheck(mapParam);
		
		if (map.get("resultCode").equals("0000")) {
			DataRecord rec = ConvertUtil.mapToRec(mapParam);
			rec = (DataRecord) userDelegate.editLoginRegister(rec);
			rowTemp = ConvertUtil.recToMap(rec);
		}
		
		map.put("row", rowTemp);

		return map;
	}

	@Override
	public int deleteLoginRegister(Map mapParam) throws GeneralFailureException {
		// Reads the upper-case key "USER_ID", unlike the lower-case keys used elsewhere. A missing
		// key passes null to the delegate.
		String pkValue = (String) mapParam.get("USER_ID");
		return userDelegate.deleteLoginRegister(pkValue);
	}

	@Override
	public Map<String, Object> getGroupsByBusAdmin(String userId) throws GeneralFailureException {
		Map<String, Object> map = new HashMap<>();
		
		// An empty id returns code 1011 before any SQL is built, which keeps escapeSql from
		// receiving null.
		if (StringUtils.isEmpty(userId)) {
			map.put("resultCode", "1011");
			map.put("resultText", "用户ID为空");
			return map;
		}
		
		// 通过用户ID查询业务ID
		String busIds = queryBusIdsByUserId(userId);
		
		List<String> result = getAllBusIds(busIds);

		// When the user has no active business, the list is empty and this yields "0", so the IN
		// clause below still parses.
		String businessIds = genBusIdsByUserId(result);
		
		// 汇总各业务关联组织的树节点
		List<Row> rootRows = new ArrayList<Row>();
		List<Row> rowlist = queryBusGroupRelsByBusIds(businessIds);
		for (int i = 0; i < rowlist.size(); i++) {
			// Each related group expands into its own subtree. Rows from overlapping subtrees are
			// appended again, not merged.
			List<Row> rows = createTreeFromGroup(rowlist.get(i).getString("GROUP_ID"));
			rootRows.addAll(rows);
		}
		
		map.put("rows", ConvertUtil.rowListToMapList(rootRows));
		
		return map;
	}

	@Override
	public Map<String, Object> setUserGroupRel(Map mapParam) throws GeneralFailureException {
		Map<String, Object> map = new HashMap<>();
		DataRecord rec = ConvertUtil.mapToRec(mapParam);
		
		String userId = (String) mapParam.get("user_id");
		String groupId = (String) mapParam.get("group_id");
		String userBusId = (String) mapParam.get("user_bus_id");
		
		if (StringUtils.isEmpty(userId)) {
			map.put("resultCode", "1011");
			map.put("resultText", "用户ID为空");
			return map;
		}
		
		if (StringUtils.isEmpty(groupId)) {
			map.put("resultCode", "1012");
			map.put("resultText", "组织ID为空");
			return map;
		}
		
		if (StringUtils.isEmpty(userBusId)) {
			map.put("resultCode", "1013");
			map.put("resultText", "分级管理员用户ID为空");
			return map;
		}
		
		// 判断userId是否存在
		try {
			// An exception from the lookup is reported the same way as a missing user: code 1008.
			UserInfo userInfo = userDelegate.getUserInfoByUserID(userId);
			if (userInfo == null) {
				map.put("resultCode", "1008");
				map.put("resultText", "用户不存在");
				return map;
			}
		} catch (GeneralFailureException e) {
			map.put("resultCode", "1008");
			map.put("resultText", "用户不存在");
			return map;
		}
		
		// 判断GroupId是否存在
		GroupDelegate groupDelegate = new GroupDelegate();
		Row groupRow = groupDelegate.getGroupByGroupID(groupId);
		if (groupRow == null) {
			map.put("resultCode", "1008");
			map.put("resultText", "用户不存在");
			return map;
		}
		
		// 查询分级管理员的业务ID
		String businessId = "";
		// Only the first matching row is read, so only one business_id of the administrator is
		// used for the insert further down.
		String sql = "select business_id from T_PLAT_AUTH_USER_BUS_REL where user_id = '" + escapeSql(userBusId) + "'";
		Row row = userDelegate.getDao().findFirstRecord(sql);
		if (row == null) {
			map.put("resultCode", "1010");
			map.put("resultText", "分级管理员不存在");
			return map;
		} else {
			businessId = row.getString("business_id");
		}
		
		// 创建用户与组织的关系
		DataRecord userGroupRec = new DataRecord();
		userGroupRec.setString("USER_ID", userId);
		userGroupRec.setString("GROUP_ID", groupId);
		userGroupRec.setString("TYPE", "人事");
		UserGroupDelegate userGroupDelegate = new UserGroupDelegate();
		// The user–group relation of type "人事" is written before the count query. The new user is
		// therefore already a member of the group when counting.
		userGroupDelegate.create(userGroupRec);
		
		// 统计该组织下已归属于管理员业务的用户数
		sql = "select count(1) from t_plat_auth_bus_user_rel where business_id in " +
				"(select business_id from T_PLAT_AUTH_USER_BUS_REL where user_id = '" + escapeSql(userBusId) +"') " +
						"and user_id in (select user_id from sec_user_group_rel where group_id = '" + escapeSql(groupId) + "')";
		// Counts business–user links between the administrator's businesses and members of this
		// group. getSingleColValue returns text, and parseInt throws on a null or non-numeric
		// value.
		int count = Integer.parseInt(userDelegate.getDao().getSingleColValue(sql));
		if (count > 0) {
			// 获取business_user_rel_id主键
			sql = "select seq_T_PLAT_AUTH_BUS_USER_REL.nextval from dual";
			String busUserId = userDelegate.getDao().getColValue(sql);
			// 将id赋予新用户
			DataRecord busUserRec = new DataRecord();
			busUserRec.setString("BUS_USER_ID", busUserId);
			busUserRec.setString("BUSINESS_ID", businessId);
			busUserRec.setString("USER_ID", userId);
			
			userDelegate.getDao().create(busUserRec, "T_PLAT_AUTH_BUS_USER_REL", "BUS_USER_ID");
		}
		
		// On success this returns the request fields converted back to a map, with no resultCode
		// entry.
		return ConvertUtil.recToMap(rec);
	}
	
	@Override
	public Map<String, Object> queryUserInfo(Map mapParam) throws GeneralFailureException {
		Map<String, Object> map = new HashMap<String, Object>();
		String account = (String) mapParam.get("account");
		String mobileTel = (String) mapParam.get("mobile");
		String idNo = (String) mapParam.get("id_no");
		// At least one of account, mobile or id_no must be non-empty, otherwise code 1009 is
		// returned.
		if(StringUtils.isEmpty(account) && StringUtils.isEmpty(mobileTel) && StringUtils.isEmpty(idNo)){
			map.put("resultCode", "1009");
			map.put("resultText", "查询用户信息入数不能为空，至少传入账号、电话号码、身份证号中的一个。");
			return map;
		}
		// "1 = 1" lets every filter be appended as " and ...". With account a1 and mobile 138, for
		// example, the text ends "where 1 = 1 and account = 'a1' and mobile1 = '138'". This method
		// reads the key "mobile", not "mobile1".
		String sql = "select * from sec_users where 1 = 1";
		if(!StringUtils.isEmpty(account)){
			sql+=" and account = '" + escapeSql(account)+"'";
		}
		if(!StringUtils.isEmpty(mobileTel)){
			sql+=" and mobile1 = '" + escapeSql(mobileTel)+"'";
		}
		if(!StringUtils.isEmpty(idNo)){
			sql+=" and id_no = '" + escapeSql(idNo)+"'";
		}
		List<Row> rows = userDelegate.findRecords(sql);
		map.put("rows", ConvertUtil.rowListToMapList(rows));
		return map;
	}

	@Override
	public Map<String, Object> additionalInfo(Map mapParam) throws GeneralFailureException {
		Map<String, Object> map = new HashMap<>();
		String account = (String) mapParam.get("account");
		
		if (StringUtils.isEmpty(account)) {
			map.put("resultCode", "1014");
			map.put("resultText", "账号为空");
			return map;
		}
		
		String sql = "select user_id, id_no, mobile1 from sec_users where account = '" + escapeSql(account) + "'";
		
		// A missing account returns 1008 before any field is changed.
		Row row = userDelegate.getDao().findFirstRecord(sql);
		if (row == null) {
			map.put("resultCode", "1008");
			map.put("resultText", "用户不存在");
			return map;
		}
		
		String idNo = (String) mapParam.get("id_no");
		// id_no and mobile1 are only filled in when the stored value is empty. Existing values are
		// never overwritten.
		if (!StringUtils.isEmpty(idNo)) {
			if (StringUtils.isEmpty(row.getString("id_no"))) {
				row.setString("ID_NO", idNo);
			}
		}
		
		String mobile1 = (String) mapParam.get("mobile1");
		if (!StringUtils.isEmpty(mobile1)) {
			if (StringUtils.isEmpty(row.getString("mobile1"))) {
				row.setString("MOBILE1", mobile1);
			}
		}

		// The update runs even when neither field changed.
		userDelegate.getDao().update(row.toDataRecord());
		
		map.put("resultCode", "0000");
		map.put("resultText", "OK");
		return map;
	}

	@Override
	public Map<String, Object> registerUser4Mobile(Map mapParam) throws GeneralFailureException {
		
		Map<String, Object> map = new HashMap<>();
		
		String real_name = (String) mapParam.get("real_name");
		String idNo = (String) mapParam.get("id_no");
		String mobile1 = (String) mapParam.get("mobile1");
		
		// 电话号码为空
		if (StringUtils.isEmpty(mobile1)) {
			map.put("resultCode", "1002");
			map.put("resultText", "手机号码为空");
			return map;
		}
		
		// 电话号码存在
		if (userDelegate.checkMobilTelUniqe(mobile1, null)) {
			map.put("resultCode", "1003");
			map.put("resultText", "手机号码已存在");
			return map;
		}
		
		// 电话号码格式不正确
		if (!UserRegisterUtils.isValidatedTel(mobile1)) {
			map.put("resultCode", "1004");
			map.put("resultText", "手机号码格式不正确");
			return map;
		}
		
		// 用户名为空
		if (StringUtils.isEmpty(real_name)) {
			map.put("resultCode", "1000");
			map.put("resultText", "用户名为空");
			return map;
		}
		
		// 身份证为空
		if (StringUtils.isEmpty(idNo)) {
			map.put("resultCode", "1005");
			map.put("resultText", "身份证为空");
			return map;
		}
		
		// 验证身份证存在
		if (userDelegate.checkIdNolUniqe(idNo, null)) {
			map.put("resultCode", "1006");
			map.put("resultText", "身份证号码已存在");
			return map;
		}
		
		// 身份证格式不正确
		if (!UserRegisterUtils.isValidatedIdNo(idNo)) {
			map.put("resultCode", "1007");
			map.put("resultText", "身份证格式不正确");
			return map;
		}
		
		// 以当前时间生成账号
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String curDate = format.format(new Date());
		// The generated account, "szpl_" followed by a 17-digit timestamp, is written into the
		// caller's own map before it is converted.
		mapParam.put("account", "szpl_" + curDate);
		DataRecord rec = ConvertUtil.mapToRec(mapParam);
		if (!rec.getThisMap().containsKey("is_outside_user")) {
			rec.setString("is_outside_user", "1");
		}
		// 创建用户
		rec = (DataRecord) userDelegate.createLoginRegister(rec);
		map.put("row", ConvertUtil.recToMap(rec));

		map.put("resultCode", "0000");
		map.put("resultText", "OK");
		return map;
	}

	/**
	 * 信息验证
	 * @param mapParam
	 * @throws GeneralFailureException
	 */
	private Map<String, Object> initCheck(Map mapParam) throws GeneralFailureException {
		// Each check returns at the first failure, so a request missing both account and mobile1
		// reports only 1000. userId is passed to the three uniqueness checks.
		Map<String, Object> map = new HashMap<>();
		String userName = (String) mapParam.get("account");
		String mobileTel = (String) mapParam.get("mobile1");
		String idNo = (String) mapParam.get("id_no");
		String userId = (String) mapParam.get("user_id");
		
		// 用户名为空
		if (StringUtils.isEmpty(userName)) {
			map.put("resultCode", "1000");
			map.put("resultText", "用户名为空");
			return map;
		}
		
		// 用户名存在
		if (userDelegate.checkUserNameUniqe(userName, userId)) {
			map.put("resultCode", "1001");
			map.put("resultText", "用户名已存在");
			return map;
		}
		
		// 电话号码为空
		if (StringUtils.isEmpty(mobileTel)) {
			map.put("resultCode", "1002");
			map.put("resultText", "手机号码为空");
			return map;
		}
		
		// 电话号码已存在
		if (userDelegate.checkMobilTelUniqe(mobileTel, userId)) {
			map.put("resultCode", "1003");
			map.put("resultText", "手机号码已存在");
			return map;
		}
		
		// 电话号码格式不正确
		if (!UserRegisterUtils.isValidatedTel(mobileTel)) {
			map.put("resultCode", "1004");
			map.put("resultText", "手机号码格式不正确");
			return map;
		}

		// 身份证为空
		if (StringUtils.isEmpty(idNo)) {
			map.put("resultCode", "1005");
			map.put("resultText", "身份证为空");
			return map;
		}
		
		// 验证身份证存在
		if (userDelegate.checkIdNolUniqe(idNo, userId)) {
			map.put("resultCode", "1006");
			map.put("resultText", "身份证号码已存在");
			return map;
		}
		
		// 身份证格式不正确
		if (!UserRegisterUtils.isValidatedIdNo(idNo)) {
			map.put("resultCode", "1007");
			map.put("resultText", "身份证格式不正确");
			return map;
		}
		
		map.put("resultCode", "0000");
		map.put("resultText", "OK");
		return map;
	}
	
	/**
	 * 通过user_id查询businessIds
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	private String queryBusIdsByUserId(String userId) throws GeneralFailureException {
		// The returned value is split on commas by getAllBusIds. Only businesses with state = 1
		// are included.
		String sql = "select b.business_id from T_PLAT_AUTH_USER_BUS_REL ubr, t_plat_auth_business b where b.business_id = ubr.business_id and ubr.user_id = '" + escapeSql(userId) + "' and b.state = 1 ";
		return userDelegate.getDao().getColValue(sql);
	}
	
	/**
	 * 获取业务ID及其所有子级
	 * @param busIds
	 * @return
	 * @throws GeneralFailureException
	 */
	private List<String> getAllBusIds(String busIds) throws GeneralFailureException {
		// Descendant ids come first, followed by the given ids. For example, busIds "10", whose
		// children are 11 and 12, with 13 a child of 11, gives [11, 12, 13, 10]. Empty input gives
		// an empty list.
		List<String> results = new ArrayList<>();
		if (StringUtils.isEmpty(busIds)) {
			return results;
		}
		
		List<String> childIdsList = new ArrayList<>();
		getChildId(childIdsList, busIds);
		results.addAll(childIdsList);
		
		String[] _busIds = org.apache.commons.lang.StringUtils.split(busIds, ",");
		for (String ids : _busIds) {
			results.add(ids);
		}
		return results;
	}
	
	/**
	 * 通过父级businessId查询子级businessId
	 * 
	 * @param childIdsList
	 * @param busIds
	 * @throws GeneralFailureException
	 */
	private void getChildId(List childIdsList, String busIds) throws GeneralFailureException {
		// busIds goes into the IN list as it is. The recursion descends one level per call and
		// stops when a level returns no rows.
		String sql = "select business_id from T_PLAT_AUTH_BUSINESS where parent_id in (" + busIds + ")";
		List<String> result = (List<String>) userDelegate.getRecordIDS(sql);
		if (result != null && result.size() > 0) {
			childIdsList.addAll(result);
			getChildId(childIdsList, genBusIdsByUserId(result));
		}
	}
	
	/**
	 * 将businessId组装成string 类型
	 * @param busIds
	 * @return
	 */
	private String genBusIdsByUserId(List<String> busIds) throws GeneralFailureException {
		// Joins ids with commas and drops the trailing one: [3, 5] becomes "3,5". An empty list
		// yields "0".
		String businessIds = "";
		Iterator<String> busIt = busIds.iterator();
		while (busIt.hasNext()) {
			businessIds += busIt.next() + ",";
		}
		
		if (businessIds.length() > 0) {
			businessIds = businessIds.substring(0, businessIds.length() - 1);
		} else {
			businessIds = "0";
		}
		
		return businessIds;
	}
	
	/**
	 * 通过group_id 生成树
	 * @param groupId
	 * @return
	 * @throws GeneralFailureException
	 */
	private List<Row> createTreeFromGroup(String groupId) throws GeneralFailureException {
		String sql = "";
		
		// 取得人事GGR_ID
		sql = "select ggr_id from v_group_rel where child_id = " + groupId + " order by type";
		Row ggrRow = userDelegate.getDao().findFirstRecord(sql);
		String ggrId = "";
		if (ggrRow == null) {
			return new ArrayList<Row>();
		}
		ggrId = ggrRow.getString("ggr_id");
		
		// Walks v_group_rel downward from the group within that ggr_id, skipping self-links and
		// cycles and keeping only the types '人事' and '业务'. It joins sec_groups so that only
		// existing groups remain. The id, parentId and text aliases repeat columns under the names
		// a tree node reads.
		sql = "select res.child_id , res.parent_id, res.CHILD_NAME ,node.group_id,  res.child_id id, res.parent_id parentId, res.CHILD_NAME text" + 
				" from (select distinct * from v_group_rel rel start with rel.child_id = "+ groupId +" and rel.GGR_ID = " + ggrId + " connect by nocycle " + 
				"rel.parent_id = prior rel.child_id and rel.parent_id <> rel.child_id " + 
				"and " + 
				"rel.type in ('人事','业务') " +
				"order by " + 
				"rel.CHILD_NO) res, sec_groups node " + 
				"where node.group_id = res.child_id";
		List<Row> rows = userDelegate.findRecords(sql);
		return rows;
	}
	
	/**
	 * 通过businessIds查询出group_id
	 * @param busIds
	 * @return
	 * @throws GeneralFailureException
	 */
	private List<Row> queryBusGroupRelsByBusIds(String busIds) throws GeneralFailureException {
		// distinct keeps a group once even if several businesses link to it. ggroup_id repeats
		// group_id under a separate name.
		String sql = "select distinct g.group_id as ggroup_id, g.* from T_PLAT_AUTH_BUS_GROUP_REL gbr, SEC_GROUPS g " + 
				"where gbr.business_id in (" + busIds + ") and gbr.group_id = g.group_id ";
		return userDelegate.findRecords(sql);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a SQL string literal: O'Neil becomes
		// O''Neil. A null value throws NullPointerException, so every caller shown checks for
		// emptiness first.
		return value.replace("'", "''");
	}
}
