/*
 * Adds a keyword user search to UserService: the delegate's matching rows are converted one by one
 * with UserService.row2UserInfo into UserInfo objects.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.security.delegate.UserDelegateExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供用户信息的获取服务。
 */
public class UserServiceExt extends UserService implements IUserService {

	private static final long serialVersionUID = 4665490418055742873L;

/**
   * 生产用户的Delegate代理
   * @return UserDelegateExt
   */
  static UserDelegateExt getDelegate() {
    // A new delegate is made on each call, so nothing is shared between searches.
    return new UserDelegateExt();
  }

  /**
   * 获得符合指定条件的用户
   * @param word
   * @return List
   * @throws GeneralFailureException
   */
  @Override
  public List getUsersByWord(String word) throws
      GeneralFailureException {
    // An empty search word returns null, not an empty list.
    if(StringUtils.isEmpty(word)){
      LogUtil.warn("条件为空！");
      return null;
    }

    UserDelegateExt userDelegate = getDelegate();
    List userList = userDelegate.getUsersByWord(word);
    List resultList = new ArrayList();

    // A null list from the delegate also gives null, while an empty one gives an empty result
    // list.
    if(userList == null){
      LogUtil.warn("未找到人员信息中包含：" + word +" 的人员！");
      return null;
    }
    
    // The results keep the delegate's row order.
    for (int i = 0; i < userList.size(); i++) {
      Row row = (Row) userList.get(i);
      UserInfo userInfo = UserService.row2UserInfo(row);

      resultList.add(userInfo);
    }
    
    return resultList;
  }
}
