/*
 * Hands every caller one shared DepartmentService instance, created once when the class loads.
 */
package com.dortavel.security.ext;

/**
 * 部门信息服务接口工厂类。
 *
 */
final class DepartmentServiceFactory {
	private DepartmentServiceFactory(){}
	private static IDepartmentService departmentService = new DepartmentService();
	
	public static IDepartmentService getDepartmentService()
	{return departmentService;}
}
