/*
 * DAO bound to SEC_USER_GROUP_REL_HIST keyed by UGR_ID, with all behaviour inherited from
 * SecurityDAOImpl.
 */
package com.dortavel.security.dao;

public class HistoryUserGroupDAOImpl extends SecurityDAOImpl implements HistoryUserGroupDAO
{
    public HistoryUserGroupDAOImpl()
    {
        this.setTableName("SEC_USER_GROUP_REL_HIST");
        this.setPkName("UGR_ID");
    }
}
