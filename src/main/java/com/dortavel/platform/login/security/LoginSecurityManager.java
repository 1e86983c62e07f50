/*
 * Tracks failed logins per client IP and account in a class-wide map and decides whether another
 * attempt is allowed. The limits are read from configuration once at class load, and built-in
 * defaults remain when reading fails. addFailureRecord stores or extends a LoginAttempBean for the
 * pair, and allowToLogin looks up the same pair, counts its failures within the configured period
 * and compares that count with the allowed number. Both methods that touch the map synchronize on
 * the class.
 */
package com.dortavel.platform.login.security;

import com.dortavel.commons.config.Constant;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LoginSecurityManager {
    private static final Logger logger = Logger.getLogger(
            LoginSecurityManager.class);

    private static final String FAILURE_TIMES = "securityFailureTimes";
    private static final String DISABLE_TIME = "securityDisableTime";
    private static final String FAILURE_PERIOD = "securityFailurePeriod";

    /**
     * 时间段，以该时间间隔来判断登录失败次数。单位：分钟，默认480分钟。
     * totalFailureTime = currentTime - failureTime（最近一次失败时间）
     * if totalFailureTime < 时间段，则从securityFailureTimes重新累计，否则，从新计数
     */
    private static int failurePeriod = 480;
    /**
     * 客户端连续登陆失败多少次，系统禁用该客户端 单位：次
     */
    private static int allowLoginFailTimes = 6;
    /**
     * 禁用时间：即客户端登陆失败N次后，禁用该IP的时长，单位：分钟：默认：5000分钟
     */
    private static int disableTimes = 5000;

    /**
     * 缓存传递过来的键值对
     */
    private static Map failureMap = new HashMap();

    static {
        // Values are parsed in order and the first failure stops the rest. A bad
        // securityDisableTime, for example, keeps the configured fail limit but leaves
        // disableTimes at 5000 and failurePeriod at 480.
        try {
            allowLoginFailTimes = Integer.parseInt(Constant.getKeyValue(
                    FAILURE_TIMES));
            disableTimes = Integer.parseInt(Constant.getKeyValue(DISABLE_TIME));
            failurePeriod = Integer.parseInt(Constant.getKeyValue(
                    FAILURE_PERIOD));
        } catch (Exception ex) {
            logger.error("LoginSecurityManager加载配置出错", ex);
        }
    }


    public static int getFailurePeriod() {
        return failurePeriod;
    }

    public static int getDisableTime() {
        return disableTimes;
    }

    public static int getAllowLoginFailTimes() {
        return allowLoginFailTimes;
    }

    private static String getRemoteAddr(HttpServletRequest request) {
        return request.getRemoteAddr();
    }

    public static synchronized void addFailureRecord(HttpServletRequest request,
                                        String account) {
        String ip = getRemoteAddr(request);
        LoginAttempBean bean = new LoginAttempBean(ip, account);
        // Each bean is stored as its own key, so this fresh bean finds the stored entry only
        // through LoginAttempBean's equals and hashCode over the same ip and account.
        LoginAttempBean b = (LoginAttempBean) failureMap.get(bean);
        // A known pair gets one more failure date; a first failure stores the new bean with its
        // first date.
        if (b != null) {
            b.addLoginFailureDate(new Date());
        } else {
            bean.addLoginFailureDate(new Date());
            failureMap.put(bean, bean);
        }
        if (logger.isInfoEnabled()) {
            logger.info("客户端登陆失败, ip=" + ip + ";account=" + account);
        }
    }

    private static synchronized int getFailureCount(String remoteIp, String loginId) {
        LoginAttempBean bean = new LoginAttempBean(remoteIp, loginId);
        bean = (LoginAttempBean) failureMap.get(bean);
        if (bean != null) {
            // Counting is left to the bean, which is given the period (in minutes, per the field
            // comment).
            return bean.getCountByPeriod(getFailurePeriod());
        }
        return 0;
    }


    public static boolean allowToLogin(HttpServletRequest request,
                                       String loginId) {
        String ip = getRemoteAddr(request);
        int currentCount = getFailureCount(ip, loginId);
        int allowCount = getAllowLoginFailTimes();
        //设置为0时，表示不限制
        if (allowCount == 0) {
            return true;
        }
        // With the default limit of 6, a sixth failure within the period gives currentCount 6 and
        // blocks the login; with five failures the attempt is still allowed.
        if (currentCount >= allowCount) {
            logger.error("客户端失败登陆次数超出限制！ip=" + ip + ";account=" + loginId);
            return false;
        }
        return true;
    }

    public static void test() {
        System.out.println("LoginSecurityManager.test");

    }

    /**
     * Stores one bean and looks it up with a second, separately built bean that has the same ip
     * and account; nothing is printed or checked.
     */
    public static void main(String[] args) {
        Map m = new HashMap();
        LoginAttempBean bean = new LoginAttempBean();
        bean.setAccount("testuser");
        bean.setIp("192");
        bean.addLoginFailureDate(new Date());
        m.put(bean, bean);

        LoginAttempBean b = new LoginAttempBean();
        b.setAccount("testuser");
        b.setIp("192");
        b = (LoginAttempBean) m.get(b);


    }
}
