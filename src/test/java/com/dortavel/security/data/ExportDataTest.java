/*
 * Runs ExportData.main once and reads oracledb to check the result. Users that oracledb already
 * held now carry the names, phones and e-mail from sqlserverdb, while its row count stays at 3.
 */
package com.dortavel.security.data;

import static org.junit.Assert.assertEquals;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Value;

import java.util.List;

import org.junit.Test;

/** The command-line program ExportData: the users' names, telephones and e-mail go from sqlserverdb to oracledb. */
public class ExportDataTest
{
    @Test
    public void mainCopiesTheUserDataOfTheUsersOracledbHolds() throws Exception
    {
        GeneralDAOImpl oracledb = new GeneralDAOImpl();
        oracledb.setJndiName("oracledb");
        // Before the run, user 1 holds oracledb's own values and no mobile.
        assertEquals("1|管理员|0755-00000001||admin@example.com", user(oracledb, 1));
        ExportData.main(new String[0]);
        assertEquals("1|系统管理员|0755-83000001|13900000001|admin@hr.example.com", user(oracledb, 1));
        assertEquals("2|张三|0755-83000002|13900000002|zhangsan@hr.example.com", user(oracledb, 2));
        assertEquals("3|李四|0755-83000003|13900000003|lisi@hr.example.com", user(oracledb, 3));
        // user 4 of sqlserverdb has no row in oracledb: nothing is added
        assertEquals("3", oracledb.getSingleColValue("select count(*) from SEC_USERS"));
    }

    private static String user(GeneralDAOImpl dao, int id) throws Exception
    {
        // The id is bound as the single statement parameter, through a Value lambda. NVL turns
        // nulls into '', so a missing field shows as nothing between pipes.
        dao.setPstmtValues(List.<Value>of(() -> id));
        return dao.getColValue("select USER_ID || '|' || USER_NAME || '|' || NVL(OFFICE_PHONE, '') || '|' || NVL(MOBILE1, '')"
                + " || '|' || NVL(EMAIL, '') from SEC_USERS where USER_ID = ?");
    }
}
