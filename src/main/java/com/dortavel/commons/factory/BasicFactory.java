/*
 * Creates a new instance on each call from the class configured under the type's full name, else
 * from that name plus Impl, e.g. x.UserDAO gives x.UserDAOImpl.
 */
package com.dortavel.commons.factory;

import com.dortavel.commons.config.ConfigUtil;

/**
 * 按接口取实现：config.xml 中以接口全名为键配置的实现类，未配置时为同包的“接口名Impl”。
 */
public class BasicFactory
{
    public static Object getImpl(Class<?> type)
    {
        String implName = ConfigUtil.getString(type.getName());
        if (implName == null)
            implName = type.getName() + "Impl";
        try
        {
            // Needs an accessible no-argument constructor; any failure becomes an unchecked
            // IllegalStateException.
            return Class.forName(implName).getDeclaredConstructor().newInstance();
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("不能创建 " + type.getName() + " 的实现 " + implName, ex);
        }
    }
}
