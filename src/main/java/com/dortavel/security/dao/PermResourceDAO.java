/*
 * Declares the permission-resource link operations: paged list builders from either side, bulk
 * creation of links, and lookups of resources by user or by permission code.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.ext.UserInfo;

import java.util.List;

public interface PermResourceDAO extends SecurityDAO
{
    public ListUtil getPermissionListByResourceID(DataRecord rec) throws GeneralFailureException;

    public ListUtil getResourceListByPermID(DataRecord rec);

    public Object createPerm2Resource(DataRecord rec) throws GeneralFailureException;
    public Object createResource2Perm(DataRecord rec) throws GeneralFailureException;

    /**
     * Filters by a resource type string as well as by the user's permissions.
     */
    public List getResourceListByUserInfo(UserInfo userInfo,String resourceType) throws GeneralFailureException;
    public List getResourceIdsByPermCode(String permCode) throws GeneralFailureException;

}
