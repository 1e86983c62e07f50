/*
 * Reads the same three security settings as LoginSecurityManager in a static initializer and
 * exposes only a fixed test string.
 */
package com.dortavel.platform.login.security;

import com.dortavel.commons.config.Constant;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TestStaticClass {
    private static final Logger logger = Logger.getLogger(TestStaticClass.class);

    private static final String FAILURE_TIMES = "securityFailureTimes";
    private static final String DISABLE_TIME = "securityDisableTime";
    private static final String FAILURE_PERIOD = "securityFailurePeriod";

    /**
     * 时间段，以该时间间隔来判断登录失败次数。单位：分钟。
     * totalFailureTime = currentTime - failureTime（最近一次失败时间）
     * if totalFailureTime < 时间段，则从securityFailureTimes重新累计，否则，从新计数
     */
    private static int failurePeriod;
    /**
     * 客户端连续登陆失败多少次，系统禁用该客户端 单位：次
     */
    private static int allowLoginFailTimes;
    /**
     * 禁用时间：即客户端登陆失败N次后，禁用该IP的时长，单位：分钟
     */
    private static int disableTimes;

    /**
     * 缓存传递过来的键值对
     */
    private static Map failureMap = new HashMap();

    static {
        // There is no try block and no default here. A null or non-numeric value makes
        // Integer.parseInt throw, so class initialization fails: the first use, even getString,
        // raises ExceptionInInitializerError, and later uses raise NoClassDefFoundError.
        allowLoginFailTimes = Integer.parseInt(
                Constant.getKeyValue(FAILURE_TIMES));
        disableTimes = Integer.parseInt(Constant.getKeyValue(DISABLE_TIME));
        failurePeriod = Integer.parseInt(
                Constant.getKeyValue(FAILURE_PERIOD));
    }

    /**
     * Returns a constant; the first call also runs the static initializer above.
     */
    public static String  getString(){
        return "test string...";
    }



}
