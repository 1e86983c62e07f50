/*
 * Lets a request through only when its session holds a userInfo that UserLoginLog.checkUserUnique
 * accepts for the user ID and the caller's remote address. When that check fails, the userInfo is
 * removed from the session before redirecting to /index.jsp. A request with no session or no user
 * is redirected the same way, and in these cases the chain is not continued.
 */
package com.dortavel.platform.login;

import com.dortavel.security.delegate.UserLoginLog;
import com.dortavel.security.ext.UserInfo;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UserUniqueVerifyFilter implements Filter{

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;
		// Passing false avoids creating a session for requests that have none.
		HttpSession session = req.getSession(false);
		UserInfo userInfo = session == null ? null : (UserInfo)session.getAttribute("userInfo");
		if(userInfo != null){
			Boolean flag = UserLoginLog.checkUserUnique(userInfo.getUserID(), req.getRemoteAddr());
			if(!flag){
				session.removeAttribute("userInfo");
				res.sendRedirect("/index.jsp?exitOtherExtendPortal=1");
			}else{
				chain.doFilter(request, response);
			}
		}else{
			res.sendRedirect("/index.jsp?exitOtherExtendPortal=1");
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}

}
