package com.dortavel.commons.util.list;

import com.dortavel.commons.database.Row;

/**
 * 按整行数据决定列表中一行可用的操作：返回的串中第 i 个字符为 1 时显示第 i 个操作。
 */
public interface ListAction4Row
{
    String getActionCode(Row row);
}
