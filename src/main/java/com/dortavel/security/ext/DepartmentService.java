/*
 * Answers department, user, position, bureau and permission queries by calling GroupDelegate and
 * SecurityUtil. It then turns the returned DataRecord or Row lists into Department objects through
 * the static converters at the bottom, or passes them to the UserService and PositionService
 * converters. Each call builds a fresh GroupDelegate and the class keeps no instance state, so
 * methods can be called in any order. Blank IDs and empty lookups mostly yield null rather than an
 * empty list, usually after a warning is logged. Parent and child lookups strip the queried
 * department from their results, and direct-child lookups also drop departments listed in a code
 * table.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Department;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;
import com.dortavel.security.util.IDataAccessCtrlColumnUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 部门信息服务接口实现类。
 *
 */
public final class DepartmentService implements IDepartmentService{
	private static final long serialVersionUID = -7532959305440366248L;
	
	/**
	 * Returns a new delegate on every call, so nothing is cached between requests.
	 */
	static GroupDelegate getDelegate()
	{return new GroupDelegate();}
	
	public DepartmentService()
	{
	}
	
	public Department getDepartmentByDeptID(String deptID)
		throws GeneralFailureException
	{
		// Null, empty and whitespace-only IDs are all rejected before any lookup; the same guard
		// opens most methods here.
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		DataRecord rec = groupDelegate.getDepartmentByDeptID(deptID);
		if(rec == null)
		{
			LogUtil.warn("未找到部门编号为：" + deptID + " 的部门记录！");
			return null;
		}
		return dataRecord2Department(rec);
	}
	
	public List getInstitutionUnits()
		throws GeneralFailureException
	{
		GroupDelegate groupDelegate = getDelegate();
		List institutions = null;
		List parentList = groupDelegate.getDepartmentsByDeptName("局直属各单位");
		if(parentList == null || parentList.isEmpty()){
			LogUtil.warn("未找到局直属各单位！");
			return null;
		}
		// Only the first match is used if several departments share the fixed name, and its
		// GROUP_ID selects the children to load.
		DataRecord rec = (DataRecord)parentList.get(0);
		institutions = groupDelegate.getDirectChildDeptsByDeptID(rec.getString("GROUP_ID"));
		// Gives null, not an empty list, when the parent unit has no direct children.
		return dataRecords2Departments(institutions);
	}

