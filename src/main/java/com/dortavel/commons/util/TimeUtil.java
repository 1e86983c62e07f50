/*
 * Formats the current time with a given pattern. An instance also holds one Calendar: a time is
 * set on it, moved by days or minutes, then read back through getDate.
 */
package com.dortavel.commons.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具：当前时间的格式化，以及对一个时间加减天数、分钟。
 */
public class TimeUtil
{
    /**
     * Starts at the moment the instance was created, until setDate replaces it.
     */
    private final Calendar calendar = Calendar.getInstance();

    public static String getCurrentDateTime(String pattern)
    {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public void setDate(Date date)
    {
        calendar.setTime(date);
    }

    public Date getDate()
    {
        return calendar.getTime();
    }

    public void setDateAfterDays(int days)
    {
        // Calendar.add carries into month and year, so the last day of a month plus one gives the
        // first of the next; negative values move back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    public void setDateAfterMinutes(int minutes)
    {
        calendar.add(Calendar.MINUTE, minutes);
    }
}
