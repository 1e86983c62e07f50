/*
 * String helpers. Here isEmpty treats a whitespace-only string as not empty, unlike
 * TextUtil.isEmpty; joining hands off to TextUtil.convert2Str.
 */
package com.dortavel.commons.util;

import java.util.Collection;

/**
 * 字符串工具。
 */
public class StringUtils
{
    /** null 或空串时为真 */
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }

    public static String collectionToCommaDelimitedString(Collection<?> c)
    {
        return TextUtil.convert2Str(c);
    }
}