	public List getDepartmentsByDeptName(String deptName)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptName) || TextUtil.isEmpty(deptName.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		List recs = groupDelegate.getDepartmentsByDeptName(deptName);
		if(recs == null || recs.isEmpty())
		{
			LogUtil.warn("未找到部门名称为：" + deptName + " 的部门记录！");
			return null;
		}
		return dataRecords2Departments(recs);
	}

	public List getDepartments()
		throws GeneralFailureException
	{
		GroupDelegate groupDelegate = getDelegate();
		List recs = groupDelegate.getDepartments();
		return dataRecords2Departments(recs);
	}
	
	public Bureau getBureauByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		SecurityUtil securityUtil = SecurityUtil.getInstance();
		// The department ID is first mapped to a bureau code, and that code then selects the
		// Bureau through the bureau service; the second step's result is returned as is.
		String bureauCode = securityUtil.getStandBureauCodeByGroupID(deptID);
		Bureau bureau = null;
		if(TextUtil.isEmpty(bureauCode))
		{
			LogUtil.warn("未找到部门所在局的局别信息！部门编号为："+deptID);
			return null;
		}
		bureau = SecurityServiceFactory.getBureauService().getBureauByBureauCode(bureauCode);

		return bureau;
	}

	public List getUsersByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		SecurityUtil securityUtil = SecurityUtil.getInstance();
		List rows = securityUtil.getUsersByDeptID(deptID);
		if(rows == null || rows.isEmpty())
		{
			LogUtil.warn("未找到部门的任何人员记录！部门编号为："+deptID);
			return null;
		}
		return UserService.rows2UserInfos(rows);
	}
	
	public List getCurrentDeptUsersByDeptIDs(List deptIDs)
		throws GeneralFailureException
	{
		if(deptIDs == null || deptIDs.isEmpty())
			return null;
		SecurityUtil securityUtil = SecurityUtil.getInstance();
		// The caller's list is passed on unchanged, with no trimming or removal of duplicates.
		List allDeptIDs = deptIDs;
		List rows = securityUtil.getAllCurrentDeptUsersByDeptIDs(allDeptIDs);
		if(rows == null || rows.isEmpty())
		{
			LogUtil.warn("未找到部门的任何人员记录！部门编号为："+deptIDs);
			return null;
		}
		return UserService.rows2UserInfos(rows);
	}
	
	public List getPositionsByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		List rows = groupDelegate.getPostsByDeptID(deptID);
		if(rows == null || rows.isEmpty())
		{
			LogUtil.warn("未找到部门拥有的任何岗位记录！部门编号为："+deptID);
			return null;
		}
		return PositionService.rows2Posts(rows);
	}
	
	public List getAllPositionsByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		
		List groupIDs = new ArrayList();
		groupIDs.add(deptID);
		// The single-element list is replaced by the group list that SecurityUtil expands it to,
		// so posts for every returned group are fetched in one delegate call.
		groupIDs = (List)SecurityUtil.getInstance().getAllChildGroupsByGroups(groupIDs);
		
		GroupDelegate groupDelegate = getDelegate();
		List rows = groupDelegate.getPostsByDeptIDs(groupIDs);
		if(rows == null || rows.isEmpty())
		{
			LogUtil.warn("未找到部门及其下属部门拥有的任何岗位！部门编号为："+deptID);
			return null;
		}
		return PositionService.rows2Posts(rows);
	}
	
	public List getAllParentDeptsByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		
		List groupIDs = new ArrayList();
		groupIDs.add(deptID);
		List deptIDs = (List)SecurityUtil.getInstance().getAllParentGroupsByGroups(groupIDs);
		
		GroupDelegate groupDelegate = getDelegate();
		List recs = groupDelegate.getDepartmentsByIDs(deptIDs);
		if(recs == null || recs.isEmpty()){
			LogUtil.warn("未找到部门的上级部门记录！部门编号为："+deptID);
			return null;
		}
		// The queried department is removed from the records found for its parent IDs, so a result
		// holding only the department itself ends as null below.
		List locDept =  removeDepartment(recs, deptID);
		if(locDept == null || locDept.isEmpty())
		{
			LogUtil.warn("未找到部门的上级部门记录！部门编号为："+deptID);
			return null;
		}
		return locDept;
	}
	
	/**
	 * 根据部门id，去除depts记录中此部门的对象
	 * @param depts DataRecord部门记录列表
	 * @param deptID 部门id
	 * @return Department部门列表
	 * @throws GeneralFailureException 当记录转换过程发生错误时，抛出此异常
	 */
	private List removeDepartment(List depts, String deptID)
			throws GeneralFailureException {
		// Removal uses List.remove with a probe that carries only the ID, so it depends on
		// Department.equals matching on the ID, and it drops only the first equal element. Callers
		// pass a non-empty list, so the converted list is never null here.
		Department d = new Department();
		List retDept = dataRecords2Departments(depts);
		d.setDepartmentID(deptID);
		retDept.remove(d);
		return retDept;
	}

	/**
	 * Unlike the other lookups, the ID reaches the delegate without a blank check.
	 */
	public Row getAdminParentByDeptID(String deptId) throws GeneralFailureException{
		GroupDelegate groupDelegate = getDelegate();	
		return groupDelegate.getAdminParentByDeptID(deptId);
	}	
	
	public List getDirectParentDeptsByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		List recs = groupDelegate.getDirectParentDeptsByDeptID(deptID);
		if(recs == null || recs.isEmpty()){
			LogUtil.warn("未找到部门的直属上级部门记录！部门编号为："+deptID);
			return null;
		}
		
		// Strips the department itself from its own direct-parent list; a list left empty returns
		// null.
		List locDept =  removeDepartment(recs, deptID);
		if(locDept == null || locDept.isEmpty())
		{
			LogUtil.warn("未找到部门的上级部门记录！部门编号为："+deptID);
			return null;
		}
		return locDept;
	}
	
	public List getDirectChildDeptsByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		List recs = groupDelegate.getDirectChildDeptsByDeptID(deptID);
		if(recs == null || recs.isEmpty())
		{
			LogUtil.warn("未找到部门的直属下级部门记录！部门编号为："+deptID);
			return null;
		}
		
		List locDept =  removeDepartment(recs, deptID);
		if(locDept == null || locDept.isEmpty())
		{
			LogUtil.warn("未找到部门的上级部门记录！部门编号为："+deptID);
			return null;
		}
		
		// 排除代码表ORG_EXCLUDE_ITEM中配置的部门
		IDataAccessCtrlColumnUtil util = DataAccessCtrlColumnUtilFactory.getDataAccessCtrlColumnUtil("CMM_CODE");
		
		Map map = new HashMap();
		map.put("CMM_CODE_VALUE_FIELD", "Code_Value");
		map.put("CMM_CODE_NAME_FIELD", "Code_Name");
		map.put("CMM_CODE_CLASS_TYPE", "PLATFORM");
		map.put("CMM_CODE_CLASS_CODE", "ORG_EXCLUDE_ITEM");
		
		// Each returned entry is a String array whose element 0 is taken as a department ID to
		// exclude; IDs with no matching department leave the list unchanged.
		List list = util.getColumnValueScope(map);
		
		if (list != null && list.size() != 0) {
			
			String[] strs = null;
			Department dept = null;
			
			for (int i = 0; i < list.size(); i++) {
				
				strs = (String[]) list.get(i);
				
				dept = new Department();
				
				dept.setDepartmentID(strs[0]);
				
				locDept.remove(dept);
				
			}
			
		}
		
		// Unlike the checks above, a list emptied by the exclusions is returned empty, not null.
		return locDept;
	}
	
	public List getPermCodesByDeptID(String deptID)
		throws GeneralFailureException
	{
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		List permCodes = groupDelegate.getPermCodesByDeptID(deptID);
		if(permCodes == null || permCodes.isEmpty())
		{
			LogUtil.warn("未找到部门拥有的权限编码！部门编号为："+deptID);
			return null;
		}
		// Permission codes are returned exactly as the delegate supplied them, with no conversion.
		return permCodes;
	}
	
	/**
	 * Maps the group columns onto a new Department. PARENT_ID must hold a List or the cast fails,
	 * and every converted department is marked valid whatever the record holds.
	 */
	static Department dataRecord2Department(DataRecord rec)
	{
		if(rec == null)
			return null;
		
		Department dept = new Department();
		dept.setDepartmentID(rec.getString("GROUP_ID"));
		dept.setHrGroupID(rec.getString("HR_GROUP_ID"));
		dept.setDepartmentName(rec.getString("GROUP_NAME"));
		dept.setDepartmentNo(rec.getString("GROUP_NO"));
		dept.setEmail(rec.getString("EMAIL"));
		dept.setType(rec.getString("TYPE"));
		dept.setRemark(rec.getString("REMARK"));
		dept.setTurn(rec.getString("TURN"));
		dept.setFax(rec.getString("FAX"));
		dept.setParentDeptIDs((List)rec.getObject("PARENT_ID"));
		dept.setValid(true);
		
		return dept;
	}
	
	static Department row2Department(Row row)
	{
		if(row == null)
			return null;
		// Converts through toDataRecord so that both record shapes share one column mapping.
		return dataRecord2Department(row.toDataRecord());
	}
	
	static List rows2Departments(List list)
		throws GeneralFailureException
	{
		List depts = null;
		// Null or empty input gives null rather than an empty list, which callers test for.
		if(list == null || list.isEmpty())
			return depts;
		depts = new ArrayList();
		Row row;
		for(Iterator it = list.iterator();it.hasNext();)
		{
			Object o = it.next();
			// Any element that is not a Row aborts the whole conversion with an exception, so no
			// partial list is returned.
			if(o instanceof Row)
				row = (Row)o;
			else
				throw new GeneralFailureException("Row转换成Department时出错！未知的数据记录行类型。");
			depts.add(row2Department(row));
		}
		return depts;
	}
	
	static List dataRecords2Departments(List list)
		throws GeneralFailureException
	{
		List depts = null;
		if(list == null || list.isEmpty())
			return depts;
		depts = new ArrayList();
		DataRecord rec;
		for(Iterator it = list.iterator();it.hasNext();)
		{
			Object o = it.next();
			// Same rule as rows2Departments: one element of the wrong type fails the whole list.
			if(o instanceof DataRecord)
				rec = (DataRecord)o;
			else
				throw new GeneralFailureException("DataRecord转换成Department时出错！未知的数据记录行类型。");
			depts.add(dataRecord2Department(rec));
		}
		return depts;
	}

	/* (non-Javadoc)
	 * @see com.dortavel.security.ext.IDepartmentService#getDeptLeadersByDeptID(java.lang.String)
	 */
	public List getDeptLeadersByDeptID(String deptID)
			throws GeneralFailureException {
		
		if(StringUtils.isEmpty(deptID)){
			
			LogUtil.warn("部门编号为空！");
			
            return null;
        
		}
		
		// Leaders come from SecurityUtil first. The post-based lookup on the delegate is tried
		// only when that list is empty, and an error is logged if both are empty.
		List rows = SecurityUtil.getInstance().getDeptLeadersByDeptID(deptID);

		if(CollectionUtils.isEmpty(rows)){
			
			GroupDelegate groupDelegate = getDelegate();

			List subRows = groupDelegate.getGroupLeaderByPost(deptID);
			
			if(CollectionUtils.isEmpty(subRows)){
				
				LogUtil.error("未找到部门[" + deptID + "]的部门领导！");
				
				return null;
			
			}else{
				
				return UserService.rows2UserInfos(subRows);
			
			}
			
		}else{
			
			return UserService.rows2UserInfos(rows);
		
		}
		
	}

	/* (non-Javadoc)
	 * @see com.dortavel.security.ext.IDepartmentService#getBureauLeadersByDeptID(java.lang.String)
	 */
	public List getBureauLeadersByDeptID(String deptID)
			throws GeneralFailureException {
		
		if(StringUtils.isEmpty(deptID)){
			
			LogUtil.warn("部门编号为空！");
			
            return null;
        
		}
		
		// getBureauByDeptID returns null when no bureau code is found, and its result is handed
		// straight to SecurityUtil.
		Bureau bureau = getBureauByDeptID(deptID);
		
		List rows = SecurityUtil.getInstance().getBureauLeaders(bureau);
		
		if(CollectionUtils.isEmpty(rows)){
			
			LogUtil.warn("未找到部门[" + deptID + "]所在局的局领导！");
			
			return null;
			
		}else{
			
			return UserService.rows2UserInfos(rows);
		
		}
		
	}

	public int updateGroupCategoryByGroupId(String groupId, String category)
			throws GeneralFailureException {
		
		if(groupId == null || groupId.trim().equals("")){
			throw new GeneralFailureException("参数groupId不能为空");
		}
		
		if(category == null || category.trim().equals("")){
			throw new GeneralFailureException("参数category不能为空");
		}
		
		// Category must be exactly 0 or 1; a padded value such as " 1" passes the blank check
		// above but is rejected here.
		if(!(category.equals("0") || category.equals("1"))){
			throw new GeneralFailureException("参数category传入的值有误");
		}
		
		GroupDelegate groupDelegate = getDelegate();
		// Builds a record holding only the key and the new category, and returns the delegate's
		// update count.
		DataRecord rec = new DataRecord();
		rec.setString("GROUP_ID", groupId);
		rec.setString("CATEGORY", category);
		int i = groupDelegate.update(rec);
		return i;
		
	}

	public String getGroupCategoryByGroupId(String groupId)
			throws GeneralFailureException {
		
		if(groupId == null || groupId.trim().equals("")){
			throw new GeneralFailureException("参数groupId不能为空");
		}

		GroupDelegate groupDelegate = getDelegate();
		
		Row row = groupDelegate.getGroupByGroupID(groupId);
		
		// A missing group throws here instead of returning null as the lookups above do.
		if(row == null){
			
			throw new GeneralFailureException("根据组织机构编号获取部门出错！");
		
		}else{
			
			return row.getString("CATEGORY");
		
		}
		
	}

	public List getInnerChildDeptByDeptID(String deptID)
			throws GeneralFailureException {
		if(TextUtil.isEmpty(deptID) || TextUtil.isEmpty(deptID.trim()))
			return null;
		GroupDelegate groupDelegate = getDelegate();
		// Unlike getDirectChildDeptsByDeptID, this applies no self-removal or code-table
		// exclusion; a null or empty delegate result returns null after a warning.
		List recs = groupDelegate.getDirectInnerChildDeptsByDeptID(deptID);
		List retDept = dataRecords2Departments(recs);
		if(retDept == null || retDept.isEmpty())
		{
			LogUtil.warn("未找到部门的直属下级部门记录！部门编号为："+deptID);
			return null;
		}
		return retDept;
	}
	
}
