/*
 * Looks up one cookie's value in a cookie array, such as the one a request returns.
 */
package com.dortavel.commons.util;

import javax.servlet.http.Cookie;

/**
 * Servlet 工具。
 */
public class ServletUtil
{
    /** 名为 name 的 cookie 的值，没有时为 defaultValue */
    public static String getCookieValue(Cookie[] cookies, String name, String defaultValue)
    {
        // A null array (a request with no cookies) gives defaultValue; with duplicate names the
        // first match wins.
        if (cookies != null)
            for (Cookie cookie : cookies)
                if (name.equals(cookie.getName()))
                    return cookie.getValue();
        return defaultValue;
    }
}
