/*
 * Starts session initialization when the CAS assertion attribute is added to a session. The check
 * passes only for an Assertion bound under "_const_cas_assertion_" to a session that has no
 * UserInfo yet, and then the shared initializer from SsoSessionInitializersFactory is given the
 * session. Removals and replacements of attributes are ignored.
 */
package com.dortavel.security.sso.session;

import com.dortavel.commons.log.LogUtil;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.jasig.cas.client.validation.Assertion;

public class SsoSessionInitializaionListener 
		implements HttpSessionAttributeListener {

	/** (非 Javadoc)
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeAdded(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeAdded(HttpSessionBindingEvent se) {
		if (isInitSessionEnter(se)){
			init(se.getSession());
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeRemoved(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeRemoved(HttpSessionBindingEvent se) {
		//do nothing here
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeReplaced(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeReplaced(HttpSessionBindingEvent se) {
		//do nothing here
	}

	/**
	 * 只有登录验证成功后置入的CAS登录验证信息，才会启动登录后的SESSION初始化操作
	 * @param se
	 * @return
	 */
	protected boolean isInitSessionEnter(HttpSessionBindingEvent se){
		Object object = se.getSession().getAttribute("_const_cas_assertion_");
		UserInfo userInfo = (UserInfo)se.getSession().getAttribute(SsoSessionInitializaionFilter.USER_INFO);
		// This name check is what limits the listener to the assertion attribute; the two reads
		// above still happen for every added attribute.
		if (!"_const_cas_assertion_".equals(se.getName()))
			return false;
		if (object == null)return false;
		if (!(object instanceof Assertion))return false;
		// A UserInfo already under the key the filter reads means this session was set up, so init
		// is skipped.
		if (userInfo != null)return false;
		
		LogUtil.info("会话绑定断言!!!!");

		return true;
	}
	
	private void init(HttpSession session) {
		LogUtil.info("SsoSessionInitializaionListener.iniit(),sessionId="+session.getId());
		SsoSessionInitializers ssoSessionInitializers = 
				SsoSessionInitializersFactory.getSessionInitializersInstance(
					session.getServletContext());
		ssoSessionInitializers.init(session);
	}
}
