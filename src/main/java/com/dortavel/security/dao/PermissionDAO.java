/*
 * Declares permission operations beyond the base SecurityDAO: paged lists of the users and groups
 * holding a permission, a permission tree as a string, XML export, and a delete driven by a
 * DataRecord.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

public interface PermissionDAO extends SecurityDAO
{
    public ListUtil getUserListByPermID(DataRecord rec) throws GeneralFailureException;
    public ListUtil getGroupListByPermID(DataRecord rec) throws GeneralFailureException;

   public String getPermissionTree(DataRecord rec) throws GeneralFailureException;

   public void exportToXML(DataRecord rec) throws GeneralFailureException;

    public int delete(DataRecord rec) throws GeneralFailureException;
}
