/*
 * Copies every request parameter into a new DataRecord, one entry per parameter name.
 */
package com.dortavel.commons.util;

import com.dortavel.commons.database.DataRecord;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * 把请求参数放入数据记录：单值参数为 String，多值参数（如多个勾选框）为 String[]，
 * 其 getString 为以逗号连接的各值。
 */
public class RequestHandler
{
    public DataRecord requestToDataRecord(HttpServletRequest request)
    {
        DataRecord rec = new DataRecord();
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            String[] values = request.getParameterValues(name);
            // Only names with two or more values are stored as arrays; a=1&a=2 stores {"1","2"},
            // while a=1 stores "1". A null value array gives the empty string.
            if (values != null && values.length > 1)
                rec.setObject(name, values);
            else
                rec.setString(name, values == null ? "" : values[0]);
        }
        return rec;
    }
}
