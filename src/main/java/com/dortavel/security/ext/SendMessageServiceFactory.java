/*
 * Creates one SendMessageService when the class is initialized and returns that same instance on
 * every call.
 */
package com.dortavel.security.ext;

/**
 * <p>系统短信转发的业务逻辑服务的工厂类。</p>
 */
final class SendMessageServiceFactory
{

	private SendMessageServiceFactory()
	{
	}

	private static ISendMessageService smService = new SendMessageService();

	/**
	 * <p>
	 * 获取系统短信转发的业务逻辑接口。
	 * </p>
	 * @return 提供业务逻辑服务的系统短信转发的接口
	 */
	public static ISendMessageService getSendMessageService()
	{
		return smService;
	}
}
