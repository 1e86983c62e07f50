package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.PermResourceDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.ext.UserInfo;

import java.util.List;

/**
 *<p>Description: 权限与资源数据层代理类</p>
 */
public class PermResourceDelegate extends SecurityDelegate{
    /** 权限与资源DAO */
    private PermResourceDAO prDAO = SecurityDAOFactory.getPermResourceDAO();
    /**
     * Points the inherited DAO at the permission-resource DAO, so inherited methods use the same
     * instance as the calls below.
     */
    public PermResourceDelegate() {
        super.dao = this.prDAO;
    }

    /**
     *取得指定资源对应的权限列表
     * @param rec DataRecord
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getPermissionListByResourceID(DataRecord rec) throws GeneralFailureException {
        return this.prDAO.getPermissionListByResourceID(rec);
    }

    /**
     *取得指定权限所保护的资源列表
     * @param rec DataRecord
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getResourceListByPermID(DataRecord rec) throws GeneralFailureException {
        return this.prDAO.getResourceListByPermID(rec);
    }

    /**
     *创建指定资源对应的权限列表
     * @param rec DataRecord
     * @return Object
     * @throws GeneralFailureException
     */
    public Object createPerm2Resource(DataRecord rec) throws GeneralFailureException{
       // Passes straight to the DAO. No transaction is opened here, so any grouping of the created
       // rows is up to the DAO.
       return this.prDAO.createPerm2Resource(rec);
    }

    /**
    *创建指定权限所保护的资源列表
    * @param rec DataRecord
    * @return Object
    * @throws GeneralFailureException
    */
    public Object createResource2Perm(DataRecord rec) throws GeneralFailureException{
       return this.prDAO.createResource2Perm(rec);
    }

    /**
    *获取用户有权限访问的资源
    * @param userInfo UserInfo
    * @param resourceType String
    * @return List
    * @throws GeneralFailureException
    */
    public List getResourceListByUserInfo(UserInfo userInfo, String resourceType) throws GeneralFailureException{
           // The user and resource type are passed on unchanged. All filtering by permission
           // happens in the DAO.
           return prDAO.getResourceListByUserInfo(userInfo, resourceType);
    }

    /**
    *获取资源IDS，根据用户权限_权限码
    * @param permCode String
    * @return List
    * @throws GeneralFailureException
    */
    public List getResourceIdsByPermCode(String permCode) throws GeneralFailureException{
           // The permission code is passed unchanged, and the list comes back as the DAO builds
           // it.
           return prDAO.getResourceIdsByPermCode(permCode);
    }


}
