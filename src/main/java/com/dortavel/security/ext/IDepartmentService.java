package com.dortavel.security.ext;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Department;

import java.io.Serializable;
import java.util.List;

/**
 * 查询部门相关信息服务
 * 
 * 
 */
public interface IDepartmentService extends Serializable {

	/**
	 * 获得所有的单位信息
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getInstitutionUnits() throws GeneralFailureException;
	
	/**
	 * 根据部门编号获得部门信息
	 * 
	 * @param deptID
	 *            部门编号
	 * @return Department 对象
	 * @throws GeneralFailureException
	 */
	public Department getDepartmentByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门名称获得部门信息
	 * 
	 * @return 部门信息列表
	 * @throws GeneralFailureException
	 */
	public List getDepartmentsByDeptName(String deptName)
			throws GeneralFailureException;

	/**
	 * 获得所有的部门信息
	 * 
	 * @return 部门信息列表
	 * @throws GeneralFailureException
	 */
	public List getDepartments() throws GeneralFailureException;

	/**
	 * 根据部门编号获得本部门所属的局信息
	 * 
	 * @param deptID
	 *            部门编号
	 * @return Bureau 对象
	 * @throws GeneralFailureException
	 */
	public Bureau getBureauByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门下属用户信息
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByDeptID(String deptID) throws GeneralFailureException;
	
	/**
	 * 根据部门标识获得部门下正常用户信息
	 * 
	 * @param deptID
	 *            部门标识数组
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getCurrentDeptUsersByDeptIDs(List depIDs) throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门下属岗位信息
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 岗位信息列表
	 * @throws GeneralFailureException
	 */
	public List getPositionsByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门下(包括父部门和子部门)所有的岗位信息
	 * 
	 * @param deptID
	 *            部门编号
	 * @return 岗位信息列表
	 * @throws GeneralFailureException
	 */
	public List getAllPositionsByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门上级主管单位
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 父部门的holder
	 * @throws GeneralFailureException
	 */
	public Row getAdminParentByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门直接上级单位
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 父部门holder的集合
	 * @throws GeneralFailureException
	 */
	public List getDirectParentDeptsByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门直接下级单位
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 下级部门holder的集合
	 * @throws GeneralFailureException
	 */
	public List getDirectChildDeptsByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门所有祖先单位
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 所有祖先部门holder的集合
	 * @throws GeneralFailureException
	 */
	public List getAllParentDeptsByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得该部门权限点的集合
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 该部门权限点集合
	 * @throws GeneralFailureException
	 */
	public List getPermCodesByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门下的领导信息
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 领导信息列表
	 * @throws GeneralFailureException
	 */
	public List getDeptLeadersByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得部门所在的局一级领导信息
	 * 
	 * @param deptID
	 *            部门标识
	 * @return 本部门所在的局一级的领导信息列表
	 * @throws GeneralFailureException
	 */
	public List getBureauLeadersByDeptID(String deptID)
			throws GeneralFailureException;

	/**
	 * 根据组织机构标识修改组织机构类别
	 * 
	 * @param groupId
	 *            组织机构标识
	 * @param groupCategory
	 *            组织机构类别
	 * @return
	 * @throws GeneralFailureException
	 */
	public int updateGroupCategoryByGroupId(String groupId, String groupCategory)
			throws GeneralFailureException;

	/**
	 * 根据组织机构标识获取组织机构类别
	 * 
	 * @param groupId
	 *            组织机构标识
	 * @return 组织机构类别字符串
	 * @throws GeneralFailureException
	 */
	public String getGroupCategoryByGroupId(String groupId)
			throws GeneralFailureException;
	
	/**
     * 根据父部门标识获得内部门下级单位
     * 
     * @param deptID
     *            部门标识
     * @return 下级部门holder的集合
     * @throws GeneralFailureException
     */
    public List getInnerChildDeptByDeptID(String deptID)
            throws GeneralFailureException;
}
