/*
 * Unchecked exception thrown by Row's typed getters when a value cannot be parsed.
 */
package com.dortavel.commons.database;

/**
 * 字段值不能转换为所要的类型时抛出。
 */
public class UnsupportedConversionException extends RuntimeException
{
    public UnsupportedConversionException(String message)
    {
        super(message);
    }
}
