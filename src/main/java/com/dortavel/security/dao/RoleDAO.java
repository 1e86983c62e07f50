package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

/*
 * 描述：角色信息数据库操作接口
 */
public interface RoleDAO extends SecurityDAO 
{
	
    /* 获得所有角色列表*/
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException;
    
    /**
     * 获得所有需要授权的角色列表
     */
    public ListUtil getAccredHtmlList(DataRecord rec) throws GeneralFailureException;
}
