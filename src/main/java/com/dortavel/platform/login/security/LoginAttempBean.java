/*
 * Keeps the failure times for one IP and account pair and counts those inside a recent window.
 * Adding and counting synchronize on the bean, so one instance can be updated and read from
 * several threads; equals and hashCode use only IP and account, never the failure list.
 */
package com.dortavel.platform.login.security;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一个客户端（IP 与帐号）的登录失败记录。IP 与帐号相同的两个记录相等。
 */
public class LoginAttempBean
{
    private String ip;

    private String account;

    private final List<Date> failureDates = new ArrayList<Date>();

    public LoginAttempBean()
    {
    }

    public LoginAttempBean(String ip, String account)
    {
        this.ip = ip;
        this.account = account;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public synchronized void addLoginFailureDate(Date date)
    {
        failureDates.add(date);
    }

    /** 最近 minutes 分钟内的失败次数 */
    public synchronized int getCountByPeriod(int minutes)
    {
        // The long literal keeps minutes * 60000 from overflowing int; for 5 minutes the cut-off
        // is now minus 300000 ms, and a failure exactly at the cut-off is counted.
        long since = System.currentTimeMillis() - minutes * 60000L;
        int count = 0;
        for (Date date : failureDates)
            if (date.getTime() >= since)
                count++;
        return count;
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof LoginAttempBean))
            return false;
        LoginAttempBean bean = (LoginAttempBean) other;
        return String.valueOf(ip).equals(String.valueOf(bean.ip))
                && String.valueOf(account).equals(String.valueOf(bean.account));
    }

    public int hashCode()
    {
        return String.valueOf(ip).hashCode() * 31 + String.valueOf(account).hashCode();
    }
}
