/*
 * Finds a class-path resource through the thread's context class loader, then through this class's
 * own loader, giving null if neither finds it.
 */
package com.dortavel.commons.util;

import java.net.URL;

/**
 * 在类路径中查找资源文件。
 */
public class ResouceLoaction
{
    public static URL getResource(String name)
    {
        URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        return url != null ? url : ResouceLoaction.class.getClassLoader().getResource(name);
    }
}
