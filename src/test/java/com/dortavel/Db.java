package com.dortavel;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Value;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/** The tests' SQL on the application's database ("platform"): values go in as prepared-statement parameters (?). */
public final class Db
{
    private Db()
    {
    }

    /** First column of the first row, "" when there is none */
    public static String value(String sql, Object... params) throws Exception
    {
        List<Value> values = new ArrayList<Value>();
        for (Object param : params)
            values.add(() -> param);
        GeneralDAOImpl dao = new GeneralDAOImpl();
        dao.setPstmtValues(values);
        return dao.getSingleColValue(sql);
    }

    /** Runs an insert, update or delete; returns the number of rows changed */
    public static int update(String sql, Object... params) throws Exception
    {
        try (Connection conn = GeneralDAOImpl.openConnection("platform"); PreparedStatement ps = conn.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
    }
}
