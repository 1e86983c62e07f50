/*
 * Static helpers that walk the ssoSource entries of sso.xml and run a path from each in the web
 * application named by appContext, through a cross-context include on the current request and
 * response. initOtherAppSession puts the user's account on the request and includes each entry's
 * appLoginAction. invalidateOtherAppSession includes each non-empty appLogoutAction. In both, one
 * failing entry is logged and the rest still run, while a missing or unparsable sso.xml stops the
 * walk with only a log line.
 */
package com.dortavel.platform.login;

import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.ext.UserInfo;

import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SSOUtils {

    /**
     * Used by initOtherAppSession; invalidateOtherAppSession logs through LogUtil instead.
     */
    private static final Logger logger = Logger.getLogger(SSOUtils.class);

    /**
     * 初始化其它应用的Session信息
     * 
     * @param context
     * @param request
     * @param response
     * @param userInfo
     */
    public static void initOtherAppSession(ServletContext context,
        HttpServletRequest request, HttpServletResponse response,
        UserInfo userInfo) {
        if (logger.isInfoEnabled()) {
            logger.info("initOtherAppSession---------------------");
        }
        // Set outside the try, so userInfo must not be null; the included login actions share this
        // request and can read the account from it.
        request.setAttribute("userAccount", userInfo.getUserAccount());      
        try {
            URL url = ResouceLoaction.getResource("sso.xml");
            String uri = url.getPath();
            List ssoList = XmlUtil.getNodeListValues(uri, "ssoSource",
                "default");
            // Entries are included one after another in the order the XML list returns them.
            for (int i = 0; i < ssoList.size(); i++) {
                Map ssoMap = (Map) ssoList.get(i);
                String appContext = (String) ssoMap.get("appContext");
                String appLoginAction = (String) ssoMap.get("appLoginAction");
                try {
                    if (logger.isInfoEnabled()) {
                        logger.info("初始化应用:" + appContext + "...=====================..");
                    }
                    // getContext yields another web application's context in the same container,
                    // and the include runs that application's login path with this request and
                    // response.
                    context.getContext(appContext).getRequestDispatcher(
                        appLoginAction).include(request, response);
                } catch (Exception ex2) {
                    logger.error("初始化应用:" + appContext + "出错!", ex2);
                }
            }
        } catch (Exception ex) {
            logger.error("解析sso.xml文件出错，没有找到指定的sso.xml文件!",
                ex);
        }
    }

    /**
     * 登出其它应用的Session信息
     * 
     * @param context
     * @param request
     * @param response
     */
    public static void invalidateOtherAppSession(ServletContext context,
            HttpServletRequest request, HttpServletResponse response) {
            try {
                URL url = ResouceLoaction.getResource("sso.xml");
                String uri = url.getPath();
                List ssoList = XmlUtil.getNodeListValues(uri, "ssoSource",
                    "default");
                for (int i = 0; i < ssoList.size(); i++) {
                    Map ssoMap = (Map) ssoList.get(i);
                    String appContext = (String) ssoMap.get("appContext");
                    // Holds the entry's logout path, read from the appLogoutAction key.
                    String appLoginAction = (String) ssoMap.get("appLogoutAction");
                    try {
                        LogUtil.info("应用登出:" + appContext + "...=====================..");
                        // Refreshed before every include so each logout action can read the URI of
                        // the request that started the logout.
                        request.setAttribute("forward.request_uri", request
                                .getRequestURI());
    
                        // Entries without a logout path are skipped rather than included.
                        if (!StringUtils.isEmpty(appLoginAction)) {
                            context.getContext(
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
