package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Department;
import com.dortavel.security.entity.Position;

import java.io.Serializable;
import java.util.List;

/**
 * 查询岗位相关信息服务
 * 
 * 
 */
public interface IPositionService extends Serializable {

	/**
	 * 根据岗位标识获得岗位信息
	 * 
	 * @param positionID
	 *            岗位标识
	 * @return Position 对象
	 * @throws GeneralFailureException
	 */
	public Position getPositionByPositionID(String positionID)
			throws GeneralFailureException;

	/**
	 * 根据岗位名称获得岗位信息
	 * 
	 * @param positionName
	 *            岗位名称
	 * @return 岗位信息列表
	 * @throws GeneralFailureException
	 */
	public List getPositionsByPositionName(String positionName)
			throws GeneralFailureException;

	/**
	 * 根据岗位标识获得所属部门信息
	 * 
	 * @param poistionID
	 *            岗位标识
	 * @return Department 对象
	 * @throws GeneralFailureException
	 */
	public Department getDepartmentByPositionID(String poistionID)
			throws GeneralFailureException;

	/**
	 * 根据岗位标识获得岗位下用户信息
	 * 
	 * @param positionID
	 *            岗位标识
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByPositionID(String positionID)
			throws GeneralFailureException;
	
	/**
	 * 根据岗位标识获得岗位下用户信息
	 * 
	 * @param positionID
	 *            岗位标识
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByPositionIDs(List positionIDs)
			throws GeneralFailureException;

	/**
	 * 获得所有的通用岗位信息
	 * 
	 */
	public List getCommonPositions() throws GeneralFailureException;

	/**
	 * 根据通岗MAPPING标识获得相应通岗下的用户信息
	 * 
	 * @param commonPostID
	 *            通岗MAPPING标识
	 * @return 该通岗下的用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersInfoByCommonsPositionID(String commonPostID)
			throws GeneralFailureException;

}
