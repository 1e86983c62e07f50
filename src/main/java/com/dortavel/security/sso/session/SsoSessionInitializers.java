package com.dortavel.security.sso.session;

import javax.servlet.http.HttpSession;

/**
 * 会话初始化接口
 */
public interface SsoSessionInitializers {

	/**
	 * @param session
	 */
	public void init(HttpSession session);
}
