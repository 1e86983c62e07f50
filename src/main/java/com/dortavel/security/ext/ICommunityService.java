package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.Community;

import java.io.Serializable;
import java.util.List;

/**
 * 实现小区信息读取的接口定义。
 * 本接口提供方法以读取小区用户信息。
 */
public interface ICommunityService extends Serializable {
	/**
	 * 通过小区编号获取小区租客、业主信息列表。
	 * @param CommunityId 小区编号ID
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public  List getUserInfoListByCommunityId(String CommunityId)
	throws GeneralFailureException;
	
	/**
	 * 获取所有小区列表
	 * 
	 * @return 小区列表
	 * @throws GeneralFailureException
	 */
	public List getAllCommunity() throws GeneralFailureException;
	
	/**
	 * 通过小区名称获取小区信息。
	 * @param name 小区名称
	 * @return 小区信息
	 * @throws GeneralFailureException
	 */
	public Community getCommunityByName(String name)
	throws GeneralFailureException;
	
	/**
	 * 通过小区编号获取小区信息。
	 * @param communityId 小区编号
	 * @return 小区信息
	 * @throws GeneralFailureException
	 */
	public Community getCommunityById(String communityId)
	throws GeneralFailureException;
	
	
}
