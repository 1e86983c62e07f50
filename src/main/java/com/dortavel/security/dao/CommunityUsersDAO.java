/*
 * Extends SecurityDAO with createUser, which CommunityUsersDAOImpl implements by inserting the
 * listed users as manual community members.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

public interface CommunityUsersDAO extends SecurityDAO{
  /**
   * 把一个用户新增到关联用户表中
   * @param rec
   * @throws GeneralFailureException
   */
  public void createUser( DataRecord rec)  throws GeneralFailureException ;
}
