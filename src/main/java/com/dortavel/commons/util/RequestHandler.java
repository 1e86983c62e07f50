package com.dortavel.commons.util;

import com.dortavel.commons.database.DataRecord;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * 把请求参数放入数据记录：多值参数以逗号连接。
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
            StringBuilder value = new StringBuilder();
            for (int i = 0; values != null && i < values.length; i++)
                value.append(i > 0 ? "," : "").append(values[i]);
            rec.setString(name, value.toString());
        }
        return rec;
    }
}
