package com.dortavel.security.sso.session;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.ext.UserInfo;

/**
 * 用户信息初始化接口,用于获取本系统(域)用户信息对像UserInfo
 */
public interface SsoUserInfoInitializers {

   /**
    * 取得用户信息对像
    * @param loginedUser
    * @return
    */
   public UserInfo getUserInformation(String loginedUser)
   	throws GeneralFailureException;
}
