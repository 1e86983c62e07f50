package com.dortavel.commons.database;

/**
 * 预编译语句的参数值。
 */
public interface Value
{
    /** 传给 PreparedStatement 的值 */
    Object getValue();
}
