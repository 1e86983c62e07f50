package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.ext.UserInfo;

import java.util.List;

public interface DataAccessDAO extends SecurityDAO{
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException;

    public List findAllBustype() throws GeneralFailureException;
    
    /**
	 * 功能说明：查询由于票据目录字段或字段取值受到数据访问权限控制的用户在某个票据目录字段的权限范围
	 * @param columnID 对应的route表中票据目录字段的column id
	 * @param defaultCtrlLevel 默认控制级别
	 * @param userInfo 用户信息扩展属性的扩展类
	 * @param ruleType 需要查询的授权范围规则类型
	 * @return 用户对这个票据目录字段的显示值或这个字段取值的当前分类的授权范围(String集合）
	 * @throws GeneralFailureException 异常
	 */
    public List getUsersDataAccessEnableScopeByColumnID(String columnID, String defaultCtrlLevel, String ruleType, UserInfo userInfo)
			throws GeneralFailureException;
}
