/*
 * Hands every caller the same PositionService, created once at class load; the private constructor
 * blocks instances.
 */
package com.dortavel.security.ext;

/**
 * IPositionService实现类工厂类
 * 
 * 
 */
final class PositionServiceFactory {

	private PositionServiceFactory() {
	}

	private static IPositionService positionService = new PositionService();

	/**
	 * 返回IPositionService实现对象
	 * 
	 * @return IPositionService
	 */
	public static IPositionService getPositionService() {
		return positionService;
	}
}
