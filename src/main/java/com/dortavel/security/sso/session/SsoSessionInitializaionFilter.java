/*
 * Completes a single sign-on login once per HTTP session. The first request whose session lacks
 * the "Y" marker has its UserInfo copied into a map and recorded through UserLoginLog.login. The
 * account and password are then written to cookies, and the map is passed to each login action
 * listed in sso.xml through a cross-context include. The list is read once into a static field
 * shared by all filter instances and request threads. Later requests pass straight down the chain,
 * while a session without UserInfo is redirected to error.jsp.
 */
package com.dortavel.security.sso.session;

import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.delegate.UserLoginLog;
import com.dortavel.security.ext.UserInfo;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 初始化应用会话过滤器
 * 
 * 从会话中取得用户登录信息，然后初始化其它应用的会话。
 */
public class SsoSessionInitializaionFilter implements Filter {

	/** 在当前域中会话对象中获得用户信息对象使用的键值  */
	public static final String USER_INFO = "userInfo";
	
	/** 其它的应用会话是否已经被初始化完毕的键值  */
	public static final String OTHER_APPS_SESSION_IS_INITED = "other_apps_session_is_inited";

	/** 其它的应用会话是否被初始化的标志值  */
	public static final String OTHER_APPS_SESSION_IS_INITED_VALUE = "Y";

	/**
	 * Loaded during class initialization, so a missing or unparsable sso.xml makes the class
	 * itself fail to initialize. initOtherAppSession reads each element as a Map with the keys
	 * appContext and appLoginAction.
	 */
	private static List ssoList = getSsoList();

	/**
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
		//do nothing here
	}

	/** (非 Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
				FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest httpservletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;

		// getSession() creates a session when none exists, so a brand-new session has no marker
		// and enters the initialization branch below.
		HttpSession session = httpservletRequest.getSession();
		LogUtil.info("SsoSessionInitializaionFilter.doFilter() start.   sessionId="+session.getId());
		
		if (isInitSessionEnter(session)) {
			LogUtil.info("SsoSessionInitializaionFilter.doFilter().isInitSessionEnter(session)=true");
			Map userInfoMap = getUserInfoMap(session);
			
			if (userInfoMap != null) {
				//1.获得已保存的用户信息
				String account = (String)userInfoMap.get("loginUser");
				String password = UserLoginLog.getPassword(account);
				UserLoginLog.login(account, null, httpservletRequest.getRemoteAddr());
				//2.将信息保存在cookie中
				Cookie accountC = new Cookie("userAccount", account);
				// setMaxAge takes seconds, so 54000 keeps both cookies for 15 hours. The password
				// cookie is also HttpOnly, and it is marked secure only when this request itself
				// arrived over a secure channel.
				accountC.setMaxAge(54000);
				httpServletResponse.addCookie(accountC);
				Cookie passwordC = new Cookie("password", password);
				passwordC.setMaxAge(54000);
				passwordC.setHttpOnly(true);
				passwordC.setSecure(httpservletRequest.isSecure());
				httpServletResponse.addCookie(passwordC);
				session.setAttribute("password", password);
				
				//同一会话，跨域单点登录其它应用系统
				initOtherAppSession(httpservletRequest, httpServletResponse, userInfoMap);
				// The marker is set only after every include has returned, so a failure in
				// initOtherAppSession leaves it unset and the next request of this session runs
				// the whole initialization again.
				session.setAttribute(OTHER_APPS_SESSION_IS_INITED, OTHER_APPS_SESSION_IS_INITED_VALUE);
				filterChain.doFilter(httpservletRequest, httpServletResponse);
			} else {
				// Without a UserInfo the marker is never set and the chain is not called, so every
				// request of this session is redirected until a UserInfo is bound.
				LogUtil.warn("SsoSessionInitializaionFilter.doFilter() userInfoMap =null. sessionId="+session.getId());
				httpservletRequest.setAttribute("message","无此用户！");
				session.setAttribute("staffName","");
				httpServletResponse.sendRedirect("error.jsp");
			}
		} else {
			filterChain.doFilter(httpservletRequest, httpServletResponse);
		}

	}

	/**
	 * Flattens the session's UserInfo into a map under fixed keys, such as loginUser for the
	 * account, which doFilter reads and the included login actions receive as a request attribute.
	 * bureauFlag and INLINE come straight from the session and may be null, which HashMap accepts.
	 */
	private Map getUserInfoMap(HttpSession session) {
		UserInfo userInfo = (UserInfo) session.getAttribute(USER_INFO);
		if (userInfo == null) return null;
		Map userInfoMap = new HashMap();
		userInfoMap.put("userInfo", userInfo);
		userInfoMap.put("loginUser", userInfo.getUserAccount());
		userInfoMap.put("staffID", userInfo.getUserID());
		userInfoMap.put("staffName", userInfo.getUserName());
		userInfoMap.put("organID", userInfo.getOrganID());
		userInfoMap.put("organName", userInfo.getOrganName());
		userInfoMap.put("hrUserID", userInfo.getHrUserID());
		userInfoMap.put("nickName", userInfo.getNickName());
		userInfoMap.put("relGroups", userInfo.getRelGroups());
		userInfoMap.put("userPermList", userInfo.getUserPermList());
		userInfoMap.put("relBureau", userInfo.getRelBureau());
		userInfoMap.put("bureauFlag", session.getAttribute("bureauFlag"));
		userInfoMap.put("INLINE", session.getAttribute("INLINE"));
				
		return userInfoMap;
	}

