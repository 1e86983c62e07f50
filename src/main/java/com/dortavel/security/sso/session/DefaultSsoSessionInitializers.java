/*
 * Fills an HTTP session with the signed-in user's details after single sign-on. It reads the
 * account name from the CAS assertion stored in the session and looks the user up through
 * UserInfoProvider. It then copies the resulting fields into session attributes. An unknown user
 * leaves the session unchanged, and a lookup failure surfaces as an unchecked exception.
 */
package com.dortavel.security.sso.session;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.ext.UserInfoProvider;

import java.security.Principal;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.validation.Assertion;

/**
 * 默认的基于单点登录技术的用户会话信息初始化器
 */
class DefaultSsoSessionInitializers implements SsoSessionInitializers
{

	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * 根据当前的用户Assertion对象中的用户标识, 获取用户信息并存入会话
	 */
	@Override
	public void init(HttpSession session) {
		
		//输入调试信息
		if (log.isDebugEnabled()) {
			log.debug("调用默认接口初始化用户会话信息开始.");
		}
		
		//不进行权限判定, 根据用户名直接获取用户目前拥有的所有权限
		Assertion assertion = (Assertion)session.getAttribute("_const_cas_assertion_");
		// Relies on the CAS filter having already stored an assertion under this attribute name;
		// if none is present, the call fails here.
		Principal principal = assertion.getPrincipal();		
		String userAccount = principal.getName();
		
		try {
		
			UserInfoProvider userInfoProvider = new UserInfoProvider();
			UserInfo userInfo = userInfoProvider.getUserInfoByUserAccount(userAccount);	
			// An unknown account returns early, so none of the attributes below are set.
			if (userInfo == null)
				return;
			//所属地产公司编码为sj或qt时替换为hq
			String bureauFlag = userInfo.getRelBureau();
			// Example: a relBureau of "qt" is stored as bureauFlag "hq" while the relBureau
			// attribute keeps "qt"; any other value, null included, passes through unchanged.
			if ("sj".equals(bureauFlag) || "qt".equals(bureauFlag)) {
				bureauFlag = "hq";
			}
			//将用户的信息存入Session
			session.setAttribute("userInfo", userInfo);
			session.setAttribute("loginUser", userInfo.getUserAccount());
			session.setAttribute("staffID", userInfo.getUserID());
			session.setAttribute("staffName", userInfo.getUserName());
			session.setAttribute("organID", userInfo.getOrganID());
			session.setAttribute("organName", userInfo.getOrganName());
			session.setAttribute("hrUserID", userInfo.getHrUserID());
			session.setAttribute("nickName", userInfo.getNickName());
			session.setAttribute("relGroups", userInfo.getRelGroups());
			session.setAttribute("userPermList", userInfo.getUserPermList());
			session.setAttribute("relBureau", userInfo.getRelBureau());
			session.setAttribute("bureauFlag", bureauFlag);
			session.setAttribute("INLINE", "Y");//加入标识进入内网系统
		
		}
		catch (GeneralFailureException ex) {
			if (log.isErrorEnabled())
				log.error("查询用户" + userAccount + "的信息出错! " + ex.getMessage());
			// The checked failure is rethrown unchecked carrying only its message text, so callers
			// of init need not declare GeneralFailureException.
			throw new RuntimeException("初始化用户会话信息(公共信息)出错：" + ex.getMessage());
		}
		
		//输入调试信息
		if (log.isDebugEnabled()) {
			log.debug("调用默认接口初始化用户会话信息结束.");
		}
		
		return;
	}

}
