/*
 * Declares rule lookup by control-column id and rule type, plus two ListUtil list builders, on top
 * of the SecurityDAO operations.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface DataAccessRuleDAO extends SecurityDAO{
    public List getDataAccessRuleByDacID(String dacID, String ruleType) throws GeneralFailureException;
    public ListUtil getColumnHtmlList(DataRecord rec) throws GeneralFailureException;
    public ListUtil getRuleHtmlList(DataRecord rec) throws GeneralFailureException;
}
