/*
 * Shared constants for the login-log code: the JNDI name that the log DAO connects through, and
 * prompt texts for permission-code errors.
 */
package com.dortavel.platform.login.log;

public class LoginLogConstants {
    public static final String DATABASE_JNDI = "platform";

    /**
     * 你无权进行此操作！请与管理员联系。
     */
    public static final String NO_PERMISSION_PROMPT = "你无权进行此操作！请与管理员联系。";
    /**
     * 该权限码在权限系统中不存在！请与管理员联系。
     */
    public static final String PERMCODE_NOT_EXIST_PROMPT = "该权限码在权限系统中不存在！请与管理员联系。";
    /**
     * 该权限码在权限系统中存在多个！请与管理员联系。
     */
    public static final String PERMCODE_DUP_PROMPT = "该权限码在权限系统中存在多个！请与管理员联系。";

}
