/*
 * Hands every caller the same RoleService, created once at class load; the private constructor
 * blocks instances.
 */
package com.dortavel.security.ext;

/**
 *           RoleService实现类工厂类
 */
final class RoleServiceFactory
{
    private RoleServiceFactory()
    {
    }

    private static IRoleService roleService = new RoleService();

    /**
     * 返回IRoleService实现对象
     * 
     * @return IRoleService
     */
    public static IRoleService getRoleService()
    {
        return roleService;
    }
}
