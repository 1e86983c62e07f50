/*
 * Holds the result codes of user registration as strings, "0000" for success and "1000" to "1014"
 * for failures, each paired by name with an X_TEXT message constant.
 */
package com.dortavel.security.register;

public final class UserRegisterConst {
    /**
     * Success is the only code outside the 1000 range; its text is "OK".
     */
    public static final String RESULT_OK = "0000";

    /**
     * The failure codes run consecutively from "1000" to "1014" with no gaps or repeats. They are
     * strings, so compare them with equals, not ==.
     */
    public static final String NAME_IS_NULL = "1000";
    public static final String NAME_IS_EXIST = "1001";
    public static final String MOBIL_IS_NULL = "1002";
    public static final String MOBIL_IS_EXIST = "1003";
    public static final String MOBIL_FORMAT_ERROR = "1004";
    public static final String IDNO_IS_NULL = "1005";
    public static final String IDNO_IS_EXIST = "1006";
    public static final String IDNO_FORMAT_ERROR = "1007";
    public static final String USERINFO_IS_NULL = "1008";
    public static final String QUERY_USERINFO_PARAM_IS_NULL = "1009";
    public static final String BUSINESS_USER_IS_NULL = "1010";
    public static final String USER_ID_IS_NULL = "1011";
    public static final String GROUP_ID_IS_NULL = "1012";
    public static final String USER_BUS_ID_IS_NULL = "1013";
    public static final String ACCOUNT_IS_NULL = "1014";


    /**
     * The texts follow the code list in the same order, and each of the sixteen codes has exactly
     * one _TEXT partner.
     */
    public static final String RESULT_OK_TEXT = "OK";

    public static final String NAME_IS_NULL_TEXT = "用户名为空";
    public static final String NAME_IS_EXIST_TEXT = "用户名已存在";
    public static final String MOBIL_IS_NULL_TEXT = "手机号码为空";
    public static final String MOBIL_IS_EXIST_TEXT = "手机号码已存在";
    public static final String MOBIL_FORMAT_ERROR_TEXT = "手机号码格式不正确";
    public static final String IDNO_IS_NULL_TEXT = "身份证为空";
    public static final String IDNO_IS_EXIST_TEXT = "身份证号码已存在";
    public static final String IDNO_FORMAT_ERROR_TEXT = "身份证格式不正确";
    public static final String USERINFO_IS_NULL_TEXT = "用户不存在";
    /**
     * The only message that states a requirement: at least one of account, phone number or ID
     * number must be supplied to a user query.
     */
    public static final String QUERY_USERINFO_PARAM_IS_NULL_TEXT = "查询用户信息入数不能为空，至少传入账号、电话号码、身份证号中的一个。";
    public static final String BUSINESS_USER_IS_NULL_TEXT = "分级管理员不存在";
    public static final String USER_ID_IS_NULL_TEXT = "用户ID为空";
    public static final String GROUP_ID_IS_NULL_TEXT = "组织ID为空";
    public static final String USER_BUS_ID_IS_NULL_TEXT = "分级管理员用户ID为空";
    public static final String ACCOUNT_IS_NULL_TEXT = "账号为空";


}
