package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Department;

import java.io.Serializable;
import java.util.List;

/**
 * 查询用户信息服务
 * 
 * 
 */
public interface IUserService extends Serializable {

	/**
	 * 根据用户标识获得用户信息
	 * 
	 * @param userID
	 *            用户标识
	 * @return User 对象
	 * @throws GeneralFailureException
	 */
	public UserInfo getUserByUserID(String userID)
			throws GeneralFailureException;

	/**
	 * 根据登陆名称获得用户信息
	 * 
	 * @param userName
	 *            用户登录名
	 * @return User 对象
	 * @throws GeneralFailureException
	 */
	public UserInfo getUserByUserName(String userName)
			throws GeneralFailureException;

	/**
	 * 根据用户姓名或用户登录名获得对应用户的信息
	 * 
	 * @param word
	 *            字符串
	 * @throws GeneralFailureException
	 */
	public List getUsersByWord(String word) throws GeneralFailureException;
	
	/**
	 * 根据用户姓名或者登录名称查询相似的用户信息列表
	 * @param word
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByFuzzyName(String word) throws GeneralFailureException;

	/**
	 * 获得所有的用户信息
	 * 
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsers() throws GeneralFailureException;

	/**
	 * 根据用户标识获得用户所属的局信息
	 * 
	 * @param userID
	 *            用户标识
	 * @return Bureau 对象
	 * @throws GeneralFailureException
	 */
	public Bureau getBureauByUserID(String userID)
			throws GeneralFailureException;

	/**
	 * 根据用户标识获得用户所在部门的信息
	 * 
	 * @param userID
	 *            用户标识
	 * @return 部门信息列表
	 * @throws GeneralFailureException
	 */
	public List getDeptsByUserID(String userID) throws GeneralFailureException;

	/**
	 * 根据用户标识获得用户岗位信息
	 * 
	 * @param userID
	 *            用户标识
	 * @return 岗位信息列表
	 * @throws GeneralFailureException
	 */
	public List getPostsByUserID(String userID) throws GeneralFailureException;

	/**
	 * 通过角色ID列表获取用户信息列表
	 * 
	 * @param roleList
	 *            角色列表
	 * @param ifDev 是否过滤发对应下放权限的用户, 默认为true
	 * @return Holder对象集合
	 * @throws GeneralFailureException
	 */
	public List getUsersByRoleID(List roleList, boolean ifDev) throws GeneralFailureException;

	/**
	 * 根据用户获得权限点的集合
	 * 
	 * @param userId
	 *            用户标识
	 * @return 权限点集合
	 * @throws GeneralFailureException
	 */
	public List getPermCodesByUserID(String userId)
			throws GeneralFailureException;

	/**
	 * 根据部门标识获得当前人部门下属有效的用户信息列表
	 * 
	 * @param userID
	 *            用户标识
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getCurrentDeptUsersByUserID(List userIDList)
			throws GeneralFailureException;

	/**
	 * 根据用户标识获得用户直接上级部门的信息列表
	 * 
	 * @param userID
	 *            用户标识
	 * @return 部门信息列表
	 * @throws GeneralFailureException
	 */
	public List getDirectParentDeptUsersByUserID(List userIDList)
			throws GeneralFailureException;

	/**
	 * 根据用户标识获得用户直接下级部门的信息列表
	 * 
	 * @param userID
	 *            用户标识
	 * @return 部门信息列表
	 * @throws GeneralFailureException
	 */
	public List getDirectChildDeptUsersByUserID(List userIDList)
			throws GeneralFailureException;

	/**
	 * 根据通岗ID获得对应的用户信息列表
	 * 
	 * @param commonPositionList
	 *            通岗ID列表
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByCommonsPostIds(List commonPositionList)
			throws GeneralFailureException;

	/**
	 * 根据部门ID得到对应下用户信息列表
	 * 
	 * @param deptIdList
	 *            部门ID列表
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByDepartmentIds(List deptIdList)
			throws GeneralFailureException;

	/**
	 * 根据用户ID获得对应的人事部门的信息
	 * 
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	public Department getHrDeptByUserID(String userId)
			throws GeneralFailureException;

	/**
	 * 根据用户ID获得对应的人事部门的领导列表
	 * 
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getHrDeptLeadersByUserID(String userId)
			throws GeneralFailureException;

	/**
	 * 根据用户ID获得对应的人事部门的上级局领导列表
	 * 
	 * @param userId
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getHrBureauLeadersByUserID(String userId)
			throws GeneralFailureException;
	
	/**
	 * Unlike the lookups in this interface, this method writes: it creates a user from the
	 * UserInfo with the given password and position. It returns nothing, so a caller learns of a
	 * failure only through GeneralFailureException.
	 */
	public void createUser(UserInfo user, String passwd, String position)throws GeneralFailureException ;

	/**
	 * 获取具有某角色的局 的人员信息
	 * @param groupID
	 * @param roleID
	 * @return  List<IUsertHolder>
	 * @throws GeneralFailureException   
	 *       
	 */
	public List getUsersOfRoleAndBurau(String groupID, String roleID) throws GeneralFailureException;
	
	/**
	 * 获取具有某角色的部门  的人员信息
	 * @param groupID 部门标识
	 * @param roleID 角色标识
	 * @return List<IUserHolder>  
	 * @throws GeneralFailureException      
	 */
	public List getUsersOfRoleAndDept(String groupID, String roleID) throws GeneralFailureException;
}
