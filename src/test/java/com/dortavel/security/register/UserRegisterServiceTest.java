package com.dortavel.security.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Self-registration through UserRegisterService, as a registration page or a mobile application calls it. */
public class UserRegisterServiceTest
{
    private final IUserRegisterService service = new UserRegisterService();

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
        Map created = service.createLoginRegister(map("account", "reg-one", "user_name", "注册一", "mobile1", "13912345678",
                "id_no", "11010519491231002X"));
        assertEquals("0000", code(created));
        String id = (String) ((Map) created.get("row")).get("USER_ID");
        try
        {
            List<Map> rows = (List<Map>) service.queryUserInfo(map("mobile", "13912345678")).get("rows");
            assertEquals(1, rows.size());
            assertEquals(id, rows.get(0).get("user_id"));
            assertEquals("1", rows.get(0).get("is_outside_user"));

            // the checks, in the order the service makes them
            assertEquals("1000", code(service.createLoginRegister(map("mobile1", "13912345670"))));
            assertEquals("1001", code(service.createLoginRegister(map("account", "reg-one"))));
            assertEquals("1002", code(service.createLoginRegister(map("account", "reg-two"))));
            assertEquals("1003", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "13912345678"))));
            assertEquals("1004", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "12345"))));
            assertEquals("1005", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "0755-83000000"))));
            assertEquals("1006", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "13912345670",
                    "id_no", "11010519491231002X"))));
            assertEquals("1007", code(service.createLoginRegister(map("account", "reg-two", "mobile1", "13912345670",
                    "id_no", "110105194912310021"))));
            assertEquals("1009", code(service.queryUserInfo(map())));

            // the user's own account, telephone and number are no duplicates when editing
            Map edited = service.editLoginRegister(map("user_id", id, "account", "reg-one", "user_name", "注册一改",
                    "mobile1", "13912345678", "id_no", "11010519491231002X"));
            assertEquals("0000", code(edited));
            assertEquals("注册一改", ((Map) ((List) service.queryUserInfo(map("account", "reg-one")).get("rows")).get(0)).get("user_name"));

            // additionalInfo fills only what is still empty
            assertEquals("0000", code(service.additionalInfo(map("account", "zhaoliu", "id_no", "440301199001011250",
                    "mobile1", "13999999999"))));
            Map zhaoliu = (Map) ((List) service.queryUserInfo(map("account", "zhaoliu")).get("rows")).get(0);
            assertEquals("440301199001011250", zhaoliu.get("id_no"));
            assertEquals("13800000132", zhaoliu.get("mobile1"));
            assertEquals("1008", code(service.additionalInfo(map("account", "nobody"))));
            assertEquals("1014", code(service.additionalInfo(map())));
        }
        finally
        {
            assertEquals(1, service.deleteLoginRegister(map("USER_ID", id)));
            new GeneralDAOImpl().update("update SEC_USERS set ID_NO = NULL where USER_ID = 132");
        }
        assertEquals(0, ((List) service.queryUserInfo(map("account", "reg-one")).get("rows")).size());
    }

    @Test
    public void registerFromAMobileTelephone() throws Exception
    {
        Map result = service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000001", "id_no", "110105194912310046"));
        assertEquals("0000", code(result));
        Map row = (Map) result.get("row");
        try
        {
            assertTrue(((String) row.get("account")).startsWith("szpl_"));
            Map saved = (Map) ((List) service.queryUserInfo(map("mobile", "13700000001")).get("rows")).get(0);
            assertEquals("钱九", saved.get("real_name"));
            assertEquals("1003", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000001"))));
            assertEquals("1004", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "0123"))));
            assertEquals("1000", code(service.registerUser4Mobile(map("mobile1", "13700000002"))));
            assertEquals("1005", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000002"))));
            assertEquals("1006", code(service.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000002",
                    "id_no", "110105194912310046"))));
        }
        finally
        {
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
            dao.update("delete from SEC_USER_GROUP_REL where USER_ID = 133 and GROUP_ID = 3");
            dao.update("delete from T_PLAT_AUTH_BUS_USER_REL where USER_ID = 133");
        }
        assertEquals("1011", code(service.setUserGroupRel(map("group_id", "3", "user_bus_id", "1"))));
        assertEquals("1012", code(service.setUserGroupRel(map("user_id", "133", "user_bus_id", "1"))));
        assertEquals("1013", code(service.setUserGroupRel(map("user_id", "133", "group_id", "3"))));
        assertEquals("1008", code(service.setUserGroupRel(map("user_id", "999", "group_id", "3", "user_bus_id", "1"))));
        assertEquals("1008", code(service.setUserGroupRel(map("user_id", "133", "group_id", "999", "user_bus_id", "1"))));
        assertEquals("1010", code(service.setUserGroupRel(map("user_id", "133", "group_id", "3", "user_bus_id", "2"))));

        assertEquals("1011", code(service.getGroupsByBusAdmin("")));
        // business 131 and its child 132 hold groups 3 and 2; the group tree below each is read with CONNECT BY,
        // which H2 does not run
        try
        {
            service.getGroupsByBusAdmin("1");
            fail("CONNECT BY ran");
        }
        catch (GeneralFailureException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains("connect by nocycle"));
        }
    }
}
