/*
 * Signs a user in either by account and password (login) or by mobile number (login4Mobile). Each
 * way pairs a credential check with LoginSecurityManager's failed-attempt gate. When both pass, it
 * writes cookies, fills the session from UserInfo, optionally records a login log row, issues a
 * token key and includes the login action of every SSO application listed in sso.xml. checkUser
 * sends outside users to a database password check and all others to LDAP, which also links the
 * LDAP account to a sec_users row. Both methods return a boolean and leave any failure text in the
 * request attribute PROMPT_INFO.
 */
package com.dortavel.platform.login;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.ldap.LDAPManager;
import com.dortavel.commons.ldap.UserView;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.crypt.Crypt;
import com.dortavel.commons.util.crypt.CryptFactory;
import com.dortavel.commons.util.uuid.IDGenerator;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.platform.login.log.delegate.UserLoginLogDelegate;
import com.dortavel.platform.login.security.LoginSecurityManager;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.dao.UserDAO;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.delegate.UserLoginLog;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginUtils {
	private static final Logger logger = Logger.getLogger(LoginServlet.class);

	/**
	 * Static flag, set to true here and not changed in this class. It decides whether a successful
	 * login writes a login log row.
	 */
	private static boolean isLoginLog = true;

	private static final long serialVersionUID = 1888888888888887L;

	@SuppressWarnings("unchecked")
	public boolean login(HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		boolean isLogin = false;
		String userAccount = request.getParameter("username");
		String password = request.getParameter("password");
		// Any value other than exactly "1" becomes "0", including null. This means loginJDBC only
		// has to test for "1" to know the client already sent an encrypted password.
		String isEncrypt = request.getParameter("isEncrypt");
		
		if (isEncrypt == null || !isEncrypt.equals("1"))
			isEncrypt = "0";

		if (logger.isInfoEnabled()) {
			logger.info("--------------------------------------userAccount="+ userAccount);
		}

		// 限制登录用户输入为大写字母的增加转为小写字母的功能，这个地方受到该影响

		userAccount = userAccount == null ? "" : userAccount.toLowerCase();
		// 验证 用户账号和密码是否正确
		boolean checkUserResult = false;

		// A failure inside checkUser is logged and counts as wrong credentials, because
		// checkUserResult stays false.
		try {
			checkUserResult = this.checkUser(userAccount, password, isEncrypt);
		} catch (GeneralFailureException e) {
			logger.error("校验用户信息失败", e);
		}
		boolean allowToLogin = false;

		// The lockout gate is checked whether or not the credentials were right. If it throws,
		// allowToLogin stays false and the user sees the lockout message even with correct
		// credentials.
		try {
			LoginSecurityManager.test();
			allowToLogin = LoginSecurityManager.allowToLogin(request, userAccount);
		} catch (Exception e) {
			logger.error("Exception when LoginSecurityManager.allowToLogin", e);
		}
		
		// There are three outcomes. Allowed with good credentials logs the user in. Allowed with
		// bad credentials records one more failure. Not allowed shows the lockout text built from
		// the allowed failure count and the disable time in minutes.
		if (allowToLogin && checkUserResult) {
			// 验证成功后，写cookie，用于保存用户名和密码
			Cookie accountC = new Cookie("userAccount", userAccount);
			// 60 * 60 * 15 = 54000 seconds, so the cookie lasts 15 hours.
			accountC.setMaxAge(60 * 60 * 15);
			response.addCookie(accountC);
			Cookie passwordC = new Cookie("password", password);
			passwordC.setMaxAge(60 * 60 * 15);
			// The password cookie is hidden from scripts. It is marked Secure only when this
			// request itself came over HTTPS.
			passwordC.setHttpOnly(true);
			passwordC.setSecure(request.isSecure());
			response.addCookie(passwordC);

			// getSession() creates a session if none exists, so InitSession always has a session
			// to fill.
			HttpSession session = request.getSession();
			session.setAttribute("password", password);
			// InitSession returns null after invalidating the session when the user profile cannot
			// be loaded. The method then returns false at once, skipping the log row, token, SSO
			// setup, prompt text and P3P header.
			Map userInfoMap = this.InitSession(session, userAccount);
			if (userInfoMap == null) {
				return false;
			}
			if (isLoginLog) {
				createUserLoginLog(request);
			}
			// The order matters. setTokenKey reads "userInfo" from the session written by
			// InitSession, and initOtherAppSession copies the "tokenKey" that setTokenKey stores.
			this.setTokenKey(request, response);
			initOtherAppSession(request, response, userInfoMap);
			isLogin = true;
		} else if (allowToLogin) {
			LDAPManager ldapmanager = new LDAPManager();
			if (!ldapmanager.isAdUser(userAccount)) {
			}
			
			// Each failed attempt is recorded so LoginSecurityManager can refuse further logins
			// once the allowed count is passed.
			LoginSecurityManager.addFailureRecord(request, userAccount);
			
			request.setAttribute(PromptUtil.PROMPT_INFO,"登录失败，检查用户名和密码是否正确，注意大小写！");
		} else {
			request.setAttribute(PromptUtil.PROMPT_INFO,"登录限制，您失败登陆超过 " + LoginSecurityManager.getAllowLoginFailTimes()+ "次！您将在" + LoginSecurityManager.getDisableTime() + "分钟内不能登陆!");
		}			

		// Added on every path that reaches this point, including both failure branches.
		response.addHeader("P3P", "CP=CAO PSA OUR");
		return isLogin;
	}
	
	/**
	 * Logs a user in by mobile number alone. No password is checked: finding an account whose
	 * mobile1 matches is treated as passing the credential check. Only the account cookie is
	 * written. The session, token and SSO steps are the same as in login.
	 */
	@SuppressWarnings("unchecked")
	public boolean login4Mobile(HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		boolean isLogin = false;
		String mobile = request.getParameter("mobile");

		if (logger.isInfoEnabled()){
			logger.info("--------------------------------------mobile="+ mobile);
		}

		// 根据手机号码查找用户账号
		boolean checkUserResult = false;
		
		UserDelegate delegate = new UserDelegate();

		List list = null;

		try {
			// escapeSql doubles single quotes. A missing mobile parameter becomes the text "null",
			// which matches only a stored "null".
			String sql = "select account from sec_users where mobile1 = '" + escapeSql(mobile) +"'"; 
			list = delegate.findRecords(sql);
		} catch (GeneralFailureException e) {
			logger.error("校验用户信息失败", e);
		}

		String userAccount = null;
		// If several accounts share the number, the first row returned is used.
		if(list == null || list.size()==0){
			logger.error("校验用户信息失败");
		}else{
			checkUserResult = true;
			Row userRow = (Row)list.get(0);
			userAccount = userRow.getString("account");
		}
		
		boolean allowToLogin = false;

		try {
			LoginSecurityManager.test();
			// userAccount is still null here when no account matched. That null is passed to the
			// gate and, in the failure branch, to addFailureRecord.
			allowToLogin = LoginSecurityManager.allowToLogin(request, userAccount);
		} catch (Exception e) {
			logger.error("Exception when LoginSecurityManager.allowToLogin", e);
		}

		if (allowToLogin && checkUserResult) {
			// 验证成功后，写cookie，用于保存用户名
			Cookie accountC = new Cookie("userAccount", userAccount);
			accountC.setMaxAge(60 * 60 * 15);
			response.addCookie(accountC);

			HttpSession session = request.getSession();
			Map userInfoMap = this.InitSession(session, userAccount);
			if (userInfoMap == null) {
				return false;
			}
			if (isLoginLog)	
				createUserLoginLog(request);
			this.setTokenKey(request, response);
			initOtherAppSession(request, response, userInfoMap);
			isLogin = true;
		} else if (allowToLogin) {
			
			LoginSecurityManager.addFailureRecord(request, userAccount);
			
			request.setAttribute(PromptUtil.PROMPT_INFO,"登录失败，检查是否此手机号码用户不存在！");
		} else {
			request.setAttribute(PromptUtil.PROMPT_INFO,"登录限制，您失败登陆超过 " + LoginSecurityManager.getAllowLoginFailTimes()+ "次！您将在" + LoginSecurityManager.getDisableTime() + "分钟内不能登陆!");
		}			

		response.addHeader("P3P", "CP=CAO PSA OUR");
		return isLogin;
	}	

	/**
	 * Creates a new token key and always stores it in the session as "tokenKey". When "userInfo"
	 * is in the session, it also saves a record with the user's ID, account, name, token, client
	 * address and time through UserLoginLog.
	 */
	private void setTokenKey(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		if (logger.isDebugEnabled()) {
			logger.debug("setTokenKen(HttpServletRequest request=" + request
					+ ", HttpServletResponse response=" + response + ") - start");
		}
		String tokenKey = this.generateTokenKey(request);
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute(
				"userInfo");
		if (userInfo != null) {
			DataRecord rec = new DataRecord();
			rec.setString("user_id", userInfo.getUserID());
			rec.setString("ACCOUNT", userInfo.getUserAccount());
			rec.setString("USER_NAME", userInfo.getUserName());	
			rec.setString("TOKEN_KEY", tokenKey);
			rec.setString("LOGIN_FROM_IP", request.getRemoteAddr());
			rec.setDate("LOGIN_TIME", new Date());
			UserLoginLog.setUserTokenKey(rec);
		}
		request.getSession().setAttribute("tokenKey", tokenKey);
		if (logger.isDebugEnabled()) {
			logger.debug("setTokenKen(HttpServletRequest, HttpServletResponse) - end");
		}
	}

	/**
	 * The key does not depend on the request: it is a fresh UUID from IDGenerator.
	 */
	private String generateTokenKey(HttpServletRequest request) {
		return IDGenerator.getInstance().getUUID();
	}

	/**
	 * A failed lookup is logged and leaves userId null, so a missing, empty or unresolvable
	 * account gives false. Users flagged as outside users are checked against the database. All
	 * others are checked against LDAP, and any LDAP exception counts as a failed check. A
	 * GeneralFailureException from isOuterUser still reaches the caller.
	 */
	private boolean checkUser(String userAccount,String password, String isEncrypt) throws GeneralFailureException {
		String userId = null;
		try {
			userId = SecurityUtil.getInstance().getUserIDByAccount(userAccount);
		} catch (GeneralFailureException e) {
			logger.error("用户" + userAccount + "登录出现错误！", e);
		}

		if (userId != null && !"".equals(userId)) {
			if (isOuterUser(userId)) {
				return loginJDBC(userAccount, password, isEncrypt);
			} else {
				boolean ladpResult = false;
				try {
					ladpResult = loginLdap(userAccount, password);
				} catch (Exception e) {
					logger.error("LDAP验证用户出错", e);
				}
				return ladpResult;
			}
		} else {
			return false;
		}
	}

	/**
	 * True only when IS_OUTSIDE_USER is exactly "1". Null or any other value means the user is
	 * checked through LDAP.
	 */
	private boolean isOuterUser(String userId) throws GeneralFailureException {
		UserDelegate delegate = new UserDelegate();
		Row row = (Row) delegate.findRecordByID(userId);
		String isOutsideUser = row.getString("IS_OUTSIDE_USER");
		if (isOutsideUser != null && isOutsideUser.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When isEncrypt is "1", the password is passed on exactly as received. Otherwise it is first
	 * run through the Crypt from CryptFactory. If that step throws, the error is logged and the
	 * password goes on unchanged.
	 */
	private boolean loginJDBC(String userAccount, String password,
			String isEncrypt) {
		if (logger.isDebugEnabled()) {
			logger.debug("LoginServlet.loginJDBC() 采用数据库方式验证密码.");
		}
		if (isEncrypt.equals("1")) {
		} else {
			Crypt MD5Crypt = CryptFactory.getCrypt();
			try {
				password = MD5Crypt.encrypt(password);
			} catch (Exception e1) {
				logger.error(
						"LoginServlet.loginJDBC()出现异常,加密用户密码为MD5时出现异常" + e1,
						e1);
			}
		}

		try {
			// checkPassword4Outer must return 0 for success. Any other code, or an exception,
			// means failure.
			return (0 == SecurityUtil.getInstance().checkPassword4Outer(
					userAccount, password));
		} catch (GeneralFailureException e) {
			logger.error("LoginServlet.loginJDBC()登陆时出现异常" + e, e);
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private boolean loginLdap(String userAccount, String password) {
		UserView userview = null;
		LDAPManager ldapmanager = new LDAPManager();

		userview = ldapmanager.getAuthenticator(userAccount, password);
		if (userview == null) // 登陆失败
		{
			if (logger.isInfoEnabled()) {
				logger.info(userAccount + "登陆失败！");
			}
			return false;
		} else // 登陆成功。
		{
			if (logger.isInfoEnabled()) {
				logger.info(userAccount + "登陆成功，写userview 到session");
			}
		}

		Map userinfo = new HashMap();
		String name = (String) userview.get("distinguishedName");
		int start = name.indexOf("=");
		int end = name.indexOf(",");
		String CnName = name.substring(start + 1, end);
		String password2 = (String) userview.get("password");
		String email = (String) userview.get("mail");
		if (email == null) {
			email = (String) userview.get("userPrincipalName");
		}

		userinfo.put("Name", CnName);
		userinfo.put("Password", password2);
		userinfo.put("DefaultAccount_AccessEMail", email);

		// 将LDAP账号与用户表中的记录对应
		this.validateUserAccount(userAccount, CnName);
		// Returns true once LDAP has accepted the user, whatever validateUserAccount managed to
		// do. Its own errors are only logged.
		return true;
	}	

	/**
	 * Leaves sec_users alone when a row already has this account. If a row has the LDAP common
	 * name as user_name, the account is filled into it. If neither exists, a new row with name and
	 * account is created. Database errors are logged, not thrown.
	 */
	private void validateUserAccount(String userAccount, String userName) {
		UserDelegate delegate = new UserDelegate();		
		String sql = "select user_id from sec_users where account='"
				+ escapeSql(userAccount) + "'";
		String sql2 = "select user_id from sec_users where user_name='"
				+ escapeSql(userName) + "'";

		List list = null;
		try {
			list = delegate.findRecords(sql);
			List list2 = delegate.findRecords(sql2);
			if (list.size() == 0) {
				if (list2.size() > 0) { // 用户名存在，更新账号名称
					String sql3 = "update sec_users set account='" + escapeSql(userAccount)
							+ "'  where user_name='" + escapeSql(userName) + "' and account is null";
					UserDAO userDAO = SecurityDAOFactory.getUserDAO();
					userDAO.update(sql3);
				} else { // 用户名和账号都不存在，直接创建用户
					DataRecord rec = new DataRecord();
					rec.setString("user_name", userName);
					rec.setString("account", userAccount);										
					logger.warn("用户不在权限体系的用户表中，则为他创建一条新纪录=="+ rec);
					delegate.create(rec);
				}
			}
		} catch (GeneralFailureException e) {
			logger.error("创建记录出错", e);
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal. For example,
		// O'Neil becomes O''Neil. A null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Loads UserInfo for the account and writes six attributes into the session. It returns a map
	 * with those values plus HR ID, nickname, groups, permissions, bureau and bureauFlag. On any
	 * exception it invalidates the session and returns null, which the login methods treat as
	 * failure. bureauFlag maps "sj" and "qt" to "hq" and keeps any other value, while relBureau
	 * keeps the original.
	 */
	@SuppressWarnings("unchecked")
	private Map InitSession(HttpSession session, String userAccount) {

		Map userInfoMap = new HashMap();
		UserDelegate delegate = new UserDelegate();		

		try {
			// 获取用户信息
			UserInfo userInfo = delegate.getUserInfoByAccount(userAccount);			
			String bureauFlag = userInfo.getRelBureau();
			if("sj".equals(bureauFlag) || "qt".equals(bureauFlag)){
				bureauFlag = "hq" ;
			}			
			session.setAttribute("userInfo", userInfo);
			session.setAttribute("loginUser", userInfo.getUserAccount());
			session.setAttribute("staffID", userInfo.getUserID());
			session.setAttribute("staffName", userInfo.getUserName());			
			session.setAttribute("organID", userInfo.getOrganID());
			session.setAttribute("organName", userInfo.getOrganName());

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
			userInfoMap.put("bureauFlag", bureauFlag);

			logger.warn("---" + userInfo.getUserName() + "(" + userInfo.getNickName() + ")已登录---");
		} catch (Exception e) {
			logger.error("初始化Session出现异常", e);
			session.invalidate();
			return null;
		}
		return userInfoMap;
	}

	/**
	 * Exposes the user map and token to each SSO application by putting them on the request, then
	 * includes each application's login action. The applications come from the ssoSource entries
	 * of sso.xml, each with an appContext and an appLoginAction. An error in one application is
	 * logged and the loop moves on to the next. A missing or unreadable sso.xml skips every
	 * application.
	 */
	@SuppressWarnings("unchecked")
	private void initOtherAppSession(HttpServletRequest request,
			HttpServletResponse response, Map userInfoMap) {
		System.out.println("initOtherAppSession---------------------");
		// Here "userInfo" is the map from InitSession. The session's "userInfo" is the UserInfo
		// object itself.
		request.setAttribute("userInfo", userInfoMap);
		request.setAttribute("tokenKey", request.getSession().getAttribute(
				"tokenKey"));
		try {
			URL url = ResouceLoaction.getResource("sso.xml");
			String uri = url.getPath();
			List ssoList = XmlUtil.getNodeListValues(uri, "ssoSource",
					"default");
			for (int i = 0; i < ssoList.size(); i++) { // 加载各SSO应用
				Map ssoMap = (Map) ssoList.get(i);
				String appContext = (String) ssoMap.get("appContext");
				String appLoginAction = (String) ssoMap.get("appLoginAction");
				try {
					if(logger.isInfoEnabled()){
					  logger.info("初始化应用:" + appContext + "...=====================..");
					}
					// getContext can return null when the container does not allow cross-context
					// access. The resulting exception is caught per application like any other
					// include error.
					request.getSession().getServletContext().getContext(
							appContext).getRequestDispatcher(appLoginAction)
							.include(request, response);
				} catch (Exception ex2) {
					logger.error("初始化应用:" + appContext + "出错!", ex2);
				}
			}
		} catch (Exception ex) {
			logger.error("解析sso.xml文件出错，没有找到指定的sso.xml文件!", ex);
		}
	}

	/**
	 * 登录成功后用户登录信息记录
	 * @param request
	 */
	private void createUserLoginLog(HttpServletRequest request) {
		// Reads the user back from the request through SecurityExtApi, so it must run after
		// InitSession has filled the session. Any failure is logged and does not undo the login.
		try {
			UserLoginLogDelegate delegate=new UserLoginLogDelegate();
			DataRecord rec=new DataRecord();
			rec.setString("LOG_NO", "");
			rec.setString("USER_ID", SecurityExtApi.getUserInfo(request).getUserID());
			rec.setString("USER_NAME", SecurityExtApi.getUserInfo(request).getUserName());
			String ip=getRealReqIp(request);
			rec.setString("IP", ip);
			rec.setDate("LOGIN_TIME", new Date());
			delegate.createUserLonginLog(rec);		
		} catch (Exception e) {
			logger.error("登录用户记录到登录日志失败！", e);
		}
	}

	/**
	 * 获取真实的请求IP
	 * @param request
	 * @return
	 */
	private String getRealReqIp(HttpServletRequest request)
	{
		// Walks the header names to find the exact spelling the client used for X-Forwarded-For.
		// Along the way it logs every header except Cookie and Authorization.
		String ip = null;
		// 查找请求头中 x-forwarded-for 的实际键名
		Enumeration headers = request.getHeaderNames() ;
		String key = "";
		String xforwardedKey = "";
		while(headers.hasMoreElements())
		{
			key = headers.nextElement().toString();
			// Cookie 与 Authorization 头可能包含密码，不写入日志
			if(!key.equalsIgnoreCase("cookie") && !key.equalsIgnoreCase("authorization"))
			{
				LogUtil.info(key + "=" + request.getHeader(key));
			}
			if(key.equalsIgnoreCase("x-forwarded-for"))
			{
				xforwardedKey = key;
			}
		}
		//如果没有发现x-forwarded-for，则默认为X-Forwarded-For
		if(xforwardedKey == "" || xforwardedKey == null)
		{
			xforwardedKey = "X-Forwarded-For";
		}
		// Falls through the proxy headers in order, then to the socket address. A header is
		// skipped when missing, empty or "unknown". For example, "X-Forwarded-For: unknown" with
		// no other proxy headers yields getRemoteAddr(). A forwarded value is returned as sent,
		// even if it lists several addresses.
		ip = request.getHeader(xforwardedKey);
		if( ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip))
			ip = request.getHeader("HTTP_X_FORWARDED_FOR");
		if( ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip))
			ip = request.getHeader("Proxy-Client-IP");
		if( ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip))
			ip = request.getHeader("WL-Proxy-Client-IP");
		if( ip==null || ip.length()==0 || "unknown".equalsIgnoreCase(ip))
			ip = request.getRemoteAddr();
		return ip;
	}
}
