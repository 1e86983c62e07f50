/*
 * Declares the lookups for the value scopes of one data access rule: the scope entities for a
 * DAR_ID, and a configured ListUtil for the scope list page.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface DataAccessRuleValueScopeDAO extends SecurityDAO {

	/**
	 * <p>根据数据访问规则ID，取得关联的规则取值范围</p>
	 * 返回规则取值范围列表，DataAccessRuleValueScope，不存在则返回null
	 * @param darID
	 */
	public List getDataAccessRuleValueScopeByDarID(String darID)
		throws GeneralFailureException;
	
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException;

}
