/*
 * Struts action that adds a P3P compact-policy header, lets SecurityExtApi set up this web app's
 * session, and, when the "LoginLogInfo" logger has info enabled, logs the context path, session
 * id, user name, account, user id and remote address of the session's UserInfo.
 */
package com.dortavel.platform.login;

import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		response.addHeader("P3P", "CP=CAO PSA OUR");
		SecurityExtApi.initSession(request);
	
		Log loginInfoLogger = LogFactory.getLog("LoginLogInfo");
		if (loginInfoLogger.isInfoEnabled()) {
			HttpSession session = request.getSession();
			Object obj = session.getAttribute("userInfo");
			// The instanceof test also covers a missing attribute, so nothing is logged when
			// initSession left no UserInfo in the session.
			if (obj instanceof UserInfo) {
				UserInfo uinf = (UserInfo) obj;
				loginInfoLogger.info("initialization web-app["
						+ request.getContextPath() + "] session successful,"
						+ " session id: " + session.getId() + " for user "
						+ uinf.getUserName() + "(userAccount: "
						+ uinf.getUserAccount() + " , userId: "
						+ uinf.getUserID() + " )," + " remote address: "
						+ request.getRemoteAddr());
			}
		}
		// Returning null tells Struts not to forward anywhere, leaving the response as this action
		// wrote it.
		return null;
	}
}
