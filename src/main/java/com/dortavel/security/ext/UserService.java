/*
 * Looks up users, their departments, posts, roles, bureaus and leaders through the user, group and
 * security delegates, and creates a user with a link to one organization. Database rows become
 * UserInfo objects through row2UserInfo and rows2UserInfos, and UserInfo2DataRecord turns a
 * UserInfo back into an insert record. Most lookups log a warning and return null on empty input
 * or an empty result, rather than throwing or returning an empty list. The department-based
 * lookups first collect each user's direct departments with getDeptsByUserID, then hand department
 * IDs to the department service. No instance state is kept, since getDelegate builds a new
 * UserDelegate for every call.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.crypt.MD5Impl;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.delegate.UserGroupDelegate;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Department;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @描述 IUserService的实现类
 */
public class UserService implements IUserService {

	private static final long serialVersionUID = 4665490418055742871L;

	/**
	 * Returns a new UserDelegate on each call, so no delegate is shared between calls or threads
	 * through this class.
	 */
	static UserDelegate getDelegate(){
		return new UserDelegate();		
	}

	@Override
	public UserInfo getUserByUserID(String userID)throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		// The user name is only an existence check; the returned UserInfo is built by
		// SecurityExtApi rather than by row2UserInfo.
		String userName= getDelegate().getUserNameByUserID(userID);
		if(StringUtils.isEmpty(userName)) {
			LogUtil.warn("未找到人员编号为："+userID+" 的人员！");
			return null;
		}
		return SecurityExtApi.getUserInfoByUserID(userID);
	}

	@Override
	public UserInfo getUserByUserName(String userName)throws GeneralFailureException {
		if(StringUtils.isEmpty(userName)){
			LogUtil.warn("人员名称为空！");
			return null;
		}
		UserDelegate userDelegate= getDelegate();
		Row row= userDelegate.getUserByUserName(userName);
		if(row==null) {
			LogUtil.warn("未找到人员名称为："+userName+" 的人员！");
			return null;
		}
		UserInfo	userInfo= row2UserInfo(row);
		return userInfo;
	}
	
	@Override
	public List getUsersByWord(String word)throws GeneralFailureException {
		if(StringUtils.isEmpty(word)){
			LogUtil.warn("条件为空！");
			return null;
		}
		UserDelegate userDelegate= getDelegate();
		List userList=userDelegate.getUsersByWord(word);
		
		List    resultList=new ArrayList();
		// Only a null list counts as not found here; an empty list falls through and yields an
		// empty result list, whereas getUsers turns an empty result into null.
		if(userList==null) {
			LogUtil.warn("未找到人员信息中包含："+word+" 的人员！");
			return null;
		}
		
		for(int i=0;i<userList.size();i++){
			Row row=(Row)userList.get(i);
			UserInfo userInfo= row2UserInfo(row);
			resultList.add(userInfo);
		}
		return resultList;	
	}

	@Override
	public List getUsersByFuzzyName(String userName)	throws GeneralFailureException {
		if(StringUtils.isEmpty(userName)){
			LogUtil.warn("人员名称为空！");
			return null;
		}
		UserDelegate userDelegate= getDelegate();
		List userList=userDelegate.getUsersByFuzzyName(userName);
		
		// Same contract as getUsersByWord: null from the delegate gives null, and an empty list
		// gives an empty list.
		List    resultList=new ArrayList();
		if(userList==null) {
			LogUtil.warn("未找到人员名称为："+userName+" 的人员！");
			return null;
		}
		
		for(int i=0;i<userList.size();i++){
			Row row=(Row)userList.get(i);
			UserInfo userInfo= row2UserInfo(row);
			resultList.add(userInfo);
		}
		return resultList;	
	}

	@Override
	public List getUsers() throws GeneralFailureException {
		UserDelegate userDelegate= getDelegate();
		List rows= userDelegate.getUsers();
		if(CollectionUtils.isEmpty(rows)) {
			LogUtil.warn("未找到任何人员！");
			return null;
		}
		return rows2UserInfos(rows);
	}

	@Override
	public Bureau getBureauByUserID(String userID) throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		SecurityUtil securityUtil = SecurityUtil.getInstance();
		// The bureau is resolved from the user's HR organization ID, which is then passed to the
		// department service as a department ID.
		String hrOrganID = securityUtil.getHrOrganIDByUserID(userID);
		if(StringUtils.isEmpty(hrOrganID)) {
			LogUtil.warn("根据人员编号："+userID+" 未找到局信息！");
			return null;
		}
		return SecurityServiceFactory.getDepartmentService().getBureauByDeptID(hrOrganID);
	}

	@Override
	public List getDeptsByUserID(String userID)throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		GroupDelegate groupDelegate= new GroupDelegate();
		// Only departments the user belongs to directly are returned, not their parents or
		// children.
		List recs=groupDelegate.getDirectDeptsByUserID(userID);
		if(CollectionUtils.isEmpty(recs)) {
			LogUtil.warn("未找到人员编号为："+userID+" 的人员直属的任何部门！");
			return null;
		}
		return DepartmentService.dataRecords2Departments(recs);
	}
	
	@Override
	public List getPostsByUserID(String userID)throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		UserDelegate userDelegate= getDelegate();
		List rows= userDelegate.getPostsByUserID(userID);
		if(CollectionUtils.isEmpty(rows)) {
			LogUtil.warn("未找到人员编号为："+userID+" 的人员拥有的任何岗位！");
			return null;
		}
		return PositionService.rows2Posts(rows);
	}
	
	@Override
	public List getUsersByRoleID(List roleIDs,boolean searchDepartement)throws GeneralFailureException {
		List localRoleIDs=null;
		try {
			// Works on the list returned by CollectionUtils.removeEmptyString, so blank role IDs
			// never reach the query; any failure in that step is rethrown wrapped in
			// GeneralFailureException.
			localRoleIDs = (List)CollectionUtils.removeEmptyString(roleIDs);
		} catch (Exception ex) {
			throw new GeneralFailureException(ex);
		} 
		if(CollectionUtils.isEmpty(localRoleIDs)){
			LogUtil.warn("角色编号集合为空！");
			return null;
		}
		List rowList=SecurityUtil.getInstance().getUsersByRoleIDs(localRoleIDs,searchDepartement);
		if(CollectionUtils.isEmpty(rowList)) {
			LogUtil.warn("根据角色编号集合："+TextUtil.convert2Str(localRoleIDs)+" 未取到任何用户信息！");
			return null;
		}
		return rows2UserInfos(rowList);
	}
	
	@Override
	public List getPermCodesByUserID(String userID)throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		SecurityUtil securityUtil=SecurityUtil.getInstance();
		List permCodes=securityUtil.getPermCodeListByUserID(userID);
		if(CollectionUtils.isEmpty(permCodes)) {
			LogUtil.warn("未找到人员编号为："+userID+" 的人员拥有的任何权限代码！");
			return null;
		}
		return permCodes;
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input; otherwise maps each Row in order,
	 * one UserInfo per row.
	 */
	static List rows2UserInfos(List rows){
		List users=null;
		if(rows!=null&&!rows.isEmpty()){
			users=new ArrayList();
			for(Iterator it=rows.iterator();it.hasNext();){
				users.add(row2UserInfo((Row)it.next()));
			}
		}
		return users;
	}
	
	/**
	 * Maps one user row to a UserInfo; gender, fax and password are not read from the row, so they
	 * stay unset on the result.
	 */
	static UserInfo row2UserInfo(Row row) {
		if (row == null)
			return null;
		UserInfo userInfo = new UserInfo();
		userInfo.setUserID(row.getString("USER_ID"));
		userInfo.setHrUserID(row.getString("HR_USER_ID"));

		userInfo.setUserAccount(row.getString("ACCOUNT"));
		userInfo.setUserName(row.getString("USER_NAME"));
		userInfo.setNickName(row.getString("NICK_NAME"));
		userInfo.setOfficeTel(row.getString("OFFICE_PHONE"));
		//先取手机1没有取手机2
		String mobileTel=row.getString("MOBILE1");
		// If MOBILE1 is empty, MOBILE2 is used instead; for example MOBILE1 empty and MOBILE2
		// "555" gives a mobile number of "555".
		if(TextUtil.isEmpty(mobileTel)){
			mobileTel=row.getString("MOBILE2");
		}
		userInfo.setMobileTel(mobileTel);
		userInfo.setEmail(row.getString("EMAIL"));
		userInfo.setEmpNo(row.getString("EMP_EMPNO"));
		userInfo.setImAccount(row.getString("im_account"));
		userInfo.setHomePhone(row.getString("HOME_PHONE"));
		userInfo.setEmerPhone(row.getString("EMER_PHONE"));
		// Every mapped user is marked valid, whatever the row holds.
		userInfo.setValid(true);
		return userInfo;
	}
	
	/**
	 * Builds an insert record that sets a column only when its field is non-empty, so empty fields
	 * are left out rather than written as blanks. The mobile number always goes to MOBILE1.
	 */
	static DataRecord UserInfo2DataRecord(UserInfo userInfo){
		if(userInfo==null) return null;
		DataRecord dr=new DataRecord();
		
		if(!TextUtil.isEmpty(userInfo.getUserID())){
			dr.setString("USER_ID",userInfo.getUserID());
		}
		if(!TextUtil.isEmpty(userInfo.getHrUserID())){
			dr.setString("HR_USER_ID",userInfo.getHrUserID());
		}
		if(!TextUtil.isEmpty(userInfo.getUserAccount())){
			dr.setString("ACCOUNT",userInfo.getUserAccount());
		}
		if(!TextUtil.isEmpty(userInfo.getPassword())){
			dr.setString("PASSWORD",userInfo.getPassword());
		}
		if(!TextUtil.isEmpty(userInfo.getUserName())){
			dr.setString("USER_NAME",userInfo.getUserName());
		}
		if(!TextUtil.isEmpty(userInfo.getNickName())){
			dr.setString("NICK_NAME",userInfo.getNickName());
		}
		if(!TextUtil.isEmpty(userInfo.getGender())){
			dr.setString("GENDER",userInfo.getGender());
		}
		if(!TextUtil.isEmpty(userInfo.getOfficeTel())){
			dr.setString("OFFICE_PHONE",userInfo.getOfficeTel());
		}
		if(!TextUtil.isEmpty(userInfo.getMobileTel())){
			dr.setString("MOBILE1",userInfo.getMobileTel());
		}
		if(!TextUtil.isEmpty(userInfo.getHomePhone())){
			dr.setString("HOME_PHONE",userInfo.getHomePhone());
		}
		if(!TextUtil.isEmpty(userInfo.getFax())){
			dr.setString("FAX",userInfo.getFax());
		}
		if(!TextUtil.isEmpty(userInfo.getEmail())){
			dr.setString("EMAIL",userInfo.getEmail());
		}
		if(!TextUtil.isEmpty(userInfo.getEmpNo())){
			dr.setString("EMP_EMPNO",userInfo.getEmpNo());
		}
		// STATUS is always NORMAL, and IM_ACCOUNT is set even when the value is empty or null,
		// unlike the guarded fields above.
		dr.setString("STATUS","NORMAL");
		dr.setString("IM_ACCOUNT", userInfo.getImAccount());
		return dr;
	}

	@Override
	public List getUsersByCommonsPostIds(List Ids)throws GeneralFailureException {
		List localIDs=null;
		try {
			// Blank post IDs are stripped first, the same way as in getUsersByRoleID.
			localIDs = (List)CollectionUtils.removeEmptyString(Ids);
		} catch (Exception ex) {
			throw new GeneralFailureException(ex);
		} 
		if(CollectionUtils.isEmpty(localIDs)){
			LogUtil.warn("通用岗位编号集合为空！");
			return null;
		}
		UserDelegate userDelegate= getDelegate();
		List rowList = userDelegate.getUsersByCommonsPostIds(localIDs);
		if(CollectionUtils.isEmpty(rowList)) {
			LogUtil.warn("根据通用岗位集合："+TextUtil.convert2Str(localIDs)+" 未找到用户！");
			return null;
		}
		return rows2UserInfos(rowList);
	}
	
	@Override
	public List getCurrentDeptUsersByUserID(List userIDs)throws GeneralFailureException {
		if(CollectionUtils.isEmpty(userIDs)){
			LogUtil.warn("用户编号集合为空！");
			return null;
		}
		List depts=new ArrayList();
		for(int i=0;i<userIDs.size();i++){
			// getDeptsByUserID returns null for an empty ID or a user with no departments, so such
			// users add nothing; users who share a department add it more than once.
			List thisDepts= getDeptsByUserID((String)userIDs.get(i));
			if(thisDepts!=null){
				depts.addAll(thisDepts);
			}
		}
		if(CollectionUtils.isEmpty(depts)){
			LogUtil.warn("用户所在部门集合为空！");
			return null;
		}
		
		List deptIDs=new ArrayList();
		for(int i=0;i<depts.size();i++){
			Department dept=(Department)depts.get(i);
			deptIDs.add(dept.getDepartmentID());
		}
		if(CollectionUtils.isEmpty(deptIDs)){
			LogUtil.warn("用户所在部门的编号集合为空！");
			return null;
		}
		// Duplicate department IDs from shared departments are passed through as they are.
		return SecurityServiceFactory.getDepartmentService().getCurrentDeptUsersByDeptIDs(deptIDs);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List getDirectParentDeptUsersByUserID(List userIDs)throws GeneralFailureException {
		if(userIDs==null||userIDs.isEmpty()){
			return null;
		}
		List depts=new ArrayList();
		for(int i=0;i<userIDs.size();i++){
			// Three stages: each user's direct departments, then each of those departments' direct
			// parents, then the users of those parent departments; any empty stage returns null
			// without logging.
			List thisDepts= getDeptsByUserID((String)userIDs.get(i));
			if(thisDepts!=null){
				depts.addAll(thisDepts);
			}
		}
		if(depts==null||depts.isEmpty()){
			return null;
		}
		
		List parentDepts=new ArrayList();
		for(int i=0;i<depts.size();i++){
			Department dept=(Department)depts.get(i);
			// The department service is called once per collected department, including repeated
			// ones.
			List thisDepts=SecurityServiceFactory.getDepartmentService().getDirectParentDeptsByDeptID(dept.getDepartmentID());
			if(thisDepts!=null){
				parentDepts.addAll(thisDepts);
			}
		}
		if(parentDepts==null||parentDepts.isEmpty()){
			return null;
		}
		
		List deptIDs=new ArrayList();
		for(int i=0;i<parentDepts.size();i++){
			Department dept=(Department)parentDepts.get(i);
			deptIDs.add(dept.getDepartmentID());
		}
		return SecurityServiceFactory.getDepartmentService().getCurrentDeptUsersByDeptIDs(deptIDs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getDirectChildDeptUsersByUserID(List userIDs)throws GeneralFailureException {
		if(userIDs==null||userIDs.isEmpty()){
			return null;
		}
		List depts=new ArrayList();
		for(int i=0;i<userIDs.size();i++){
			List thisDepts= getDeptsByUserID((String)userIDs.get(i));
			if(thisDepts!=null){
				depts.addAll(thisDepts);
			}
		}
		if(depts==null||depts.isEmpty()){
			return null;
		}
		
		List childDepts=new ArrayList();
		for(int i=0;i<depts.size();i++){
			Department dept=(Department)depts.get(i);
			// Mirrors the parent lookup, but expands each department to its direct children.
			List thisDepts=SecurityServiceFactory.getDepartmentService().getDirectChildDeptsByDeptID(dept.getDepartmentID());
			if(thisDepts!=null){
				childDepts.addAll(thisDepts);
			}
		}
		if(childDepts==null||childDepts.isEmpty()){
			return null;
		}
		
		List deptIDs=new ArrayList();
		for(int i=0;i<childDepts.size();i++){
			Department dept=(Department)childDepts.get(i);
			deptIDs.add(dept.getDepartmentID());
		}
		
		return SecurityServiceFactory.getDepartmentService().getCurrentDeptUsersByDeptIDs(deptIDs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getUsersByDepartmentIds(List Ids)throws GeneralFailureException {
		if(Ids==null||Ids.isEmpty()){
			LogUtil.warn("根据部门id集合查询部门下岗位的用户时,传入的id集合为空");
			return null;
		}
		UserDelegate userDelegate= getDelegate();
		// The IDs go to the delegate unfiltered; blank entries are not removed here, unlike the
		// role and post lookups.
		List rowList=userDelegate.getUsersByDepartmentIds(Ids);
		if(rowList==null||rowList.isEmpty()){
			LogUtil.warn("根据传入的id集合没有找到用户");
			return null;
		}
		return rows2UserInfos(rowList);
	}

	@Override
	public Department getHrDeptByUserID(String userID)throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		// There is no not-found check; a null row goes straight to
		// DepartmentService.row2Department.
		Row row=SecurityUtil.getInstance().getHrDeptByUserID(userID);
		return DepartmentService.row2Department(row);
	}

	@Override
	public List getHrDeptLeadersByUserID(String userID) throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		// The HR organization ID is used as the department ID when looking up department leaders.
		String deptID = SecurityUtil.getInstance().getHrOrganIDByUserID(userID);
		if(StringUtils.isEmpty(deptID)){
			LogUtil.warn("人员["+userID+"]所属的人事组ID为空！");
			return null;
		}
		List rows=SecurityUtil.getInstance().getDeptLeadersByDeptID(deptID);
		if(CollectionUtils.isEmpty(rows)){
			LogUtil.warn("未找到人员["+userID+"]所属人事组["+deptID+"]的部门领导！");
			return null;
		}
		return rows2UserInfos(rows);
	}

	@Override
	public List getHrBureauLeadersByUserID(String userID)throws GeneralFailureException {
		if(StringUtils.isEmpty(userID)){
			LogUtil.warn("人员编号为空！");
			return null;
		}
		// getBureauByUserID returns null when no HR organization is found, and that null is passed
		// on to getBureauLeaders as is.
		Bureau bureau = getBureauByUserID(userID);
		List rows = SecurityUtil.getInstance().getBureauLeaders(bureau);
		if(CollectionUtils.isEmpty(rows)){
			LogUtil.warn("未找到人员["+userID+"]所属局的局领导！");
			return null;
		}
		return rows2UserInfos(rows);
		
	}
	
	@Override
	public void createUser(UserInfo user, String relType, String systemFlag)throws GeneralFailureException {
		// The checks run in order: system flag, application lookup, account, name, organization,
		// relation type. The first one that fails throws, before anything is written.
		if(TextUtil.isEmpty(systemFlag)){
			LogUtil.warn("系统标识为空！");
			throw new GeneralFailureException("系统标识不能为空,请传入系统标识！");
		}
		UserDelegate userDelegate= new UserDelegate();
		// Application 1 is excluded from the match, and single quotes in the flag are doubled
		// before it is placed inside the SQL string literal.
		List appList = userDelegate.findRecords("select * from APPLICATION where APPLICATION_ID!=1 and APPLICATION_NO='"+systemFlag.replace("'", "''")+"'");
		if(appList==null||appList.isEmpty()){
			LogUtil.warn("没有找到传入的系统标识所对应的系统！");
			throw new GeneralFailureException("没有找到系统标识 "+systemFlag+" 所对应的系统,请在运行管理工具中检查或注册系统！");
		}
		// If several applications share the flag, the first row returned is used.
		Row appRow=(Row)appList.get(0);
		if(TextUtil.isEmpty(user.getUserAccount())){
			LogUtil.warn("创建用户时帐号为空！");
			throw new GeneralFailureException("用户帐号为必填项，请设置！");
		}
		if(TextUtil.isEmpty(user.getUserName())){
			LogUtil.warn("创建用户时用户名为空！");
			throw new GeneralFailureException("用户名为必填项，请设置！");
		}
		if(TextUtil.isEmpty(user.getOrganID())){
			LogUtil.warn("创建用户时所属组织为空！");
			throw new GeneralFailureException("用户所属组织为必填项，请设置！");
		}
		// 组织ID直接拼入SQL，只接受数字
		List groupList = null;
		if(user.getOrganID().matches("\\d+")){
			groupList = userDelegate.findRecords("select GROUP_ID from SEC_GROUPS where GROUP_ID="+user.getOrganID());
		}
		// A non-numeric organization ID leaves groupList null, so it ends in the same "incorrect
		// ID" error as a numeric ID with no matching group.
		if(groupList==null||groupList.isEmpty()){
			LogUtil.warn("创建用户时所属组织ID不正确！");
			throw new GeneralFailureException("用户所属组织ID不正确，请设置正确的组织机构ID！");
		}
		String type= "";
		// An empty relation type defaults to 人事; any value other than 人事, 业务 or 岗位 throws.
		if(TextUtil.isEmpty(relType)){
			type="人事";
		}else{
			if("人事".equals(relType)||"业务".equals(relType)||"岗位".equals(relType)){
				type=relType;
			}else{
				throw new GeneralFailureException("用户与组织关联关系只能是人事、业务、岗位！");
			}
		}
		if(TextUtil.isEmpty(user.getPassword())){
			// With no password, the account is used as the password; account "demo" gets password
			// "demo", which is then hashed below.
			user.setPassword(user.getUserAccount());
		}
		MD5Impl md5=new MD5Impl();
		try {
			// The caller's UserInfo is modified: its password field is replaced by the MD5 hash
			// before the record is built.
			user.setPassword(md5.encrypt(user.getPassword()));
		} catch (Exception e) {
			throw new GeneralFailureException("进行MD5加密时出错！");
		}
		DataRecord userDr=UserInfo2DataRecord(user);
		// APPLICATION_ID comes from the application row found by the system flag, not from the
		// UserInfo.
		userDr.setString("APPLICATION_ID", appRow.getString("APPLICATION_ID"));
		DataRecord userRow=(DataRecord)userDelegate.create(userDr);
		UserGroupDelegate ugDelegate=new UserGroupDelegate();
		DataRecord relDr=new DataRecord();
		// The relation must be inserted after the user, because it takes USER_ID from the record
		// returned by create, not from the input UserInfo.
		relDr.setString("USER_ID", userRow.getString("USER_ID"));
		relDr.setString("GROUP_ID", user.getOrganID());
		relDr.setString("TYPE", type);
		// TURN takes the user's order number, and IS_LEADER is stored as "1" or "0".
		relDr.setString("TURN", user.getOrderNum());
		if(user.isOrganLeader()){
			relDr.setString("IS_LEADER","1");
		}else{
			relDr.setString("IS_LEADER","0");
		}
		ugDelegate.create(relDr);
	}

	@Override
	public List getUsersOfRoleAndDept(String roleId, String deptId)throws GeneralFailureException {
		List result=null;
		UserDelegate uDelegate=getDelegate();
		Set setResult=new HashSet();
		Iterator it=null;
		// When the department is tied to the role, everyone in the department and its child
		// departments qualifies. Otherwise only users who hold the role, directly or through a
		// post, qualify. The HashSet collapses entries that UserInfo equality treats as the same,
		// and the result has no defined order.
		if(new GroupDelegate().isDeptRelRole(deptId, roleId)){
			{
			    //取出该部门下的人员
				List lsUsersInDept = uDelegate.getUsersInDept(deptId);
				it=lsUsersInDept.iterator();
				for(;it.hasNext();){
					setResult.add(row2UserInfo((Row)it.next()));
				}
			}
			{
				//取出子部门下的人员
				List lsUsersInChild=uDelegate.getUsersInChildDept(deptId);
				it=lsUsersInChild.iterator();
				for(;it.hasNext();){
					setResult.add(row2UserInfo((Row)it.next()));
				}
			}
			// In this branch an empty set still returns an empty list, whereas the other branch
			// returns null when nothing is found.
			result=new ArrayList(setResult);
			return result;
		}
		{
			//直属的拥有该角色的人
			List lsUserRelRoleStraight= uDelegate.getUsersOfDeptRelRoleStraight(deptId,roleId);
			it=lsUserRelRoleStraight.iterator();
			for(;it.hasNext();){
				setResult.add(row2UserInfo((Row)it.next()));
			}
		}
		{
			//通过岗位拥有该角色的人
			List lsUserRelRoleByPost= uDelegate.getUsersOfDeptRelRoleByPost(deptId,roleId);
			it=lsUserRelRoleByPost.iterator();
			for(;it.hasNext();){
				setResult.add(row2UserInfo((Row)it.next()));
			}
		}
		if (!setResult.isEmpty()) {
			result=new ArrayList(setResult);
		}
		return result;
	}


	@Override
	public List getUsersOfRoleAndBurau(String roleId, String bureaCode)
			throws GeneralFailureException {
		List result=null;
		Set setResult=new HashSet();
		UserDelegate uDelegate=new UserDelegate();
		GroupDelegate gDelegate=new GroupDelegate();
		Iterator it=null;
		// Departments in the bureau that are tied to the role contribute all their users. Then
		// getDeptsInBureauExc gives the bureau's other departments, which contribute only users
		// holding the role.
		List lsDepts = gDelegate.getDeptsOfBureauAndRole(bureaCode, roleId);
		List lsUsers=uDelegate.getUsersInDepts(lsDepts);
		if(!(lsUsers==null||lsUsers.isEmpty())){
			it=lsUsers.iterator();
			for(;it.hasNext();){
				setResult.add(row2UserInfo((Row)it.next()));
			}
		}
		
		List lsExDepts=gDelegate.getDeptsInBureauExc(lsDepts,bureaCode);
		List lsUsersInExDepts=uDelegate.getUsersOfRoleInDepts(roleId,lsExDepts);
		if(!(lsUsersInExDepts==null||lsUsersInExDepts.isEmpty())){
			it=lsUsersInExDepts.iterator();
			for(;it.hasNext();){
				setResult.add(row2UserInfo((Row)it.next()));
			}
		}
		
		// Null is returned when neither pass finds anyone.
		if (!setResult.isEmpty()) {
			result=new ArrayList(setResult);
		}
		return result;
	}
	
}
