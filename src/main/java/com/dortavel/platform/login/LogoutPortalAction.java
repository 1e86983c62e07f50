/*
 * Logs a user out of the portal and of every application listed in sso.xml, then redirects to a
 * logout page. The execute method clears the session user's token key and has each configured
 * application run its logout path through a cross-context include. Only after that does it
 * invalidate the portal session and expire the login cookies. Each stage catches and logs its own
 * failures, so the cache headers and the redirect are still sent.
 */
package com.dortavel.platform.login;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.delegate.UserLoginLog;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.util.PropertiesUtils;

import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoutPortalAction extends GeneralAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		mapping.findForward("main");

		LogUtil.info("--------------------------------------SSO集成：应用登出启动");

		// 应用登出处理
		String relBureau = "";
		try {
			HttpSession session = request.getSession();
			// 判断Session中的用户信息是否存在, 如果不存在，无需进行处理
			try {
				UserInfo userInfo = (UserInfo) session.getAttribute("userInfo");
				if (userInfo != null) {
					// Read here because the session's attributes are gone once it is invalidated
					// below; it stays empty when no user is logged in.
					relBureau = userInfo.getRelBureau();

					// 清除用户登录的TokenKey值
					LogUtil.info("--------------------------------------SSO集成：清除用户登陆tokenKey");
					UserLoginLog.unsetUserTokenKey(userInfo.getUserID());
				}
				// 登出其它应用的Session信息
				LogUtil.info("--------------------------------------SSO集成：非门户应用登出启动");
				// Runs even when the session holds no user.
				invalidateOtherAppSession(request, response);
				LogUtil.info("--------------------------------------SSO集成：非门户应用登出完成");
			} catch (Exception ex) {
				// Logged only, so the portal session below is still invalidated.
				LogUtil.error("应用登出错误", ex);
			}

			// 使门户应用的Session失效
			LogUtil.info("--------------------------------------SSO集成：门户应用登出启动");
			session.invalidate();
			Cookie accountC = new Cookie("userAccount", "");
			// A zero max age tells the browser to delete the cookie; the password cookie below is
			// removed the same way.
			accountC.setMaxAge(0);
			response.addCookie(accountC);

			Cookie passwordC = new Cookie("password", "");
			passwordC.setMaxAge(0);
			response.addCookie(passwordC);
			LogUtil.info("--------------------------------------SSO集成：门户应用登出完成");
		} catch (Exception e) {
			LogUtil.error("应用登出错误", e);
		}

		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Cache-Control", "no-store");
		response.setDateHeader("Expires", 0);
		LogUtil.info("--------------------------------------SSO集成：应用登出成功");

		// For relBureau "abc" the key is "abc_LogoutJsp", and a value "bye" redirects to /bye.jsp;
		// with no user the key is "_LogoutJsp", and an empty lookup falls back to /default.jsp.
		String logoutJspName = PropertiesUtils.getProperty(relBureau + "_LogoutJsp");
		if (StringUtils.isEmpty(logoutJspName)) {
			response.sendRedirect("/default.jsp?exitOtherExtendPortal=1");
		} else {
			response.sendRedirect("/" + logoutJspName + ".jsp?exitOtherExtendPortal=1");
		}

		// Null tells Struts the redirect already completed the response, so no forward is
		// performed.
		return null;
	}

	/**
	 * Includes each sso.xml entry's logout path in the web application named by its appContext,
	 * sharing this request and response. Empty paths are skipped, and a failing entry is logged
	 * while the rest go on. A missing or unreadable sso.xml is only logged.
	 */
	private void invalidateOtherAppSession(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			URL url = ResouceLoaction.getResource("sso.xml");
			String uri = url.getPath();
			List ssoList = XmlUtil.getNodeListValues(uri, "ssoSource",
					"default");
			for (int i = 0; i < ssoList.size(); i++) {
				Map ssoMap = (Map) ssoList.get(i);
				String appContext = (String) ssoMap.get("appContext");
				String appLoginAction = (String) ssoMap.get("appLogoutAction");
				try {
					LogUtil.info("应用登出:" + appContext + "...=====================..");
					request.setAttribute("forward.request_uri", request
							.getRequestURI());

					if (!StringUtils.isEmpty(appLoginAction)) {
						getServlet().getServletContext().getContext(
								appContext).getRequestDispatcher(appLoginAction)
								.include(request, response);
					}
				} catch (Exception ex2) {
					LogUtil.error("应用登出:" + appContext + "出错!", ex2);
				}
			}
		} catch (Exception ex) {
			LogUtil.error("解析sso.xml文件出错，没有找到指定的sso.xml文件!", ex);
		}
	}

}
