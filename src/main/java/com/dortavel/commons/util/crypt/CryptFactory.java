/*
 * Returns a new MD5Impl on each call, so callers depend only on Crypt.
 */
package com.dortavel.commons.util.crypt;

/**
 * 取系统所用的口令加密算法（MD5）。
 */
public class CryptFactory
{
    public static Crypt getCrypt()
    {
        return new MD5Impl();
    }
}
