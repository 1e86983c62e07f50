/*
 * Handles password and certificate logins in one request: doPost first requires an authenRandId
 * parameter matched by a cookie, takes the account from a session certificate trust id or from the
 * form, verifies it through checkUser, and asks LoginSecurityManager whether the account may log
 * in at all. On success it replaces the session through renewSession, fills it through
 * InitSession, optionally writes a login log, stores a UUID token key, and includes each login
 * action listed in sso.xml before redirecting to the success page or the change-password page.
 * Every failure redirects to the target chosen by safeFailGoto with login=false and an errorType
 * code. The static block reads the redirect targets, test credential, initial password and
 * login-log switch once per class load, and all requests share them.
 */
package com.dortavel.platform.login;

import com.dortavel.commons.config.Constant;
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
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 登陆服务。
 */
public class LoginServlet extends HttpServlet {
	/**
	 * 日志记录.
	 */
	private static final Logger logger = Logger.getLogger(LoginServlet.class);

	/**
	 * Stays null unless initialPassword is configured; a successful login whose password equals it
	 * is sent to changePasswordGoto instead of successGoto.
	 */
	private static String defaultInitPassword = null;

	// 可登陆的测试特殊用户(用于开发及用户调试系统临时用途：请在config.xml里面配置该参数)
	private static String testCredential = null;
	// 登陆成功后跳转的地址
	private static String successGoto = "/desktop/defaultMainAction.do";
	
	//是否记录登录日志
	private static boolean isLoginLog=true;

	//登陆使用特殊密码需要修改密码的路径
	private static String changePasswordGoto = "/platform/personInfo/passwordAction.do?method=editPwd";
	
	static {
		// 如果没有配置testCredential参数，则为null
		String str = Constant.getKeyValue("testCredential");
		// Empty configuration values are treated like missing ones here and below, so the built-in
		// default or null stays in place.
		if (str != null && !"".equals(str)) {
			testCredential = str;
		}
		// 如果配置了登录成功后跳转的地址，则以配置的地址为准
		String strAuthorizeOkGoto = Constant.getKeyValue("AuthorizeOkGoto");
		if (strAuthorizeOkGoto != null && !"".equals(strAuthorizeOkGoto)) {
			successGoto = strAuthorizeOkGoto;
		}
		// 初始用户密码
		String pwd = Constant.getKeyValue("initialPassword");
		if (pwd != null && !"".equals(pwd)) {
			defaultInitPassword = pwd;
		}
		// 更改密码界面
		String str1 = Constant.getKeyValue("changePasswordUrl");
		if (str1 != null && !"".equals(str1)) {
			changePasswordGoto = str1;
		}
		//登录日志
		String loginLog = Constant.getKeyValue("isLoginLog");
		// Only the exact value "0" turns the login log off; any other value, or a missing key,
		// keeps it on.
		if ("0".equals(loginLog)){
			isLoginLog=false;
		}
	}

	/**
	 * Constructor.
	 */
	public LoginServlet() {
		super();
	}

	private static final long serialVersionUID = 1888888888888887L;

