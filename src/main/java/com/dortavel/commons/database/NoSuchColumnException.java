/*
 * Unchecked exception that Row throws when a requested column is absent.
 */
package com.dortavel.commons.database;

/**
 * 行中不存在所取的字段时抛出。
 */
public class NoSuchColumnException extends RuntimeException
{
    public NoSuchColumnException(String message)
    {
        super(message);
    }
}
