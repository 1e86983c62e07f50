/*
 * Builds an HTML select from any table, with valueColumn as the option value and textColumn as its
 * text, ordered by value. A leading empty option appears once setNullOptionValue has given it a
 * text. The shared option helper is also used by DictDropList and HTML-escapes both value and
 * text.
 */
package com.dortavel.commons.util;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

/**
 * 由数据库表生成 HTML 下拉框。
 */
public class DropDownList
{
    /**
     * Value of the leading empty option; null is written as the empty string.
     */
    private String nullOptionKey;

    /**
     * Text of the leading empty option; while it is null, no empty option is written.
     */
    private String nullOptionValue;

    /** 首个空选项的值 */
    public void setNullOptionKey(String nullOptionKey)
    {
        this.nullOptionKey = nullOptionKey;
    }

    /** 首个空选项显示的文字 */
    public void setNullOptionValue(String nullOptionValue)
    {
        this.nullOptionValue = nullOptionValue;
    }

    /**
     * @param name 下拉框的名称
     * @param selected 选中的值
     * @param table 表名
     * @param textColumn 显示文字的列
     * @param valueColumn 值的列
     */
    public String getDefaultDropDownList(String name, String selected, String table, String textColumn,
            String valueColumn) throws GeneralFailureException
    {
        // The value column is selected first, so getString(1) below is the value and getString(2)
        // the text.
        List rows = new GeneralDAOImpl().findRecords("select " + valueColumn + "," + textColumn + " from " + table
                + " order by " + valueColumn);
        StringBuilder html = new StringBuilder("<select name=\"" + name + "\">");
        if (nullOptionValue != null)
            html.append(option(nullOptionKey == null ? "" : nullOptionKey, nullOptionValue, selected));
        for (Object item : rows)
        {
            Row row = (Row) item;
            html.append(option(row.getString(1), row.getString(2), selected));
        }
        return html.append("</select>").toString();
    }

    static String option(String value, String text, String selected)
    {
        // Selection is an exact, case-sensitive match of value against selected, and a null
        // selected marks nothing. value must be non-null because equals is called on it.
        return "<option value=\"" + TextUtil.escapeHtml(value) + "\"" + (value.equals(selected) ? " selected" : "")
                + ">" + TextUtil.escapeHtml(text) + "</option>";
    }
}
