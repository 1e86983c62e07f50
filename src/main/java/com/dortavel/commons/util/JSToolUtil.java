package com.dortavel.commons.util;

/**
 * 页面脚本所用的请求属性名。
 */
public class JSToolUtil
{
    /** 为 "true" 时页面刷新其上级窗口 */
    public static final String IS_RELOAD = "isReload";
}
