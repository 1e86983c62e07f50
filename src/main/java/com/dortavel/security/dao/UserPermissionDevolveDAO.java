/*
 * Data access contract for permission-delegation records, adding one query that builds a ListUtil
 * from filter criteria.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

public interface UserPermissionDevolveDAO extends SecurityDAO{ 
  //获取查询列表
  public ListUtil getHtmlList(DataRecord rec)throws GeneralFailureException;
}