	/** (非 Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		//do nothing here
	}

	/**
	 * Returns true unless the attribute equals "Y" exactly, so a missing attribute or any other
	 * string means the session still needs initialization.
	 */
	private boolean isInitSessionEnter(HttpSession session) {
		String isInited = (String) session
					.getAttribute(OTHER_APPS_SESSION_IS_INITED);
		if (OTHER_APPS_SESSION_IS_INITED_VALUE.equals(isInited))
			return false;
		return true;
	}

	/**
	 * 依次包含sso.xml中配置的各应用登录动作，初始化其它应用的会话
	 * @param request
	 * @param response
	 * @param userInfoMap
	 */
	private void initOtherAppSession(HttpServletRequest request,
				HttpServletResponse response, Map userInfoMap) {
		request.setAttribute(USER_INFO, userInfoMap);
		// Applications are initialized in list order. The first failure is wrapped in a
		// RuntimeException and stops the loop, and output already written by earlier includes
		// stays in the response.
		for (int i = 0; i < ssoList.size(); i++) {
			Map ssoMap = (Map) ssoList.get(i);
			String appContext = (String) ssoMap.get("appContext");
			String appLoginAction = (String) ssoMap.get("appLoginAction");
			try {
				LogUtil.info("开始：初始化应用 : " + appContext + "......");
				HttpSession session = request.getSession();
				ServletContext servletContext = session.getServletContext();
				// getContext returns null when the container does not expose the other context;
				// the resulting NullPointerException is caught below and reported with that
				// appContext.
				ServletContext otherServletContext = servletContext
							.getContext(appContext);
				RequestDispatcher dispatcher = otherServletContext
							.getRequestDispatcher(appLoginAction);
				dispatcher.include(request, response);
			} catch (Exception ex) {
				throw new RuntimeException("初始化应用:" + appContext
							+ "出错!", ex);
			}
		}
	}

	private static List getSsoList() {
		URL url = ResouceLoaction.getResource("sso.xml");
		String uri = url.getPath();
		List ssoList = null;
		try {
			ssoList = XmlUtil.getNodeListValues(uri, "ssoSource", "default");
		} catch (Exception ex) {
			throw new RuntimeException("解析sso.xml文件出错，没有找到指定的sso.xml文件!", ex);
		}
		return ssoList;
	}

}
