/*
 * Contract of the district DAO: the SecurityDAO operations, with getHtmlList redeclared to return
 * the ListUtil its implementation fills.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

public interface SecGisDistrictDAO extends SecurityDAO
{

    @Override
    public ListUtil getHtmlList( DataRecord rec ) throws GeneralFailureException   ;
    
    
}
