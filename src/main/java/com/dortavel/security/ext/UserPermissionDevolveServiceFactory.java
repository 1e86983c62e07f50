/*
 * Holds one IUserPermissionDevolveService, a UserPermissionDevolveService built when the class
 * loads, and hands the same instance to every caller; the private constructor blocks
 * instantiation.
 */
package com.dortavel.security.ext;

/**
 * <p>Title: 虎符-权限相关</p>
 * <p>Description: UserPermissionDevolveService服务工厂类</p>
 */
final class UserPermissionDevolveServiceFactory {

  /**
   * 屏蔽多余的构造函数.
   */
  private UserPermissionDevolveServiceFactory() {}

  //拿到服务
  private static IUserPermissionDevolveService userPermissionDevolveService =  new UserPermissionDevolveService();


  /**
   * 暴露给外面 获得userPermissionDevolveService服务
   * @return
   */
  public static IUserPermissionDevolveService getUserPermissionDevolveService() {
    return userPermissionDevolveService;
  }
}
