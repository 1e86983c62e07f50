/*
 * Starts single sign-on sessions from an account request parameter before passing the request on.
 * doFilter compares the parameter with the current session. With no valid session it initialises
 * the portal session and those of the other applications for that account, or fails when the
 * parameter is absent. With a valid session it re-initialises only when the parameter names a
 * different account. The servlet context saved by init is handed to the other-application setup.
 */
package com.dortavel.platform.login;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.util.SessionUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 单点登录入口Filter, 主要用于获取请求中的account参数, 并基于该account执行单点登录操作
 */
public class SessionInitializationFilter implements Filter {

    /**
     * Set once in init and used by every later initAllSessions call.
     */
    private ServletContext context;

    private static final Logger logger = Logger.getLogger(SessionInitializationFilter.class);

    public void init(FilterConfig filterConfig) throws ServletException {
        context = filterConfig.getServletContext();
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (logger.isDebugEnabled()) {
            logger.debug("======= begin session init!");
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String account = httpRequest.getParameter("account");
        if(logger.isDebugEnabled()){
            logger.debug("======= request info:\n"
                + "url = " + httpRequest.getRequestURL() + "\n"
                + "query = " + httpRequest.getQueryString() + "\n"
                + "account = " + account + "\n"
                + "remote_addr = " + httpRequest.getRemoteAddr() + "\n"
                + "remote_port = " + httpRequest.getRemotePort() + "\n"
                + "sessionId = " + httpRequest.getRequestedSessionId());
        }
        // Four outcomes: no session and no account throws; no session with an account initialises;
        // a session holding "alice" with account "bob" re-initialises; a session with no account,
        // or with the same account, passes straight through.
        if (!SessionUtils.checkSession(httpRequest)) {
            if (account == null) {
                throw new ServletException("请求中没有设置attribute \"account\"，无法进行单点登录！");
            } else {
                initAllSessions(httpRequest, httpResponse, account);
            }
        } else {
            if (account != null) {
                //如果两次请求的account不同，则执行单点登录重新初始化session
                String oldAccount = getAccountFromSession(httpRequest);
                if (!account.equals(oldAccount)) {
                    initAllSessions(httpRequest, httpResponse, account);
                }
            }
        }
        // Reached in every case that did not throw.
        chain.doFilter(request, response);
    }

    private String getAccountFromSession(HttpServletRequest httpRequest) {
        HttpSession session = httpRequest.getSession(false);
        UserInfo userInfo = (UserInfo) session.getAttribute("userInfo");
        return userInfo.getUserAccount();
    }
    
    /**
     * Sets up the portal session and then the other applications' sessions for the same account; a
     * GeneralFailureException from either is wrapped in a ServletException so it leaves the
     * filter.
     */
    private void initAllSessions(HttpServletRequest httpRequest, HttpServletResponse httpResponse, String account) 
        throws ServletException{
        try {
            SessionUtils.initSession(httpRequest, account);
            SessionUtils.initOtherAppSession(context, httpRequest, httpResponse, account);
        } catch (GeneralFailureException e) {
            throw new ServletException(e);
        }
    }

    public void destroy() {
    }

}
