/*
 * Declares community operations on top of GeneralDAO. It has lookups by community ID for the
 * community row, its staff, its related users and the users of one community group. It also has
 * add, update and delete operations, and a check of whether an ID is present in a list.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

/**
 * Each lookup takes the community ID as a string and reports failures as GeneralFailureException.
 * isUserExisted declares no checked exception.
 */
public interface CommunityDAO extends GeneralDAO{
    //通过小区ID查找小区对象
    public Row findCommunityById(String communityId)throws GeneralFailureException;
    //通过小区ID查找对应所有的小区人员对象
    public List getUsersByCommunityId(String communityId) throws GeneralFailureException ;
    //增加小区
    public DataRecord addCommunity(DataRecord rec) throws GeneralFailureException;
    //修改小区
    public int updateCommunity(DataRecord rec) throws GeneralFailureException;
    //删除小区
    public int deleteCommunity(String communityId) throws GeneralFailureException;
    //通过小区ID查找对应所有的关联人员对象
    public List getRelationUsersByCommunityId(String communityId) throws GeneralFailureException;
  //通过小区ID,小区组ID查找对应所有的小区的不同小区组人员对象
    public List getGroupUsersByCommunityId(String communityId,String commGroupId) throws GeneralFailureException;
    //查找以检查某MUST_STRING是否是LIST的PK
    public boolean isUserExisted(List users,String mustId);
}
