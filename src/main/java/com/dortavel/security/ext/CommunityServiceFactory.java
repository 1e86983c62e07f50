/*
 * Creates one CommunityService when the class is initialized and returns that same instance from
 * every getCommunityService call.
 */
package com.dortavel.security.ext;

/**
 * 群组服务工厂类，供外部获取群组服务对象ICommunityService
 */
final class CommunityServiceFactory {

	private CommunityServiceFactory(){}
	private static ICommunityService communityService = new CommunityService();  
	/**
	 * 获取ICommunityService接口对象
	 * @return ICommunityService接口对象
	 */
	public static ICommunityService getCommunityService(){
		return communityService; 
	}
}
