/*
 * Gathers this package's service getters in one place. Each static method returns whatever the
 * matching per-service factory hands out, adding no state or logic of its own.
 */
package com.dortavel.security.ext;

/**
 *
 *<p>组织机构与用户服务的业务逻辑服务工厂，要求所有业务逻辑，如组织机构、用户、地址、文件系统及权限管理的业务逻辑
 *   调用都通过工厂的访问。</p>
 */
public final class SecurityServiceFactory {

    /**
     * Private constructor: the class holds only static getters and is not meant to be
     * instantiated.
     */
    private SecurityServiceFactory(){}

    /**
     * <p>获取用于处理部门信息服务的接口。</p>
     * @return 部门信息服务接口
     */
    public static IDepartmentService getDepartmentService(){
        return DepartmentServiceFactory.getDepartmentService();
    }

    /**
     * @描述 获取用于处理岗位信息服务的接口。
     * @return 岗位信息服务接口
     */
    public static IPositionService getPositionService(){
        return PositionServiceFactory.getPositionService();
    }

    /**
     * @描述 获取用于处理用户信息服务的接口。
     * @return 用户信息服务接口
     */
    public static IUserService getUserService(){
        return UserServiceFactory.getUserService();
    }

    /**
     * <p>获取用于与小区、楼盘、楼栋服务的接口。</p>
     * @return 楼盘服务接口
     */
    public static ICommunityService getCommunityService(){
        return CommunityServiceFactory.getCommunityService();
    }

    /**
     * <p>获取用于数据访问服务的接口。</p>
     * @return 数据访问服务接口
     */
    public static IDataAccessService getDataAccessService(){
        return DataAccessServiceFactory.getDataAccessService();
    }

    /**
     * <p>获取用于角色服务的接口。</p>
     * @return 角色服务接口
     */
    public static IRoleService getRoleService(){
        return RoleServiceFactory.getRoleService();
    }

    /**
     * <p>获取用于用户权限转委托的接口。</p>
     * @return 权限转委托的接口 
     */
    public static IUserPermissionDevolveService getUserPermissionDevolveService() {
        return UserPermissionDevolveServiceFactory.getUserPermissionDevolveService();
    }
    
    /**
     * <p>获取用于单位信息服务的接口。</p>
     * @return 单位信息服务接口
     */
    public static IBureauService getBureauService() {
        return BureauServiceFactory.getBureauService();
    }

    /**
     * <p>获取用于系统短信转发的接口。</p>
     * @return 系统短信转发接口
     */
    public static ISendMessageService getSendMessageService(){
        // Returns the single SendMessageService instance held by SendMessageServiceFactory.
        return SendMessageServiceFactory.getSendMessageService();
    }
}
