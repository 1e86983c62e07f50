/*
 * Creates one SsoSessionInitializers object lazily by reflection and hands that same object to
 * every caller. The class name comes from the context init parameter "SSO Session Initializers",
 * or from the default class when that parameter is absent or blank. The static field is written
 * only inside the synchronized getter, so concurrent first calls still create just one instance.
 */
package com.dortavel.security.sso.session;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

final class SsoSessionInitializersFactory {

	/** 会话初始化指定类在web.xml中的参数名称  */
	public static final String SESSION_INIT_CLASS_PARAM_NAME = 
		"SSO Session Initializers";

	/** 默认的会话初始化类名称，用于不是在web.xml中指定参数时使用 */
	public static final String DEFAULT_SSO_SESSION_INITIALIZERS = 
		"com.dortavel.security.sso.session.DefaultSsoSessionInitializers";

	//把会话初始化类做成单例的对象
	private static SsoSessionInitializers ssoSessionInitializers = null;

	private static Log log = LogFactory.getLog(SsoSessionInitializersFactory.class);

	/**
	 * 私用构造函数
	 */
	private SsoSessionInitializersFactory() {
		//do nothing here
	}

	/**
	 * 取得会话初始化接口实现类的实例
	 * 
	 * @return 会话初始化接口实现类的实例
	 */
	public static synchronized SsoSessionInitializers getSessionInitializersInstance(ServletContext sc) {
		// After the first success the ServletContext argument is ignored, even if a different
		// context is passed later. A failure below leaves the field null, so the next call
		// retries.
		if (ssoSessionInitializers == null) {
			String sessionInitializersClassName = getSessionInitializersClassName(sc);

			if (log.isDebugEnabled()) {
				log.debug("####SsoSessionInitializersFactory.sessionInitializersClass = " + sessionInitializersClassName);
			}

			Class sessionInitializersClass = getSessionInitializersClass(sessionInitializersClassName);

			try {
				// newInstance needs an accessible no-argument constructor. A class that does not
				// implement the interface fails here with a ClassCastException, which is not
				// caught.
				ssoSessionInitializers = 
					(SsoSessionInitializers) sessionInitializersClass.newInstance();
			} catch (InstantiationException ie) {
				ssoSessionInitializers = null;
				throw new RuntimeException("获取用户会话初始化类的实例出错：" + ie.getMessage());
			} catch (IllegalAccessException iae) {
				ssoSessionInitializers = null;
				throw new RuntimeException("获取用户会话初始化类的实例出错：" + iae.getMessage());
			}
		}

		return ssoSessionInitializers;
	}

	/**
	 * 根据用户会话初始化类名得到用户会话初始化类对象
	 * 
	 * @param className 用户会话初始化类名
	 * @return 用户会话初始化类对象
	 */
	private static Class getSessionInitializersClass(String className) {
		try {
			Class sessionInitializersClass = Class.forName(className);
			return sessionInitializersClass;
		} catch (ClassNotFoundException ce) {
			throw new RuntimeException("获取用户会话初始化类的 " + className + 
					" 出错：" + ce.getMessage());
		}
	}

	/**
	 * 取得会话初始化类的名
	 * 
	 * @return  会话初始化类的名
	 */
	private static String getSessionInitializersClassName(ServletContext sc) {
		String paramName = sc.getInitParameter(SESSION_INIT_CLASS_PARAM_NAME);
		// A blank value such as "   " also selects the default, but a non-blank name is passed to
		// Class.forName untrimmed.
		if (isEmpty(paramName))
			paramName = DEFAULT_SSO_SESSION_INITIALIZERS;
		return paramName;
	}

	/**
	 * 判断指定字符串是否为空
	 * 
	 * @param str 指定字符串
	 * @return true为空。false非空
	 */
	private static boolean isEmpty(String str) {
		if (str == null || str.trim().length() == 0)
			return true;
		else
			return false;
	}
}
