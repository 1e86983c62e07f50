package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

/**
 * 权限下放服务
 * 
 */
public interface IUserPermissionDevolveService {

	/**
	 * 获取该人被下放给了哪些人
	 * 
	 * @param userId
	 *            标识
	 * @return String类型列表
	 * @throws GeneralFailureException
	 */
    public List getDevolvedUserIDs(String userId) throws GeneralFailureException;
    
    /**
     * 获得当前人被哪些人下放了权限
     * 
     * @param userId
     *            标识
     * @return String类型列表
     * @throws GeneralFailureException
     */
    public List getDevolveUserIDs(String userId) throws GeneralFailureException;
}
