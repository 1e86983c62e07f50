/*
 * Hands out one shared instance, a plain UserService created when the class loads.
 */
package com.dortavel.security.ext;

/**
 * 用户信息获取服务工厂。
 */
final class UserServiceFactory {
  private UserServiceFactory() {

  }
  private static IUserService userService = new UserService();

  static public IUserService getUserService() {
    return userService;
  }

}
