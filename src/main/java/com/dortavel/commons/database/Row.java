/*
 * Keeps one result row as an ordered list of Columns and reads values by name or by one-based
 * position. Name lookups scan the list ignoring case and take the first match. The typed getters
 * return 0 or null for a null or empty value and pass Numbers and Dates through. They parse any
 * other text and wrap parse failures in UnsupportedConversionException.
 */
package com.dortavel.commons.database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询结果中的一行。字段名不区分大小写，序号从 1 开始；按名取查询未取的字段得到空串，
 * 按序号取不存在的字段、按名取不存在字段的对象值、数字或日期时抛出 NoSuchColumnException。
 */
public class Row
{
    /**
     * List order is the column order used by positions, getColumns, toDataRecord and toString.
     * addColumn does not check names, so duplicates can exist and name lookups reach only the
     * first.
     */
    private final List<Column> columns = new ArrayList<Column>();

    public Row()
    {
    }

    /** 由数据记录的各字段构成一行 */
    public Row(DataRecord rec)
    {
        // Every key is cast to String and every column is typed VARCHAR, whatever the value is.
        for (Object name : rec.getThisMap().keySet())
            columns.add(new Column((String) name, java.sql.Types.VARCHAR, rec.getObject((String) name)));
    }

    public void addColumn(Column column)
    {
        columns.add(column);
    }

    public Column[] getColumns()
    {
        // Returns a new array on each call, so changing it leaves the row alone; the Column
        // objects themselves are shared.
        return columns.toArray(new Column[columns.size()]);
    }

    public int size()
    {
        return columns.size();
    }

    private Column column(String name) throws NoSuchColumnException
    {
        for (Column column : columns)
            if (column.getName().equalsIgnoreCase(name))
                return column;
        throw new NoSuchColumnException("不存在字段：" + name);
    }

    private Column column(int index) throws NoSuchColumnException
    {
        // Index 1 is the first column; 0, negatives and anything past size() throw.
        if (index < 1 || index > columns.size())
            throw new NoSuchColumnException("不存在第 " + index + " 个字段");
        return columns.get(index - 1);
    }

    public Object getObject(String name) throws NoSuchColumnException
    {
        return column(name).getValue();
    }

    /** 字段的文本值；查询未取该字段时为空串 */
    public String getString(String name)
    {
        // Unlike getObject, a missing name yields an empty string instead of throwing.
        for (Column column : columns)
            if (column.getName().equalsIgnoreCase(name))
                return DataRecord.toText(column.getValue());
        return "";
    }

    public String getString(int index) throws NoSuchColumnException
    {
        return DataRecord.toText(column(index).getValue());
    }

    public void setString(String name, String value)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            Column column = columns.get(i);
            if (column.getName().equalsIgnoreCase(name))
            {
                // Replaces the Column, keeping the stored name's case and forcing VARCHAR; an
                // unknown name is appended below.
                columns.set(i, new Column(column.getName(), java.sql.Types.VARCHAR, value));
                return;
            }
        }
        columns.add(new Column(name, java.sql.Types.VARCHAR, value));
    }

    /** 空值为 0 */
    public int getInt(String name) throws NoSuchColumnException, UnsupportedConversionException
    {
        Object value = column(name).getValue();
        if (value == null || "".equals(value))
            return 0;
        if (value instanceof Number)
            return ((Number) value).intValue();
        try
        {
            // The text is parsed as a decimal, so " 12.9 " gives 12: the fraction is cut off, not
            // rounded.
            return new java.math.BigDecimal(value.toString().trim()).intValue();
        }
        catch (NumberFormatException ex)
        {
            throw new UnsupportedConversionException("字段 " + name + " 的值 " + value + " 不是数字");
        }
    }

    public Date getDate(String name) throws NoSuchColumnException, UnsupportedConversionException
    {
        Object value = column(name).getValue();
        if (value == null || "".equals(value))
            return null;
        if (value instanceof Date)
            return (Date) value;
        String text = value.toString().trim();
        try
        {
            // Texts longer than ten characters use the date-time pattern and shorter ones the
            // date-only pattern. A fresh formatter per call avoids sharing a SimpleDateFormat,
            // which is not thread-safe.
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        }
        catch (ParseException ex)
        {
            throw new UnsupportedConversionException("字段 " + name + " 的值 " + value + " 不是日期");
        }
    }

    /** 转成可以新增、修改的数据记录，各字段保留原值 */
    public DataRecord toDataRecord() throws UnsupportedTypeException, UnsupportedConversionException
    {
        DataRecord rec = new DataRecord();
        for (Column column : columns)
        {
            // The first binary column aborts the whole conversion.
            if (column.getValue() instanceof java.sql.Blob)
                throw new UnsupportedTypeException("字段 " + column.getName() + " 为不支持的二进制类型");
            // Character LOBs become plain text; other values are kept as they are.
            rec.setObject(column.getName(), column.getValue() instanceof java.sql.Clob
                    ? DataRecord.toText(column.getValue()) : column.getValue());
        }
        return rec;
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder("{");
        // A length above 1 means a column is already written, so the separator goes before all but
        // the first, giving {A=1, B=2}.
        for (Column column : columns)
            text.append(text.length() > 1 ? ", " : "").append(column.getName()).append('=').append(column.getValue());
        return text.append('}').toString();
    }
}
