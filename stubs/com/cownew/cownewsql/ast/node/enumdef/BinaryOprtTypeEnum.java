// Stand-in for the cownewsql library (com.cownew.cownewsql): the binary operators of its syntax tree.
package com.cownew.cownewsql.ast.node.enumdef;

/**
 * The binary operators that the tree models. Each has the int value that an operator node's
 * getType() returns, and its SQL text. 138 is the "." between a table alias and a column.
 */
public enum BinaryOprtTypeEnum
{
    AND(110, "AND"),
    OR(111, "OR"),
    IN(112, "IN"),
    NOT_IN(113, "NOT IN"),
    DOT(138, ".");

    private final int value;
    private final String sql;

    private BinaryOprtTypeEnum(int value, String sql)
    {
        this.value = value;
        this.sql = sql;
    }

    public int getValue()
    {
        return value;
    }

    public String getSql()
    {
        return sql;
    }

    /** The operator with this value, or null when the value is no operator's. */
    public static BinaryOprtTypeEnum getEnum(int value)
    {
        for (BinaryOprtTypeEnum e : values())
        {
            if (e.value == value)
            {
                return e;
            }
        }
        return null;
    }
}
