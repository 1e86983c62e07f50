/*
 * Looks up the ids of users linked to a given user by permission devolution, in either direction,
 * creating a new UserPermissionDevolveDelegate for each call. Both methods return null instead of
 * an empty list, so callers only need to test for null.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.security.delegate.UserPermissionDevolveDelegate;

import java.util.List;

/**
 * <p>Title: 虎符延伸服务</p>
 * <p>Description: 他用户对当前用户的权限授权信息</p>
 */
public class UserPermissionDevolveService implements IUserPermissionDevolveService{

  /**
   * 获得当前用户被其它用户代理操作的用户ID列表
   *
   * @param userID 当前用户编号
   * @return 用户ID列表，为空时返回null
   * @throws GeneralFailureException
   */
  @Override
  public List getDevolvedUserIDs(String userID) throws GeneralFailureException {
    // An empty id returns null before any delegate is created.
    if(StringUtils.isEmpty(userID)){
      LogUtil.warn("用户编号为空！");
      return null;
    }
    UserPermissionDevolveDelegate delegate = new UserPermissionDevolveDelegate();

    List userIDs = delegate.getDevolvedUserIDs(userID);
    // An empty result is logged and turned into null by the fall-through return below.
    if(CollectionUtils.isEmpty(userIDs)){
      LogUtil.info("当前用户没有被其它用户代理！");
    }else{
      return userIDs;
    }

    return null;
  }

  /**
   * 获得当前用户所有代理操作的用户ID列表
   * @param userID String
   * @return List
   * @throws GeneralFailureException
   */
  @Override
  public List getDevolveUserIDs(String userID) throws GeneralFailureException {
    if(StringUtils.isEmpty(userID)){
      LogUtil.warn("用户编号为空！");
      return null;
    }
    UserPermissionDevolveDelegate delegate = new UserPermissionDevolveDelegate();

    List userIDs = delegate.getDevolveUserIDs(userID);
    // As in getDevolvedUserIDs, an empty list from the delegate becomes null.
    if(CollectionUtils.isEmpty(userIDs)){
      LogUtil.info("当前用户代理的其它用户为空！");
    }else{
      return userIDs;
    }

    return null;
  }

}
