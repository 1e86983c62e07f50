/*
 * Turns collections into JSON arrays with json-lib. A single JsonConfig is built in the
 * constructor and maps date values to formatted strings. Its DateProcessor handles a date the same
 * way whether it sits in an array or is a property of a bean or map.
 */
package com.dortavel.commons.util.json;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * 基于 json-lib 的 JsonParser 实现。
 * 时间值按 DataRecord 显示的格式转为字符串：java.sql.Date 为 yyyy-MM-dd，其它时间为 yyyy-MM-dd HH:mm:ss。
 */
public class JsonParserJsonlibImpl implements JsonParser
{
    /**
     * Built once per instance and reused for every conversion.
     */
    private final JsonConfig config = new JsonConfig();

    public JsonParserJsonlibImpl()
    {
        JsonValueProcessor dateTime = new DateProcessor("yyyy-MM-dd HH:mm:ss");
        // Processors are registered per class: java.sql.Date gets the date-only pattern, while
        // Date, Timestamp and Time get date and time.
        config.registerJsonValueProcessor(Date.class, dateTime);
        config.registerJsonValueProcessor(java.sql.Timestamp.class, dateTime);
        config.registerJsonValueProcessor(java.sql.Time.class, dateTime);
        config.registerJsonValueProcessor(java.sql.Date.class, new DateProcessor("yyyy-MM-dd"));
    }

    public String toJson4Collection(Collection collection)
    {
        if (collection == null)
            return "[]";
        // A null collection returns "[]" without calling json-lib.
        return JSONArray.fromObject(collection, config).toString();
    }

    /** 把时间值按格式转为字符串 */
    private static class DateProcessor implements JsonValueProcessor
    {
        private final String pattern;

        DateProcessor(String pattern)
        {
            this.pattern = pattern;
        }

        public Object processArrayValue(Object value, JsonConfig jsonConfig)
        {
            return format(value);
        }

        public Object processObjectValue(String key, Object value, JsonConfig jsonConfig)
        {
            return format(value);
        }

        private Object format(Object value)
        {
            if (value instanceof Date)
                return new SimpleDateFormat(pattern).format((Date) value);
            // Values that are not dates pass through unchanged.
            return value;
        }
    }
}
