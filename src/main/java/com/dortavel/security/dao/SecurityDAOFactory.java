/*
 * Static factory that hands out the DAOs of the security module. Every method builds a new
 * instance on each call, with no caching and no shared state between callers. Each DAO class sets
 * its own data source and table in its constructor, so the factory passes no settings.
 */
package com.dortavel.security.dao;

public class SecurityDAOFactory
{

	/**
	 * 返回安全模块的通用 DAO
	 */
	public static SecurityDAO getSecurityDAO()
	{
		// Plain SecurityDAOImpl, whose own constructor sets only the platform data source name.
		return new SecurityDAOImpl();
	}

	public static DepAdminDAO getDepAdminDAO()
	{
		return new DepAdminDAOImpl();
	}
	
	public static DepAdminDepDAO getDepAdminDepDAO()
	{
		return new DepAdminDepDAOImpl();
	}
	
	public static DepAdminRoleDAO getDepAdminRoleDAO()
	{
		return new DepAdminRoleDAOImpl();
	}

	public static UserDAO getUserDAO()
	{
		return new UserDAOImpl();
	}

	public static GroupDAO getGroupDAO()
	{
		return new GroupDAOImpl();
	}

	public static RoleDAO getRoleDAO()
	{
		return new RoleDAOImpl();
	}

	public static PermissionDAO getPermissionDAO()
	{
		return new PermissionDAOImpl();
	}
 
	public static NavigationDAO getNavigationDAO()
	{
		return new NavigationDAOImpl();
	}
	
	public static NavPermDAO getNavPermDAO()
	{
		// NavPermDAO is instantiated directly, not through a separate implementation class.
		return new NavPermDAO();
	}

	public static ResourceDAO getResourceDAO()
	{
		return new ResourceDAOImpl();
	}

	public static ResourceMapLayerDAO getResourceMapLayerDAO()
	{
		return new ResourceMapLayerDAOImpl();
	}

	public static UserGroupDAO getUserGroupDAO()
	{
		return new UserGroupDAOImpl();
	}

	public static UserRoleDAO getUserRoleDAO()
	{
		return new UserRoleDAOImpl();
	}

	public static RolePermDAO getRolePermDAO()
	{
		return new RolePermDAOImpl();
	}

	public static GroupGroupDAO getGroupGroupDAO()
	{
		return new GroupGroupDAOImpl();
	}

	public static GroupRoleDAO getGroupRoleDAO()
	{
		return new GroupRoleDAOImpl();
	}

	public static AccreditedLogDAO getAccreditedLogDAO()
	{
		return new AccreditedLogDAOImpl();
	}

	public static PermResourceDAO getPermResourceDAO()
	{
		return new PermResourceDAOImpl();
	}

	public static Exchang2HrDAO getExchang2HrDAO()
	{
		return new Exchang2HrDAOImpl();
	}
	
	public static HistoryUserDAO getHistoryUserDAO()
	{
		return new HistoryUserDAOImpl();
	}
	
	public static HistoryUserGroupDAO getHistoryUserGroupDAO()
	{
		return new HistoryUserGroupDAOImpl();
	}
	
	public static HistoryGroupDAO getHistoryGroupDAO()
	{
		return new HistoryGroupDAOImpl();
	}

	public static UserPermissionDevolveDAO getUserPermissionDevolveDAO()
	{
		return new UserPermissionDevolveDAOImpl();
	}
 
	public static UserGroupDAO getUserPostDAO()
	{
		// Declared as UserGroupDAO, so callers reach UserPostDAOImpl only through that type's
		// methods.
		return new UserPostDAOImpl();
	}
	public static CommunityUsersDAO getCommunityUsersDAO()
	{
		return new CommunityUsersDAOImpl();
	}
	public static BureauDAO getBureauDAO()
	{
		return new BureauDAOImpl();
	}

}
