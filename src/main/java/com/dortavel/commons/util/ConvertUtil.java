/*
 * Converts between DataRecord, query Row and Map. Each method builds a fresh container and keeps
 * the source order where the source has one.
 */
package com.dortavel.commons.util;

import com.dortavel.commons.database.Column;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据记录、查询行与 Map 之间的转换。
 */
public class ConvertUtil
{
    public static DataRecord mapToRec(Map map)
    {
        DataRecord rec = new DataRecord();
        // Keys become strings through String.valueOf, so a null key is stored as "null"; a null
        // map gives an empty record.
        if (map != null)
            for (Object key : map.keySet())
                rec.setObject(String.valueOf(key), map.get(key));
        return rec;
    }

    public static Map recToMap(DataRecord rec)
    {
        // The copy is a new LinkedHashMap, so adding or removing entries in the result leaves the
        // record's own map unchanged.
        return new LinkedHashMap(rec.getThisMap());
    }

    /** 各行转为字段名（小写）到文本值的 Map */
    public static List<Map> rowListToMapList(List<Row> rows)
    {
        List<Map> list = new ArrayList<Map>();
        if (rows != null)
            for (Row row : rows)
            {
                Map<String, String> map = new LinkedHashMap<String, String>();
                for (Column column : row.getColumns())
                    map.put(column.getName().toLowerCase(), row.getString(column.getName()));
                list.add(map);
            }
        return list;
    }
}
