/*
 * Immutable holder for one result field: the name given at construction, its java.sql.Types code
 * and the raw value; GeneralDAOImpl passes the column label as the name.
 */
package com.dortavel.commons.database;

/**
 * 查询结果中的一个字段：名称、JDBC 类型和值。
 */
public class Column
{
    private final String name;
    private final int type;
    private final Object value;

    public Column(String name, int type, Object value)
    {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }
}
