/*
 * Builds SQL in-conditions from a list of values, quoted as string literals and split into blocks.
 */
package com.dortavel.commons.util;

import java.util.List;

/**
 * SQL 拼接工具。
 */
public class SqlHelp
{
    /** Oracle 的 in 列表最多 1000 项 */
    private static final int IN_LIMIT = 1000;

    /** column in ('v1',...) 条件，超过 1000 项时拆为以 or 连接的多个 in；列表为空时为永假条件 */
    public static String IN(String column, List values)
    {
        // "1=2" keeps the surrounding WHERE clause valid while matching no row.
        if (values == null || values.isEmpty())
            return "1=2";
        StringBuilder sql = new StringBuilder();
        // Each pass writes one block of up to 1000 values; 2500 values give three in lists of
        // 1000, 1000 and 500, joined by or.
        for (int i = 0; i < values.size(); i += IN_LIMIT)
        {
            sql.append(i > 0 ? " or " : "").append(column).append(" in (");
            for (int j = i; j < Math.min(i + IN_LIMIT, values.size()); j++)
                sql.append(j > i ? "," : "").append('\'').append(String.valueOf(values.get(j)).replace("'", "''")).append('\'');
            sql.append(')');
        }
        return sql.toString();
    }
}
