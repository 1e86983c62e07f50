/*
 * Null-tolerant collection helpers; the joining method hands off to TextUtil.convert2Str.
 */
package com.dortavel.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具。
 */
public class CollectionUtils
{
    public static boolean isEmpty(Collection c)
    {
        return c == null || c.isEmpty();
    }

    /** 去掉 null 与空串后的列表 */
    public static List removeEmptyString(List list)
    {
        // A new list is returned even for null input. Order is kept, and items are tested through
        // toString, so a blank " " is dropped too.
        List result = new ArrayList();
        if (list != null)
            for (Object item : list)
                if (item != null && item.toString().trim().length() > 0)
                    result.add(item);
        return result;
    }

    /** 各元素以逗号连接 */
    public static String collectToString(Collection c)
    {
        // An empty or null collection gives the text "null", not an empty string.
        return TextUtil.convert2Str(c);
    }
}
