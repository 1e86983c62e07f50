/*
 * Turns the query_-prefixed fields of a request record into a SQL condition and the matching link
 * parameters, so a list page and its paging links carry the same filters.
 */
package com.dortavel.commons.database;

import com.dortavel.commons.util.list.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表查询条件的拼接。
 */
public class DbUtil
{
    /** 查询条件参数名的前缀：参数 query_列名 给出该列的模糊查询值，如 query_su.USER_NAME=张 */
    public static final String QUERY_PREFIX = "query_";

    /**
     * 由请求数据得到列表的查询条件和分页、操作链接所带的参数。
     *
     * @return 第 0 项为以 " and " 开头的 where 条件（无条件时为空串），第 1 项为 "名=值&..." 形式的链接参数
     */
    public static List getWhereAndLink(DataRecord rec)
    {
        StringBuilder where = new StringBuilder();
        StringBuilder link = new StringBuilder();
        for (Object key : rec.getThisMap().keySet())
        {
            String name = (String) key;
            // The prefix match ignores case, but the column name keeps the field's own spelling.
            if (!name.toLowerCase().startsWith(QUERY_PREFIX))
                continue;
            String column = name.substring(QUERY_PREFIX.length());
            String value = rec.getString(name).trim();
            // Blank values are left out of both the condition and the link, as are column names
            // that do not start with a letter or underscore followed by letters, digits,
            // underscores or dots. Example: query_su.USER_NAME with value " 张 " adds " and
            // su.USER_NAME like '%张%'" and the link part query_su.USER_NAME= plus the encoded
            // value; a quote in the value is doubled.
            if (value.length() == 0 || !column.matches("[A-Za-z_][A-Za-z0-9_.]*"))
                continue;
            where.append(" and ").append(column).append(" like '%").append(value.replace("'", "''")).append("%'");
            link.append(link.length() > 0 ? "&" : "").append(name).append('=').append(ListUtil.encode(value));
        }
        List list = new ArrayList();
        list.add(where.toString());
        list.add(link.toString());
        return list;
    }
}
