/*
 * Interface extending SecurityDAO with two operations: building a ListUtil HTML list from a
 * request DataRecord, and findAllBustype, which returns a List.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface DataAccessAuthDAO extends SecurityDAO  {
  public ListUtil getHtmlList( DataRecord rec ) throws GeneralFailureException ;

  public List findAllBustype( ) throws GeneralFailureException ;
}
