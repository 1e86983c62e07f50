/*
 * Hands out one shared generator; getUUID strips the hyphens from a random UUID, leaving 32 hex
 * characters.
 */
package com.dortavel.commons.util.uuid;

import java.util.UUID;

/**
 * 唯一标识生成器。
 */
public class IDGenerator
{
    private static final IDGenerator instance = new IDGenerator();

    public static IDGenerator getInstance()
    {
        return instance;
    }

    /** 32 位不带连字符的 UUID */
    public String getUUID()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
