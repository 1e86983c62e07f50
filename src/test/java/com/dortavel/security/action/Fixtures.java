package com.dortavel.security.action;

import com.dortavel.Db;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;

/** Rows the page tests of posts, department admins, communities and CA keys start from. */
final class Fixtures
{
    private static int next;

    private Fixtures()
    {
    }

    /** A new outer user (account w-...) who signs in with admin123; returns its USER_ID. */
    static String user(String account, String name) throws Exception
    {
        DataRecord rec = new DataRecord();
        rec.setString("ACCOUNT", account + "-" + System.nanoTime() % 100000 + (next++));
        rec.setString("PASSWORD", "0192023a7bbd73250516f069df18b500");
        rec.setString("USER_NAME", name);
        rec.setString("IS_OUTSIDE_USER", "1");
        rec.setString("STATUS", "NORMAL");
        return ((DataRecord) new GeneralDAOImpl().create(rec, "SEC_USERS", "USER_ID")).getString("USER_ID");
    }

    static String account(String userId) throws Exception
    {
        return Db.value("select ACCOUNT from SEC_USERS where USER_ID=?", userId);
    }
}
