/*
 * Gives resource operations a delegate backed by the factory-supplied ResourceDAO.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.ResourceDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

/**
 *<p>Description: 资源数据层代理类</p>
 */
public class ResourceDelegate extends SecurityDelegate {
/** 资源DAO */
    private ResourceDAO resourceDAO = SecurityDAOFactory.getResourceDAO();
    public ResourceDelegate() {
        // The field initializer has already run, so the inherited dao and resourceDAO are one
        // instance.
        super.dao = this.resourceDAO;
    }

    /**
    *根据查询条件取得html的select下拉框代码
    * @param rec DataRecor对象
    * @return ListUtil,属性分别为：htmlStr,totalStr,statStr,listStr
    * @throws GeneralFailureException
    */
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
        // No processing happens here; the ListUtil comes back exactly as the DAO builds it.
        return this.resourceDAO.getHtmlList(rec);
    }
}
