/*
 * Keeps an in-memory list of Bureau objects, loaded in the constructor from the rows
 * SecurityUtil.getBureau returns. Lookups by id, code, name or Chinese name scan that list and
 * return the first match. The list is static, so every instance shares it and each constructor
 * call appends to it. Department, user, post and leader queries first resolve a bureau or its
 * personnel department GROUP_ID through these lookups. Most methods return null, not an empty
 * list, when input is blank or nothing is found.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Department;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BureauService implements IBureauService {

	private static final long serialVersionUID = 5938525382103298814L;
    /**
     * Shared by all instances; lookups scan it in load order, so the first bureau with a matching
     * field wins if entries repeat.
     */
    private static List bureaus = new ArrayList();

	public BureauService() {
		try {
			List list = SecurityUtil.getInstance().getBureau();
			// Rows are collected into a local list and appended in one addAll, so an exception
			// part way through the loop leaves the shared list unchanged.
			List loaded = new ArrayList();
			// A null result from getBureau is treated like an empty one: no iterator, no loop,
			// nothing added.
			Iterator iter = list != null ? list.iterator() : null;
			while (iter != null && iter.hasNext()) {
				Row row = (Row) iter.next();
				Bureau bureau = new Bureau();
				bureau.setBureauCode(row.getString("BUREAU_CODE"));
				bureau.setBureauName(row.getString("BUREAU_NAME"));
				bureau.setBureauChName(row.getString("BUREAU_CHI_NAME"));
				bureau.setAddress(row.getString("ADDRESS"));
				bureau.setBureauFullName(row.getString("BUREAU_FULL_NAME"));
				bureau.setBureauID(row.getString("GROUP_ID"));
				bureau.setFax(row.getString("FAX"));
				bureau.setPhone(row.getString("PHONE"));
				// SecurityUtil.getBureau reads only the bureaus with VALID='1'
				bureau.setValid("1".equals(row.getString("VALID")));
				loaded.add(bureau);
			}
			bureaus.addAll(loaded);
		} catch (GeneralFailureException e) {
			// A load failure appends nothing, so lookups then return null for every bureau.
			e.printStackTrace();
		}
	}
	/**
	 * Returns a new GroupDelegate on every call; nothing is cached.
	 */
	static GroupDelegate getDelegate() {
		return new GroupDelegate();
	}

	@Override
	public Bureau getBureauByBureauID(String bureauID)
			throws GeneralFailureException {		
		// Calls equals on the argument, so a null bureauID throws NullPointerException instead of
		// returning null.
		for (int i = 0; i < bureaus.size(); i++) {
			Bureau bureau = (Bureau) bureaus.get(i);
			if(bureauID.equals(bureau.getBureauID())){
				return bureau;
			}
		}
		return null;

	}

	@Override
	public Bureau getBureauByBureauCode(String bureauCode)
			throws GeneralFailureException {
		for (int i = 0; i < bureaus.size(); i++) {
			Bureau bureau = (Bureau) bureaus.get(i);
			// Calls equals on each bureau's own code, so a null argument matches nothing and the
			// method returns null.
			if (bureau.getBureauCode().equals(bureauCode))
				return bureau;
		}
		return null;
	}

	@Override
	public Bureau getBureauByBureauName(String bureauName)
			throws GeneralFailureException {
		// The name "qt" is rewritten to "sj" before the scan, so asking for either returns the
		// bureau named "sj".
		if("qt".equals(bureauName)) bureauName = "sj";
		for (int i = 0; i < bureaus.size(); i++) {
			Bureau bureau = (Bureau) bureaus.get(i);
			if (bureau.getBureauName().equals(bureauName))
				return bureau;
		}
		return null;
	}

	@Override
	public Bureau getBureauByBureauChName(String bureauChName)
			throws GeneralFailureException {
		// A null or blank name returns null at once and skips the fallback lookup below.
		if(bureauChName == null || "".equals(bureauChName.trim())) return null;
		for (int i = 0; i < bureaus.size(); i++) {
			Bureau bureau = (Bureau) bureaus.get(i);
			if (bureauChName.equals(bureau.getBureauChName())) {
				return bureau;
			}
		}
		//如果根据中文名称找不到对应的局，则直接取其它
		return getBureauByBureauName("qt");
	}

	/**
	 * 所有局的集合
	 * @return List [Bureau]
	 * @throws GeneralFailureException
	 */
	@Override
	public List getBureaus() throws GeneralFailureException {
		// Returns the shared static list itself, not a copy, so a caller that modifies it changes
		// what every lookup sees.
		return bureaus;
	}
	
	/**
	 * 根据局代码获取人事部GROUP_ID
	 * @param bureauCode 局代码
	 * @return 人事部GROUP_ID
	 * @throws GeneralFailureException
	 */
	public String getDeptIDOfBureauCode(String bureauCode) throws GeneralFailureException {
		Bureau bureau = getBureauByBureauCode(bureauCode);
		String groupID = null;
		if (bureau == null)
			return null;
		// Only the code "HQ" takes the GroupDelegate branch; every other bureau is resolved
		// through departments whose name equals the bureau's Chinese name.
		if (!bureau.getBureauCode().equals("HQ")) {
			List depts = SecurityServiceFactory.getDepartmentService()
					.getDepartmentsByDeptName(bureau.getBureauChName());
			if (depts == null || depts.size() < 1) {
				return null;
			}
			// Takes the first department whose type is "人事"; if none matches, groupID stays null
			// and the method returns null.
			for (int i = 0; i < depts.size(); i++) {
				Department dept = (Department) depts.get(i);
				if ("人事".equals(dept.getType())) {
					groupID = dept.getDepartmentID();
					break;
				}
			}

		} else {
			List depts = this.getDelegate().getHQDepartment();
			if (depts == null || depts.size() < 1) {
				return null;
			}
			// Only the first HQ department record is used; its GROUP_ID is the result.
			DataRecord rec = (DataRecord) depts.get(0);
			groupID = rec.getString("GROUP_ID");
		}
		return groupID;
	}

	/**
	 * 根据局和人事部名称取人事部为根节点的所有子部门
	 * @param bureauCode 局代码
	 * @return List [Department] Department是部门信息类
	 * @throws GeneralFailureException
	 */
	@Override
	public List getDeptsByBureauCode(String bureauCode)
			throws GeneralFailureException {
		String deptID = this.getDeptIDOfBureauCode(bureauCode);
		// A null or empty id means no bureau or no matching personnel department, and is reported
		// as null rather than an empty list.
		if (deptID == null || "".equals(deptID))
			return null;
		SecurityUtil securityUtil = SecurityUtil.getInstance();
		List groupIDs = new ArrayList();
		groupIDs.add(deptID);
		// Expands the single personnel department id into its child group ids via SecurityUtil,
		// then loads those groups' department rows and converts them.
		groupIDs = (List) securityUtil.getAllChildGroupsByGroups(groupIDs);
		List rows = this.getDelegate().getDepartmentsByIDs(groupIDs);
		return DepartmentService.dataRecords2Departments(rows);
	}

	/**
	 * 根据局和人事名称取人事部中所有的用户
	 * @param bureauCode 局代码
	 * @return List [UserInfo] UserInfo是用户信息类
	 * @throws GeneralFailureException
	 */
	@Override
	public List getUsersByBureauCode(String bureauCode)
			throws GeneralFailureException {
		String deptID = this.getDeptIDOfBureauCode(bureauCode);
		if (deptID == null || "".equals(deptID))
			return null;
		return SecurityServiceFactory.getDepartmentService().getUsersByDeptID(
				deptID);
	}

	/**
	 * 根据局和人事名称取人事部中所有的职位
	 * @param bureauCode 局代码
	 * @return List [Post] Post是用户岗位类
	 * @throws GeneralFailureException
	 */
	@Override
	public List getPostsByBureauCode(String bureauCode)
			throws GeneralFailureException {
		String deptID = this.getDeptIDOfBureauCode(bureauCode);
		if (deptID == null || "".equals(deptID))
			return null;
		return SecurityServiceFactory.getDepartmentService()
				.getAllPositionsByDeptID(deptID);
	}
	
	/**
	 * 根据局取局领导
	 * @param bureau Bureau对象，bureauCode不能为空
	 * @return List of UserInfo 列表
	 */
	@Override
	public List getHrBureauLeaders(Bureau bureau) throws GeneralFailureException {
		// Leaders are looked up from the Bureau object, so it must carry a bureau code; otherwise
		// a warning is logged and null returned.
		if(bureau == null || StringUtils.isEmpty(bureau.getBureauCode())){
			LogUtil.warn("局或局代码为空！");
			return null;
		}
		List rows = SecurityUtil.getInstance().getBureauLeaders(bureau);
		// A missing or empty leader list is logged with the bureau's Chinese name and returned as
		// null.
		if(CollectionUtils.isEmpty(rows)){
			LogUtil.warn("未找到["+bureau.getBureauChName() + "]的局的局领导！");
			return null;
		}else{
			return UserService.rows2UserInfos(rows);
		}
	}
	
	/**
	 * 根据局代码取局领导
	 * @param bureauCode String 局代码
	 * @return List of UserInfo 列表
	 * @throws GeneralFailureException
	 */
	@Override
	public List getHrBureauLeadersByBureauCode(String bureauCode) throws GeneralFailureException {
		if(StringUtils.isEmpty(bureauCode)){
			LogUtil.warn("局代码为空！");
			return null;
		}
		Bureau bureau = this.getBureauByBureauCode(bureauCode);
		List rows = SecurityUtil.getInstance().getBureauLeaders(bureau);
		if(CollectionUtils.isEmpty(rows)){
			LogUtil.warn("未找到局代码为["+bureauCode + "]的局的局领导！");
			return null;
		}else{
			return UserService.rows2UserInfos(rows);
		}
	}
	
	/**
	 * 根据局编号取局领导
	 * @param bureauId String 局id
	 * @return List of UserInfo 领导列表
	 * @throws GeneralFailureException
	 */
	@Override
	public List getHrBureauLeadersByBureauID(String bureauId) throws GeneralFailureException {
		if (StringUtils.isEmpty(bureauId)) {
			LogUtil.warn("局编号为空！");
			return null;
		}
		Bureau bureau = this.getBureauByBureauID(bureauId);
		// An id absent from the shared list stops here with a warning, before SecurityUtil is
		// queried.
		if (bureau == null) {
			LogUtil.warn("局编号[" + bureauId + "]对应的局为空！");
			return null;
		}
		List rows = SecurityUtil.getInstance().getBureauLeaders(bureau);
		if (CollectionUtils.isEmpty(rows)) {
			LogUtil.warn("未找到局编号为[" + bureauId + "]的局的局领导！");
			return null;
		} else {
			return UserService.rows2UserInfos(rows);
		}
	}
}