	/**
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// GET requests take the POST path, so the same parameters are read from the query string.
		doPost(request, response);
	}

	/**
	 * Post请求
	 * <p><b>注意：</b></p>
	 * <p>登陆页面必须包含以下几个参数：</p>
	 * <p>username （用户名称）</p>
	 * <p>password （用户密码）</p>
	 * <p>onFailGoto （登陆失败后跳转的URL）</p>
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// 取得参数
		String userAccount = request.getParameter("username");
		String password = request.getParameter("password");

		String authenRandId = request.getParameter("authenRandId");
		logger.info("随机登陆验证码为：" + authenRandId);
		// Starts as illegal and is cleared only by a cookie named authenRandId (any case) whose
		// value equals the parameter; a request without the parameter or without cookies is
		// refused with errorType 5.
		boolean illegalCookie = true;
		Cookie[] cookies = request.getCookies();
		if (authenRandId != null && cookies != null) {
			logger.info("开始输出cookie！");
			for (Cookie cookie : cookies) {
				if (cookie.getName().equalsIgnoreCase("authenRandId")) {
					logger.info("cookie中随机登陆验证码为："+cookie.getValue());
					// 否则cookie的值不与该次请求的authenRandId的值相同则为非法请求
					if (cookie.getValue().equalsIgnoreCase(authenRandId))
						illegalCookie = false;
				}
			}
		}
		// 登陆失败后的返回地址
		String failgoto = request.getParameter("onFailGoto");
		// The fail target is fixed before any check because every error branch appends its own
		// query to it, e.g. onFailGoto "/login.jsp" becomes "/login.jsp?login=false&errorType=5"
		// below.
		String target = safeFailGoto(request, failgoto);
		if (illegalCookie) {
			request.setAttribute(PromptUtil.PROMPT_INFO, "非法跨域登录！");
			target += "?login=false&errorType=5";
			response.sendRedirect(target);
			return;
		}
		
		if (logger.isInfoEnabled()) {
			logger.info("--------------------------------------userAccount="
					+ userAccount);
		}
		if (userAccount != null) {
			userAccount = userAccount.toLowerCase();
		}

		// Stays "ldap" unless a certificate trust id is in the session; checkUser skips the
		// password check only for "gdca".
		String loginType="ldap";
		boolean checkUserResult=false;
		boolean isGdcaUser = false;
		
		// A non-empty ca_trust_id session attribute selects the certificate path, where the
		// account comes from the trust id rather than the username parameter, and a null mapping
		// becomes an empty account.
		if (request.getSession().getAttribute("ca_trust_id") != null	&& !"".equals(request.getSession().getAttribute("ca_trust_id"))) {
			//有CA证书，即ca登录
			checkUserResult=true;
			loginType="gdca";
			String trustId = (String) request.getSession().getAttribute("ca_trust_id");
			userAccount=getAccountByTrustId(trustId);
			userAccount = (userAccount == null) ? "" : userAccount.toLowerCase();
			password=request.getParameter("password");
		} else {//没有CA证书，即普通登录
			// 获取用户名和密码
			userAccount = request.getParameter("username");
			password = request.getParameter("password");
			userAccount = (userAccount == null) ? "" : userAccount.toLowerCase();
			// Accounts whose configured login type is "gdca" may use the password form only with
			// the configured test credential; otherwise they are sent back with errorType 2.
			isGdcaUser = isGdcaLoginUser(userAccount);	//是否被设置为gdca登录的用户 
			if(isGdcaUser && (testCredential == null || !testCredential.equals(password))){
				request.setAttribute(PromptUtil.PROMPT_INFO, "您是CA用户，只能使用CA登录.！");
				target += "?login=false&errorType=2";
				response.sendRedirect(target);
				return;
			}
		}
		// Both branches reach this call, so the certificate path is verified here too, with
		// loginType "gdca".
		checkUserResult=checkUser(userAccount, password,loginType);
		
		// 执行登录权限判断
		boolean allowToLogin = false;
		// Any exception from LoginSecurityManager leaves allowToLogin false, which sends the
		// request to the errorType 4 branch even when the credentials are right.
		try {
			LoginSecurityManager.test();
			allowToLogin = LoginSecurityManager.allowToLogin(request,
					userAccount);
		} catch (Exception e) {
			logger.error("Exception when LoginSecurityManager.allowToLogin", e);
		}
		
		// Three outcomes: both checks pass (login), only the access check passes (bad credentials,
		// failure recorded), or access is refused (errorType 4 with the configured limits in the
		// query).
		if (allowToLogin && checkUserResult) {
			Cookie accountC = new Cookie("userAccount", userAccount);
			accountC.setMaxAge(54000);// 有效期为15小时
			response.addCookie(accountC);
			Cookie passwordC = new Cookie("password", password);
			passwordC.setMaxAge(54000);
			passwordC.setHttpOnly(true);
			// The Secure flag follows the current request, so it is set only when the login
			// arrived over HTTPS.
			passwordC.setSecure(request.isSecure());
			response.addCookie(passwordC);
			// The session is replaced before any user data goes in, so the logged-in attributes
			// live only under a new session id; attributes set earlier, such as ca_trust_id, are
			// carried over.
			HttpSession session = renewSession(request);
			session.setAttribute("password", password);
			Map<String, Object> userInfoMap=InitSession(session, userAccount);
			// InitSession logs and swallows its own errors, so a missing userInfo attribute is the
			// only sign that loading the user failed; the new session is then dropped and
			// errorType 1 returned.
			if (session.getAttribute("userInfo") == null) {
				session.invalidate();
				request.setAttribute(PromptUtil.PROMPT_INFO, "登录失败，无法获取用户信息！");
				target += "?login=false&errorType=1";
				response.sendRedirect(target);
				return;
			}

			/**记录用户登录日志**/
			if(isLoginLog)
				createUserLoginLog(request);
			
