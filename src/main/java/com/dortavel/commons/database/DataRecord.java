/*
 * Keeps field values in insertion order in values and makes lookups case-insensitive through
 * names, which maps each upper-cased name to the spelling used when the field was first stored.
 * Every accessor upper-cases its argument and resolves it through names, so both maps must change
 * together, as setObject and remove do. getString passes values through toText, so missing fields
 * and nulls read as empty strings.
 */
package com.dortavel.commons.database;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条数据记录：字段名到值的映射，字段名不区分大小写。取不存在或为空的字段得到空串。
 */
public class DataRecord implements Cloneable
{
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /** 大写字段名到存放时所用字段名 */
    private final Map<String, String> names = new HashMap<String, String>();

    public DataRecord()
    {
    }

    public void setObject(String name, Object value)
    {
        // The first spelling wins: setObject("userId", 1) then setObject("USERID", 2) leaves one
        // entry, key "userId", value 2.
        String key = names.get(name.toUpperCase());
        if (key == null)
        {
            key = name;
            names.put(name.toUpperCase(), key);
        }
        values.put(key, value);
    }

    public Object getObject(String name)
    {
        String key = names.get(name.toUpperCase());
        return key == null ? null : values.get(key);
    }

    public void setString(String name, String value)
    {
        setObject(name, value);
    }

    public String getString(String name)
    {
        return toText(getObject(name));
    }

    public void setInt(String name, int value)
    {
        setObject(name, Integer.valueOf(value));
    }

    public void setInt(String name, Integer value)
    {
        setObject(name, value);
    }

    public void setDate(String name, Date value)
    {
        setObject(name, value);
    }

    public boolean containsKey(String name)
    {
        return names.containsKey(name.toUpperCase());
    }

    public Object remove(String name)
    {
        // The name mapping is removed first, then the value under its stored spelling.
        String key = names.remove(name.toUpperCase());
        return key == null ? null : values.remove(key);
    }

    /** 字段在记录中的位置（从 0 开始），不存在时为 -1 */
    public int indexOfKey(String name)
    {
        String key = names.get(name.toUpperCase());
        // Copies the key set into a list on each call, so the cost grows with the number of
        // fields.
        return key == null ? -1 : new java.util.ArrayList<String>(values.keySet()).indexOf(key);
    }

    /** 复制一份记录（字段值本身不复制） */
    public Object clone()
    {
        // Shallow copy: the value objects are shared, and keys keep their stored spelling and
        // order.
        DataRecord copy = new DataRecord();
        for (Map.Entry<String, Object> entry : values.entrySet())
            copy.setObject(entry.getKey(), entry.getValue());
        return copy;
    }

    /** 记录的字段及其值，按放入的先后 */
    public Map getThisMap()
    {
        // Returns the live map; an entry put into it directly gets no entry in names, so getObject
        // and containsKey will not find it.
        return values;
    }

    public String toString()
    {
        return values.toString();
    }

    /** 把字段值转成显示用的文本：空值为空串，时间为 yyyy-MM-dd HH:mm:ss，日期为 yyyy-MM-dd，多个值以逗号连接 */
    static String toText(Object value)
    {
        if (value == null)
            return "";
        // java.sql.Date must be tested before java.util.Date because it is a subclass;
        // java.sql.Timestamp, also a subclass, falls through to the full date-time format.
        if (value instanceof java.sql.Date)
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        if (value instanceof Date)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        if (value instanceof String[])
            return String.join(",", (String[]) value);
        // toPlainString avoids exponent notation, so new BigDecimal("1E+3") prints 1000.
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).toPlainString();
        if (value instanceof java.sql.Clob)
        {
            try
            {
                java.sql.Clob clob = (java.sql.Clob) value;
                // Reads the whole CLOB; the int cast cuts lengths beyond the int range, and a read
                // error yields the empty string.
                return clob.getSubString(1, (int) clob.length());
            }
            catch (java.sql.SQLException ex)
            {
                return "";
            }
        }
        return value.toString();
    }
}
