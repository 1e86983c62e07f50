package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Bureau;

import java.io.Serializable;
import java.util.List;

/**
 * 局信息服务接口。
 * 
 */
public interface IBureauService extends Serializable{

	/**
	 * 通过局ID（局信息表主键）获取局。
	 * 
	 * @param bureauId
	 *            局ID
	 * @return 局对象
	 * @throws GeneralFailureException
	 *             当记录转换过程发生错误时，抛出此异常
	 */
	public Bureau getBureauByBureauID(String bureauId)
			throws GeneralFailureException;

	/**
	 * 通过局别编号获取局信息。
	 * 
	 * @param bureauCode
	 *            局别编号
	 * @return 局对象
	 * @throws GeneralFailureException
	 *             当记录转换过程发生错误时，抛出此异常
	 */
	public Bureau getBureauByBureauCode(String bureauCode)
			throws GeneralFailureException;

	/**
	 * 通过局名称获取局信息。
	 * 
	 * @param bureauName
	 *            局名称
	 * @return 局对象
	 * @throws GeneralFailureException
	 *             当记录转换过程发生错误时，抛出此异常
	 */
	public Bureau getBureauByBureauName(String bureauName)
			throws GeneralFailureException;
	
	/**
	 * 根据局中文名称获取局信息。
	 * 
	 * @param bureauChName
	 *            局中文名称
	 * @return 局对象
	 * @throws GeneralFailureException
	 *             当记录转换过程发生错误时，抛出此异常
	 */
	public Bureau getBureauByBureauChName(String bureauChName)
			throws GeneralFailureException;
	
	/**
	 * 获得所有的局信息。
	 * 
	 * @return 局对象列表 LIST中装载的对象为BUREAU
	 * @throws GeneralFailureException
	 *             当记录转换过程发生错误时，抛出此异常
	 */
	public List getBureaus() throws GeneralFailureException;

	/**
	 * 根据局别编号获取局的所有部门信息。
	 * 
	 * @param bureauCode
	 *            局别编号
	 * @return 部门对象列表 LIST中装载的对象为DEPARTMENT
	 * @throws GeneralFailureException
	 *             当记录转换过程发生错误时，抛出此异常
	 */
	public List getDeptsByBureauCode(String bureauCode)
			throws GeneralFailureException;
	/**
	 * 根据局别编号获取局的用户列表。
	 * @param bureauCode 局别编号
	 * @return 用户列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByBureauCode(String bureauCode)
			throws GeneralFailureException;
	/**
	 * 根据局别编号获取局的岗位列表。
	 * @param bureauCode 局别编号
	 * @return 岗位列表
	 * @throws GeneralFailureException
	 */
	public List getPostsByBureauCode(String bureauCode)
			throws GeneralFailureException;
	/**
	 * 根据局代码获取局领导列表。
	 * @param bureauCode 局代码
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getHrBureauLeadersByBureauCode(String bureauCode)
			throws GeneralFailureException;

	/**
	 * 根据局编号获取局领导列表。
	 * @param bureauId 局编号
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getHrBureauLeadersByBureauID(String bureauId)
			throws GeneralFailureException;

	/**
	 * 根据局获取局领导列表。
	 * @param bureau 局
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getHrBureauLeaders(Bureau bureau)
			throws GeneralFailureException;
}
