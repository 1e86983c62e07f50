/*
 * Holds the string error codes that the login service and servlet put in their results.
 */
package com.dortavel.platform.login.gdca;

/**
 * GDCA 错误代码
 */
public class GDCAErrCode {
    public static final String SUCCESS = "0";
    public static final String FAILED = "1";

    // 没有签名证书
    public static final String NO_SIGN_CERT = "2";

    // 签名不合法
    public static final String IVALID_SIGN_CERT = "3";


}
