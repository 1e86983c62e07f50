/*
 * Declares the user-role link operations: ListUtil pages of the roles for a user and the users for
 * a role, batch link creation from either side, record-based deletion, a role list and a plain
 * list of one user's role links.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface UserRoleDAO extends SecurityDAO {
  //根据用户ID，获取用户对应的角色列表Html列表
  public ListUtil getRoleListByUserID(DataRecord rec)throws
      GeneralFailureException;
  //根据角色ID获取用户列表Html列表
  public ListUtil getUserListByRoleID(DataRecord rec)throws
      GeneralFailureException;
  public Object createUser2Role(DataRecord rec) throws GeneralFailureException;
  public Object createRole2User(DataRecord rec) throws GeneralFailureException;
  public int delete(DataRecord rec) throws GeneralFailureException;
  //查询角色列表
  public ListUtil selectRolesList(DataRecord rec)throws GeneralFailureException;
  
  //根据用户ID,获取用户角色信息
  public List getRelsByUserId(String uid) throws GeneralFailureException;
}
