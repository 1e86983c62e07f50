/*
 * Checks for, creates and spreads a web user's login state. initSession looks up a UserInfo by
 * account and stores it in the HTTP session under "userInfo", the attribute that checkSession
 * later tests. initOtherAppSession puts the account on the request and includes each login action
 * listed in sso.xml.
 */
package com.dortavel.security.util;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.UserInfo;

import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 获取SESSION及相关信息工具类
 */
public class SessionUtils
{
	private static final Logger logger = Logger.getLogger(SessionUtils.class);

	/**
	 * 检查SESSION
	 * 
	 * @param request
	 * @return
	 */
	public static boolean checkSession(HttpServletRequest request)
	{
		// Passing false returns null for a request without a session instead of creating an empty
		// one, so a check never creates a session.
		HttpSession session = request.getSession(false);
		
		if (session == null)
		{
			return false;
		}

		Object attr = session.getAttribute("userInfo");

		if (attr == null)
		{
			return false;
		}

		if (!(attr instanceof UserInfo))
		{
			return false;
		}

		return true;
	}

	/**
	 * 初始化登录用户相关SESSION信息
	 * 
	 * @param account
	 * @throws GeneralFailureException
	 */
	public static void initSession(HttpServletRequest request, String account) throws GeneralFailureException
	{
		UserDelegate delegate = new UserDelegate();

		UserInfo userInfo = delegate.getUserInfoByAccount(account);
		// getSession() without an argument creates a session if none exists, so this also works on
		// a first login.
		request.getSession().setAttribute("userInfo", userInfo);

	}

	/**
	 * 初始化单点应用相关SESSION信息
	 * 
	 * @param context
	 */
	public static void initOtherAppSession(ServletContext context, HttpServletRequest request, HttpServletResponse response, String userAccount)
	{
		// This is set before the includes so that each included login action can read the account
		// from the same request.
		request.setAttribute("userAccount", userAccount);
        try{
			URL url = ResouceLoaction.getResource("sso.xml");
			String uri = url.getPath();
			List ssoList = XmlUtil.getNodeListValues(uri,"ssoSource","default");
			for(int i=0;i<ssoList.size();i++)
			{
				Map ssoMap = (Map)ssoList.get(i);
				String appContext = (String)ssoMap.get("appContext");
				String appLoginAction = (String)ssoMap.get("appLoginAction");
				try
				{
					if (logger.isInfoEnabled())
					{
						logger.info("初始化应用:"+appContext+"...=====================..");
					}
					
					// include runs the target inside this request and response. A failure is
					// logged and the loop moves on to the next application.
					context.getContext(appContext).getRequestDispatcher(appLoginAction).include(request, response);					
				}
				catch(Exception ex2){
					logger.error("初始化应用:"+appContext+"出错!",ex2);
				}
			}      
        }catch(Exception ex){
			// This is reached when sso.xml cannot be loaded or read. The error is logged and no
			// application is initialised.
			logger.error("解析sso.xml文件出错，没有找到指定的sso.xml文件!",ex);
        }		

	}

}
