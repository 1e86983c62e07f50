/*
 * Calls UserRegisterService with plain maps of request values and checks the resultCode of each
 * returned map, where 0000 is success and codes from 1000 up name the check that failed. The first
 * test registers, queries, edits, completes and deletes users, restoring the seeded row it
 * altered. The second registers through the mobile path. The last two build a group relation and a
 * group tree for a business administrator and remove the rows they added in finally blocks, the
 * tree test in reverse order of creation.
 */
package com.dortavel.security.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** Self-registration through UserRegisterService, as a registration page or a mobile application calls it. */
public class UserRegisterServiceTest
{
    private final IUserRegisterService service = new UserRegisterService();

    /**
     * Pairs consecutive arguments as name and value; a trailing name without a value is dropped
     * because the loop needs i + 1 inside the array, so ("a", "1", "b") gives {a=1}.
     */
    private static Map map(String... namesAndValues)
    {
        Map map = new HashMap();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    private static String code(Map result)
    {
        return (String) result.get("resultCode");
    }

    @Test
    public void registerFindEditCompleteAndDelete() throws Exception
    {
        // A successful registration returns the new row, whose USER_ID the finally block needs to
        // delete the user again.
        Map created = service.createLoginRegister(map("account", "reg-one", "user_name", "注册一", "mobile1", "13912345678",
                "id_no", "11010519491231002X"));
        assertEquals("0000", code(created));
        String id = (String) ((Map) created.get("row")).get("USER_ID");
        try
        {
            // The query by mobile finds exactly this user, under lower-case keys, flagged as an
            // outside user.
            List<Map> rows = (List<Map>) service.queryUserInfo(map("mobile", "13912345678")).get("rows");
            assertEquals(1, rows.size());
            assertEquals(id, rows.get(0).get("user_id"));
            assertEquals("1", rows.get(0).get("is_outside_user"));

            // the checks, in the order the service makes them
            assertEquals("1000", code(service.createLoginRegister(map("mobile1", "13912345670"))));
            // Each call adds one more valid field than the one before, so each code names the next
            // check: 1001 for a taken account, 1002 for no mobile, 1003 for a mobile in use, 1004
            // for 12345, 1005 for a number with area code, 1006 for an identity number in use,
            // 1007 for one differing from it only in the last character.
            assertEquals("1001", code(service.createLoginRegister(map("account", "reg-one"))));
            assertEquals("1002", code(service.createLoginRegister(map("account", "reg-two"))));
            assertEquals("1003", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "13912345678"))));
            assertEquals("1004", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "12345"))));
            assertEquals("1005", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "0755-83000000"))));
            assertEquals("1006", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "13912345670",
                    "id_no", "11010519491231002X"))));
            assertEquals("1007", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "13912345670",
                    "id_no", "110105194912310021"))));
            // A query with no conditions at all gives 1009 instead of listing every user.
            assertEquals("1009", code(service.queryUserInfo(map())));

            // the user's own account, telephone and number are no duplicates when editing
            Map edited = service.editLoginRegister(map("user_id", id, "account", "reg-one", "user_name", "注册一改",
                    "mobile1", "13912345678", "id_no", "11010519491231002X"));
            // The edit sends the user's current account, mobile and identity number back with
            // user_id, and only the name changes, which the query by account confirms.
            assertEquals("0000", code(edited));
            assertEquals("注册一改", ((Map) ((List) service.queryUserInfo(map("account", "reg-one")).get("rows")).get(0)).get("user_name"));

            // additionalInfo fills only what is still empty
            assertEquals("0000", code(service.additionalInfo(map("account", "zhaoliu", "id_no", "440301199001011250",
                    "mobile1", "13999999999"))));
            // zhaoliu's empty identity number is now filled, while the mobile he already had is
            // kept over the one sent.
            Map zhaoliu = (Map) ((List) service.queryUserInfo(map("account", "zhaoliu")).get("rows")).get(0);
            assertEquals("440301199001011250", zhaoliu.get("id_no"));
            assertEquals("13800000132", zhaoliu.get("mobile1"));
            // An unknown account gives 1008 and a missing one 1014.
            assertEquals("1008", code(service.additionalInfo(map("account", "nobody"))));
            assertEquals("1014", code(service.additionalInfo(map())));
        }
        finally
        {
            // Deleting the registered user must remove one row; the update then puts back the
            // empty identity number of user 132, the row additionalInfo filled.
            assertEquals(1, service.deleteLoginRegister(map("USER_ID", id)));
            new GeneralDAOImpl().update("update SEC_USERS set ID_NO = NULL where USER_ID = 132");
        }
        // After deletion the query by account returns an empty rows list rather than failing.
        assertEquals(0, ((List) service.queryUserInfo(map("account", "reg-one")).get("rows")).size());
    }

    @Test
    public void registerFromAMobileTelephone() throws Exception
    {
        // The mobile path takes real_name and mobile1 and makes up the account itself, beginning
        // with szpl_.
        Map result = service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000001", "id_no", "110105194912310046"));
        assertEquals("0000", code(result));
        Map row = (Map) result.get("row");
        try
        {
            assertTrue(((String) row.get("account")).startsWith("szpl_"));
            Map saved = (Map) ((List) service.queryUserInfo(map("mobile", "13700000001")).get("rows")).get(0);
            assertEquals("钱九", saved.get("real_name"));
            // Reusing the mobile gives 1003 and a malformed one 1004; with no real_name the code
            // is 1000.
            assertEquals("1003", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000001"))));
            assertEquals("1004", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "0123"))));
            assertEquals("1000", code(service.registerUser4Mobile(map("mobile1", "13700000002"))));
            // Without an identity number this path gives 1005, and with the number just
            // registered, 1006.
            assertEquals("1005", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000002"))));
            assertEquals("1006", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000002",
                    "id_no", "110105194912310046"))));
        }
        finally
        {
            // row is read before the try, so the user is deleted whichever assertion fails.
            service.deleteLoginRegister(map("USER_ID", (String) row.get("USER_ID")));
        }
    }

    @Test
    public void groupRelationsOfABusinessAdministrator() throws Exception
    {
        // w-admin (1) manages business 131; zhangsan, a user of that business, is in group 3: sunqi joins group 3 and the business
        service.setUserGroupRel(map("user_id", "133", "group_id", "3", "user_bus_id", "1"));
        GeneralDAOImpl dao = new GeneralDAOImpl();
        try
        {
            assertEquals("1", dao.getSingleColValue("select count(*) from SEC_USER_GROUP_REL where USER_ID = 133 and GROUP_ID = 3 and TYPE = '人事'"));
            assertEquals("131", dao.getSingleColValue("select BUSINESS_ID from T_PLAT_AUTH_BUS_USER_REL where USER_ID = 133"));
        }
        finally
        {
            // Removing both added rows leaves user 133 as seeded for the failure checks below.
            dao.update("delete from SEC_USER_GROUP_REL where USER_ID = 133 and GROUP_ID = 3");
            dao.update("delete from T_PLAT_AUTH_BUS_USER_REL where USER_ID = 133");
        }
        // Missing fields give 1011 for user_id, 1012 for group_id and 1013 for user_bus_id; an
        // unknown user or group gives 1008, and user_bus_id 2 gives 1010.
        assertEquals("1011", code(service.setUserGroupRel(map("group_id", "3", "user_bus_id", "1"))));
        assertEquals("1012", code(service.setUserGroupRel(map("user_id", "133", "user_bus_id", "1"))));
        assertEquals("1013", code(service.setUserGroupRel(map("user_id", "133", "group_id", "3"))));
        assertEquals("1008", code(service.setUserGroupRel(map("user_id", "999", "group_id", "3", "user_bus_id", "1"))));
        assertEquals("1008", code(service.setUserGroupRel(map("user_id", "133", "group_id", "999", "user_bus_id", "1"))));
        assertEquals("1010", code(service.setUserGroupRel(map("user_id", "133", "group_id", "3", "user_bus_id", "2"))));

        // getGroupsByBusAdmin with an empty administrator id also answers 1011.
        assertEquals("1011", code(service.getGroupsByBusAdmin("")));
    }

    @Test
    public void groupTreeOfABusinessAdministrator() throws Exception
    {
        // a business holding group g, under which g1 (人事) holds g2 (业务) and g2 holds g1 again (a loop that
        // NOCYCLE stops); the post p (岗位) under g is not part of the tree
        List<String[]> added = new ArrayList<String[]>();
        try
        {
            String admin = add(added, "SEC_USERS", "USER_ID", "ACCOUNT", "tree-admin", "USER_NAME", "树管理员");
            String business = add(added, "T_PLAT_AUTH_BUSINESS", "BUSINESS_ID", "BUSINESS_NAME", "业务树", "STATE", "1");
            add(added, "T_PLAT_AUTH_USER_BUS_REL", "USER_BUS_ID", "USER_ID", admin, "BUSINESS_ID", business);
            String g = add(added, "SEC_GROUPS", "GROUP_ID", "GROUP_NAME", "树", "GROUP_NO", "T", "TYPE", "人事");
            String g1 = add(added, "SEC_GROUPS", "GROUP_ID", "GROUP_NAME", "树一", "GROUP_NO", "T1", "TYPE", "人事");
            String g2 = add(added, "SEC_GROUPS", "GROUP_ID", "GROUP_NAME", "树二", "GROUP_NO", "T2", "TYPE", "人事");
            String p = add(added, "SEC_GROUPS", "GROUP_ID", "GROUP_NAME", "树岗", "GROUP_NO", "TP", "TYPE", "岗位");
            add(added, "T_PLAT_AUTH_BUS_GROUP_REL", "BUS_GROUP_ID", "BUSINESS_ID", business, "GROUP_ID", g);
            // Each triple is parent, child and relation type; group 1 is g's parent, and the
            // g2-to-g1 row closes the loop.
            String[][] relations = { { "1", g, "人事" }, { g, g1, "人事" }, { g1, g2, "业务" }, { g2, g1, "业务" }, { g, p, "岗位" } };
            for (String[] relation : relations)
                add(added, "SEC_GROUP_REL", "GGR_ID", "PARENT_ID", relation[0], "CHILD_ID", relation[1], "TYPE", relation[2]);

            // Rows are keyed by id and name in a TreeMap so the comparison ignores the order the
            // service returns them in; the expected map holds g, g1 and g2 once each, so neither
            // the loop back to g1 nor post p adds a row.
            Map<String, String> parents = new TreeMap<String, String>();
            for (Map row : (List<Map>) service.getGroupsByBusAdmin(admin).get("rows"))
                parents.put(row.get("id") + " " + row.get("text"), (String) row.get("parentid"));
            Map<String, String> expected = new TreeMap<String, String>();
            expected.put(g + " 树", "1");
            expected.put(g1 + " 树一", g);
            expected.put(g2 + " 树二", g1);
            assertEquals(expected, parents);
        }
        finally
        {
            GeneralDAOImpl dao = new GeneralDAOImpl();
            // Deleting in reverse order of creation removes relation rows before the groups,
            // business and user they refer to.
            for (int i = added.size() - 1; i >= 0; i--)
            {
                dao.setTableName(added.get(i)[0]);
                dao.setPkName(added.get(i)[1]);
                dao.delete(added.get(i)[2]);
            }
        }
    }

    /** A new row of table with a key from its sequence, listed in added for removal; returns the key */
    private static String add(List<String[]> added, String table, String key, String... namesAndValues) throws Exception
    {
        DataRecord rec = new DataRecord();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            rec.setString(namesAndValues[i], namesAndValues[i + 1]);
        // The key is recorded in added before returning, so finally deletes every row created so
        // far even if a later add fails.
        String id = ((DataRecord) new GeneralDAOImpl().create(rec, table, key)).getString(key);
        added.add(new String[] { table, key, id });
        return id;
    }
}