			// Must run before initOtherAppSession, which copies the session's tokenKey into a
			// request attribute for the included apps.
			setTokenKey(request,response);
			
			initOtherAppSession(request,response,userInfoMap);
			// 如果该密码为初始密码，则设置密码修改界面
			if (defaultInitPassword != null
					&& defaultInitPassword.equals(password)) {
				target = changePasswordGoto;
				String callbackUrl = null;
				String url=request.getRequestURL().toString();
				url=url.substring(0, url.lastIndexOf("/"));
				if(successGoto!=null && successGoto.startsWith("/"))
					callbackUrl =url+successGoto;
				else
					callbackUrl=url+"/"+successGoto;
				// indexOf("?") > 0 chooses "&" when the change-password URL already has a query,
				// as the default does, giving "...method=editPwd&from=login&gotoUrl=...".
				if (changePasswordGoto != null && changePasswordGoto.indexOf("?") > 0)
					target += "&from=login&gotoUrl=" + callbackUrl;
				else
					target += "?from=login&gotoUrl=" + callbackUrl;
			} else
				target = successGoto;
		} else if (allowToLogin) {
			// With access allowed but credentials rejected, the directory picks the code:
			// errorType 3 for an account the LDAP manager reports as a directory user, otherwise
			// 1.
			LDAPManager ldapmanager=new LDAPManager();
			if(!ldapmanager.isAdUser(userAccount)){
				target += "?login=false&errorType=1";
			}else{
				target += "?login=false&errorType=3";
			}
			// Each such failure is counted by LoginSecurityManager, which is what later makes
			// allowToLogin return false.
			LoginSecurityManager.addFailureRecord(request, userAccount);
			request.setAttribute(PromptUtil.PROMPT_INFO, "登录失败，检查用户名和密码是否正确，注意大小写！");			
		} else {
			target += "?login=false&errorType=4&allowLoginFailTimes="
					+ LoginSecurityManager.getAllowLoginFailTimes() + "&disableTime="
					+ LoginSecurityManager.getDisableTime();
			request.setAttribute(PromptUtil.PROMPT_INFO, "登录限制，您失败登陆超过 "
					+ LoginSecurityManager.getAllowLoginFailTimes()
					+ "次！您将在" + LoginSecurityManager.getDisableTime()
					+ "分钟内不能登陆!");
		}
		// Only outcomes that reach this point get the P3P header; the early-return redirects above
		// are sent without it.
		response.addHeader("P3P", "CP=CAO PSA OUR");
		response.sendRedirect(target);
	}

	/**
	 * 获取TokenKey，并把该值写入Session对象
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws IOException IO异常
	 * @throws ServletException Servlet异常
	 */
	private void setTokenKey(HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {
		if (logger.isDebugEnabled()) {
			logger.debug("setTokenKen(HttpServletRequest request=" + request
					+ ", HttpServletResponse response=" + response
					+ ") - start");
		}
		// A fresh token is made on every successful login and replaces any earlier tokenKey in the
		// session.
		String tokenKey = generateTokenKey(request);
		UserInfo userInfo=(UserInfo)request.getSession().getAttribute("userInfo");
		// The token is saved with the user's details only when InitSession stored a UserInfo, but
		// the session attribute below is set either way.
		if(userInfo!=null){
			DataRecord rec=new DataRecord();
			rec.setString("user_id", userInfo.getUserID());
			rec.setString("ACCOUNT", userInfo.getUserAccount());
			rec.setString("USER_NAME", userInfo.getUserName());
			rec.setString("TOKEN_KEY", tokenKey);
			rec.setString("LOGIN_FROM_IP", request.getRemoteAddr());
			rec.setDate("LOGIN_TIME", new Date());
			UserLoginLog.setUserTokenKey(rec); //保存用户Token码及相关信息
		}
		request.getSession().setAttribute("tokenKey", tokenKey);

		if (logger.isDebugEnabled()) {
			logger.debug("setTokenKen(HttpServletRequest, HttpServletResponse) - end");
		}
	}

	/**
	 * 生成Token码
	 * @param request HttpServletRequest对象
	 * @return String 返回Token码
	 */
	private String generateTokenKey(HttpServletRequest request) {
		// Each call returns a new UUID from IDGenerator.
		return IDGenerator.getInstance().getUUID();
	}

	/**
	 * 验证用户名密码的正确性
	 * @param userAccount 用户名
	 * @param password 密码
	 * @return boolean 验证成功返回true，否则返回false
	 */
	private boolean checkUser(String userAccount, String password, String loginType) {
		if (logger.isDebugEnabled()) {
			logger.debug("LoginServlet.checkUser() begin.");
		}
		String userId = null;
		try {
			userId = SecurityUtil.getInstance().getUserIDByAccount(userAccount);
		} catch (GeneralFailureException e) {
			logger.error("用户" + userAccount + "登录出现错误！", e);
		}
		// An account that SecurityUtil cannot map to a user id, or whose lookup throws, fails
		// before any password check, so every later path needs an existing user.
		if (userId == null || "".equals(userId)){
			return false;
		}
		
		//判断后门
		if (testCredential != null && testCredential.equals(password)) {
			// A password equal to the configured testCredential passes for any existing account,
			// ahead of the outer-user, certificate and LDAP checks.
			return true;
		}else{
			// 对于外聘人员采用数据库方式判断密码
			if (isOuterUser(userAccount)) {
				// Outer users are checked against the database even on the certificate path; for
				// everyone else "gdca" needs no password and the rest go to LDAP.
				return loginJDBC(userAccount, password);
			}else{
				if("gdca".equalsIgnoreCase(loginType)){
					return true;
				}else{
					boolean ladpResult = false;
					try {
						System.out.println("loginServlet 13");
						ladpResult = loginLdap(userAccount, password);
					} catch (Exception e) {
						// Any LDAP exception is logged and counts as a failed login.
						logger.error("LDAP验证用户出错", e);
					}
					return ladpResult;
				}
			}
		}
	}
	/**
	 * 判断是否为外聘人员
	 * @param userAccount
	 * @return
	 */
	private boolean isOuterUser(String userAccount){
		return SecurityUtil.getInstance().isOuterUser(userAccount);
	}
	/** 
	 * 采用数据库方式验证用户名密码的正确性
	 * @param userAccount
	 *            用户名
	 * @param password
	 *            密码
	 * @return boolean 验证成功返回true，否则返回false
	 */
	private boolean loginJDBC(String userAccount, String password) {
		if (logger.isDebugEnabled()) {
			logger.debug("LoginServlet.loginJDBC() 采用数据库方式验证密码.");
		}
		Crypt MD5Crypt = CryptFactory.getCrypt();
		try {
			// A hashing error is logged and the password goes on as it was, so checkPassword4Outer
			// then gets the unhashed value.
			password = MD5Crypt.encrypt(password);
		} catch (Exception e1) {
			logger.error("LoginServlet.loginJDBC()出现异常,加密用户密码为MD5时出现异常"+e1, e1);
		}
		try {
			// A return of 0 is the only success; a GeneralFailureException is logged and yields
			// false.
			return (0 == SecurityUtil.getInstance().checkPassword4Outer(
					userAccount, password));
		} catch (GeneralFailureException e) {
			logger.error("LoginServlet.loginJDBC()登陆时出现异常"+e, e);
		}
		return false;
	}
	/**
	 * 验证用户名密码的正确性
	 * @param userAccount
	 *            用户名
	 * @param password
	 *            密码
	 * @return boolean 验证成功返回true，否则返回false
	 */
	private boolean loginLdap(String userAccount, String password) {

		UserView userview = null;
		LDAPManager ldapmanager=new LDAPManager();
		userview=ldapmanager.getAuthenticator(userAccount,password);
		// A null user view means the directory refused the account and password; any other value
		// counts as success.
		if (userview == null) {
			if (logger.isInfoEnabled()) {
				logger.info(userAccount + "登陆失败！");
			}
			return false;
		} else {
			if (logger.isInfoEnabled()) {
				logger.info(userAccount + "登陆成功，写userview 到session");
			}
			Map userinfo = new HashMap();
			String name = (String) userview.get("distinguishedName");
			// The display name is the text between the first "=" and the first "," of the
			// distinguished name, e.g. "CN=user1,OU=Staff,DC=corp" gives "user1".
			int start = name.indexOf("=");
			int end = name.indexOf(",");
			String CnName = name.substring(start + 1, end);
			String password2 = (String) userview.get("password");
			String email = (String) userview.get("mail");
			// The mail attribute falls back to userPrincipalName when absent.
			if (email == null) {
				email = (String) userview.get("userPrincipalName");
			}
			userinfo.put("Name", CnName);
			userinfo.put("Password", password2);
			userinfo.put("DefaultAccount_AccessEMail", email);

			// Runs on every successful LDAP login so the account has a matching sec_users row for
			// the later user lookups.
			validateUserAccount(userAccount, CnName);
			return true;
		}
	}
	
	/**
	 * 核对ldap中的用户是否存在于权限体系的用户表中
	 * @param userAccount
	 * @param userName
	 */
	private void validateUserAccount(String userAccount, String userName) {
		UserDelegate delegate = new UserDelegate();
		// Both values go through escapeSql because they are placed inside SQL string literals.
		String sql = "select user_id from sec_users where account='"
				+ escapeSql(userAccount) + "'";
		String sql2 = "select user_id from sec_users where user_name='"
				+ escapeSql(userName) + "'";
		List list = null;
		List list2 =null;
	   try {
		   list	= delegate.findRecords(sql);
		   list2 = delegate.findRecords(sql2);
		   // Nothing changes when the account already exists; otherwise a row with the same
		   // user_name and no account takes this account, and a new record is created only when no
		   // row has that name.
		   if(list.size()==0){
				if(list2.size()>0){
					// If every row with that name already has an account, this update matches
					// nothing and no record is created.
					String sql3="update sec_users set account='"+escapeSql(userAccount)+"'  where user_name='"+escapeSql(userName)+"' and account is null";
					UserDAO userDAO = SecurityDAOFactory.getUserDAO();
					userDAO.update(sql3);
				}else{
					DataRecord rec = new DataRecord();
					rec.setString("user_name", userName);
					rec.setString("account", userAccount);
					logger.warn("用户不在权限体系的用户表中，则为他创建一条新纪录=="+rec);
					delegate.create(rec);
			  }
			}
		} catch (GeneralFailureException e) {
			logger.error("创建记录出错", e);
		}
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside one SQL literal, e.g. a'b becomes
		// a''b; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 取得登陆失败后的返回地址，仅允许相对地址或本站地址
	 * @param request HttpServletRequest
	 * @param failgoto 请求中的返回地址
	 * @return 可用的返回地址
	 */
	private static String safeFailGoto(HttpServletRequest request, String failgoto) {
		if (failgoto != null) {
			try {
				URI uri = new URI(failgoto);
				// A relative URI without an authority, such as "/login.jsp" or "login.jsp", is
				// returned as given; "//other/x" has an authority and is not.
				if (!uri.isAbsolute() && uri.getRawAuthority() == null) {
					return failgoto;
				}
				// Absolute targets pass only with an http or https scheme and a host equal to this
				// request's server name, ignoring case.
				if (("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
						&& request.getServerName().equalsIgnoreCase(uri.getHost())) {
					return failgoto;
				}
			} catch (URISyntaxException e) {
				logger.warn("登陆失败返回地址格式错误：" + failgoto);
			}
		}
		// Null, unparsable or other-host targets fall back to the context root, e.g. "/app/".
		return request.getContextPath() + "/";
	}

	/**
	 * 登录成功后更换会话，保留原会话中的属性
	 * @param request HttpServletRequest
	 * @return 新的会话
	 */
	private static HttpSession renewSession(HttpServletRequest request) {
		// getSession(false) avoids creating a session only to invalidate it.
		HttpSession oldSession = request.getSession(false);
		// Attributes are copied out before invalidate, since reading them from an invalidated
		// session throws IllegalStateException.
		Map<String, Object> attrs = new HashMap<String, Object>();
		if (oldSession != null) {
			Enumeration names = oldSession.getAttributeNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				attrs.put(name, oldSession.getAttribute(name));
			}
			oldSession.invalidate();
		}
		// getSession(true) after invalidation issues a session with a new id, into which every old
		// attribute is put back.
		HttpSession session = request.getSession(true);
		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			session.setAttribute(entry.getKey(), entry.getValue());
		}
		return session;
	}

	/**
	 * 将用户信息放在session中，其中包括:
	 * <br />用户ID
	 * <br />用户帐号
	 * <br />用户名称
	 * <br />用户所在组织帐号
	 * <br />用户所在组织名称
	 * @param session HttpSession
	 * @param userAccount 用户名
	 */
	private Map<String, Object> InitSession(HttpSession session,
			String userAccount) {
		Map<String, Object> userInfoMap = new HashMap<String, Object>();
		UserDelegate delegate = new UserDelegate();
		try {
			// A null result makes the next line throw, which is caught below, so nothing is set
			// and doPost sees no userInfo attribute.
			UserInfo userInfo = delegate.getUserInfoByAccount(userAccount);
            String bureauFlag = userInfo.getRelBureau();
            // "sj" and "qt" both become "hq" and other values are kept; bureauFlag goes only into
            // the returned map, not the session.
            if ("sj".equals(bureauFlag) || "qt".equals(bureauFlag))
                bureauFlag = "hq";
			session.setAttribute("userInfo", userInfo);
			session.setAttribute("loginUser", userInfo.getUserAccount());
			session.setAttribute("staffID", userInfo.getUserID());
			session.setAttribute("staffName", userInfo.getUserName());
			session.setAttribute("organID", userInfo.getOrganID());
			session.setAttribute("organName", userInfo.getOrganName());
			
			// The map repeats the session attributes and adds further user fields;
			// initOtherAppSession passes it to the included apps.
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

			logger.warn("---" + userInfo.getUserName() + "("
					+ userInfo.getNickName() + ")" + "已登录---");
		} catch (Exception e) {
			logger.error("初始化Session出现异常", e);
		}
		return userInfoMap;
	}
	
	/**
	 * 初始化配置文件(sso.xml)内配置的其他应用
	 * @param request  HttpServletRequest
	 * @param response HttpServletResponse
	 * @param userInfoMap 用户信息
	 */
	private void initOtherAppSession(HttpServletRequest request,
		HttpServletResponse response,Map<String, Object> userInfoMap) {
		System.out.println("initOtherAppSession---------------------");
		// The included apps get this map as the userInfo request attribute, not the UserInfo
		// object kept in the session.
		request.setAttribute("userInfo", userInfoMap);
		request.setAttribute("tokenKey", request.getSession().getAttribute("tokenKey"));

		try {
			URL url = ResouceLoaction.getResource("sso.xml");
			String uri = url.getPath();
			// Each ssoSource entry supplies an appContext and an appLoginAction.
			List ssoList = XmlUtil.getNodeListValues(uri, "ssoSource","default");
			for (int i = 0; i < ssoList.size(); i++) {
				Map ssoMap = (Map) ssoList.get(i);
				String appContext = (String) ssoMap.get("appContext");
				String appLoginAction = (String) ssoMap.get("appLoginAction");
				try {
					if (logger.isInfoEnabled()) { 
						logger.info("初始化应用:"+appContext+"...=====================..");
					}
					// The action runs inside this request and response, so it sees the request
					// attributes above and can add to the response before the redirect.
					getServletContext().getContext(appContext).getRequestDispatcher(appLoginAction).include(request, response);
				} catch (Exception ex2) {
					// An error in one app is logged and the loop continues; a missing or
					// unreadable sso.xml skips all of them.
					logger.error("初始化应用:"+appContext+"出错!",ex2);
				}
			}
		} catch (Exception ex) {
			logger.error("解析sso.xml文件出错，没有找到指定的sso.xml文件!",ex);
		}
		
	}

	
	
	
	/**
	 * 创建用户的登陆日志数据
	 * @param request
	 */
	private void createUserLoginLog(HttpServletRequest request) {
		// Any failure, including a missing user in the request, is logged without the exception
		// and does not stop the login.
		try {
			UserLoginLogDelegate delegate = new UserLoginLogDelegate();
			DataRecord rec = new DataRecord();

			rec.setString("LOG_NO", "");
			rec.setString("USER_ID", SecurityExtApi.getUserInfo(request)
					.getUserID());
			rec.setString("USER_NAME", SecurityExtApi.getUserInfo(request)
					.getUserName());
			String ip=getRealReqIp(request);
			rec.setString("IP", ip);
			rec.setDate("LOGIN_TIME", new Date());
			delegate.createUserLonginLog(rec);
		} catch (Exception e) {
			logger.error("登录用户记录到登录日志失败！");
		}
	}
	/**
	 * 获取请求的真实Ip地址
	 * @param request
	 * @return
	 */
	private String getRealReqIp(HttpServletRequest request){
		// The loop keeps the forwarded-for header name as the client spelled it, falling back to
		// "X-Forwarded-For" below.
		Enumeration params=request.getHeaderNames();
		String temp="";
		String temp2="";
		while(params.hasMoreElements()){
			temp=params.nextElement().toString();
			if(temp.equalsIgnoreCase("x-forwarded-for")) {
				LogUtil.info(temp+"="+request.getHeader(temp));
				temp2=temp;
			}
		}
		if(temp2=="" || temp2==null)
			temp2="X-Forwarded-For";
		String ip=request.getHeader(temp2);
		// The first value that is present, non-empty and not "unknown" wins, in this order, ending
		// with the socket address; a forwarded list such as "a, b" is returned whole.
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip))
			ip=request.getHeader("HTTP_X_FORWARDED_FOR");
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip))
			ip=request.getHeader("Proxy-Client-IP");
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip))
			ip=request.getHeader("WL-Proxy-Client-IP");
		if(ip==null||ip.length()==0||"unknown".equalsIgnoreCase(ip))
			ip=request.getRemoteAddr();
		return ip;
	}
	/**
	 * 根据信任id获得系统用户账号信息
	 * @param trustId
	 * @return
	 */
	private String getAccountByTrustId(String trustId){
		// Errors are printed and leave "", which doPost treats like a null mapping: an empty
		// account.
		String account="";
		try {
			account=SecurityUtil.getInstance().getAccountByGdcaTrustId(trustId);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return account;
	}
	
	/**
	 * 根据帐号判断是否是启用gdca登录的用户
	 * @param account
	 * @return
	 */
	
	private boolean isGdcaLoginUser(String account){
		// A lookup error leaves loginType "" so the account is not treated as certificate-only.
		String loginType="";
		try {
			loginType=SecurityUtil.getInstance().getUserLoginType(account);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return "gdca".equals(loginType);
	}
	
	
	
	/**
	 * 更新初始化状态
	 * @param account
	 */
	private void updateCaKeyInitStatus(String account){
		
		UserDelegate userDelegate = new UserDelegate();
		Row userInfo = null;
		
		try {
			if (null != userInfo) {
				userInfo = userDelegate.getUserByAccount(account);
				// Only a has_init_key value of "0" leads to the status update for that account.
				if ("0".equals(userInfo.getString("has_init_key")) ){
					userDelegate.updateInitKeyStatusByAccount(account);
				}	
			}
		} catch (GeneralFailureException e) {
			logger.error(e.toString());
		}
	}
}
