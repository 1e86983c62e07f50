/*
 * Wraps a String as a prepared-statement parameter; getValue returns it unchanged.
 */
package com.dortavel.commons.database.value;

import com.dortavel.commons.database.Value;

/**
 * 字符串类型的预编译语句参数。
 */
public class StringValue implements Value
{
    private final String value;

    public StringValue(String value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }
}
