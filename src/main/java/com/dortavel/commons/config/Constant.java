/*
 * Delegates key lookups to ConfigUtil.getString, so values are trimmed and unset keys give null.
 */
package com.dortavel.commons.config;

/**
 * 系统常量，取自 config.xml。
 */
public class Constant
{
    public static String getKeyValue(String key)
    {
        return ConfigUtil.getString(key);
    }
}
