/*
 * Holds one BureauService, created when the class is initialized, and returns that same instance
 * on every call.
 */
package com.dortavel.security.ext;

/**
 * Bureau服务工厂类
 */
final class BureauServiceFactory {
	
	private BureauServiceFactory(){}
	private static IBureauService bureauService = new BureauService(); 

	/**
	 * 获取IBureauService服务对象
	 * @return 返回IBureauService服务对象
	 */
	public static IBureauService getBureauService() {
		return bureauService;
	}
}
