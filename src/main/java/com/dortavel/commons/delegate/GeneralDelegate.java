/*
 * Base class whose methods each forward their arguments unchanged to the GeneralDAO in the
 * protected dao field and return its result.
 */
package com.dortavel.commons.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

/**
 * 业务代理的基础类：把增删改查与列表交给子类设置的 dao。
 */
public class GeneralDelegate
{
    /**
     * Nothing here assigns it, so a subclass must set it before any method is called, or each call
     * fails on a null reference.
     */
    protected GeneralDAO dao;

    public GeneralDAO getDao()
    {
        return dao;
    }

    public Object create(DataRecord rec) throws GeneralFailureException
    {
        return dao.create(rec);
    }

    public int update(DataRecord rec) throws GeneralFailureException
    {
        return dao.update(rec);
    }

    public int delete(String pkValue) throws GeneralFailureException
    {
        return dao.delete(pkValue);
    }

    public Object findRecordByID(String pkValue) throws GeneralFailureException
    {
        return dao.findRecordByID(pkValue);
    }

    /**
     * The SQL text reaches the DAO exactly as given.
     */
    public List findRecords(String sql) throws GeneralFailureException
    {
        return dao.findRecords(sql);
    }

    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
    {
        return dao.getHtmlList(rec);
    }
}
