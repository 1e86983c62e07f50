/*
 * Unchecked exception that Row.toDataRecord throws for a binary column.
 */
package com.dortavel.commons.database;

/**
 * 字段值的类型不被支持时抛出。
 */
public class UnsupportedTypeException extends RuntimeException
{
    public UnsupportedTypeException(String message)
    {
        super(message);
    }
}
