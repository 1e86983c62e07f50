/*
 * Contract for role-permission relations: listing a role's permissions or a permission's roles as
 * HTML lists, creating relations in bulk from either side, and collecting the role ids linked to
 * one permission.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.Collection;

/*
 * 描述：角色权限关联信息数据库操作接口
 */
public interface RolePermDAO extends SecurityDAO
{
    public ListUtil getPermissionListByRoleID(DataRecord rec)
        throws GeneralFailureException;

    public ListUtil getRoleListByPermID(DataRecord rec);
    
    public Object createPerm2Role(DataRecord rec) throws GeneralFailureException;

    public Object createRole2Perm(DataRecord rec) throws GeneralFailureException;

    public Collection getRoleIdListByPermID(String permId) throws GeneralFailureException;
    
}
