/*
 * Checks that a devolve record lets zhangsan (user 2) use w-admin's (user 1) permissions only
 * while today lies in its period and it has not been withdrawn. Each record is created through the
 * devolve action's add and create steps, and its id is taken from the save page. The effect is
 * read in three places: a protected GIS page, the devolve service's list of source user ids, and
 * UserInfoProvider's permission list, which is reloaded with initUserDevloveManager after each
 * change. Records are deleted in finally blocks, so a failed assertion still removes them.
 */
package com.dortavel.security.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.security.ext.SecurityServiceFactory;
import com.dortavel.security.ext.UserInfoProvider;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

/** Permission devolve: w-admin hands his permissions to zhangsan; zhangsan holds them during the period only. */
public class PermDevolveTest
{
    private static final String DEVOLVE = "/security/devolve/secUserPermDevolveAction.do";

    /**
     * This list page is the probe: zhangsan may open it only while he holds w-admin's permissions.
     */
    private static final String GIS = "/security/gis/secGisDistrictAction.do?method=list";

    /**
     * Signs in anew on each call, so no session from before a change is reused; the page after
     * sign-in must show the account name.
     */
    private static Browser zhangsan() throws Exception
    {
        Browser b = new Browser();
        assertTrue(b.signIn("zhangsan", "zhang123").contains("（zhangsan）"));
        return b;
    }

    /**
     * The from and to dates are yyyy-MM-dd strings from LocalDate.toString, and ids 1 and 2 are
     * the giver and receiver. The method returns the digits that follow the record-id label on the
     * save page.
     */
    private static String devolve(Browser admin, String from, String to) throws Exception
    {
        String add = admin.get(DEVOLVE + "?method=add");
        // The add form must prefill the creator as the signed-in administrator and offer zhangsan
        // as a receiver.
        assertTrue(add, add.contains("name=\"CREATOR_NAME\" value=\"系统管理员\"") && add.contains("<td>zhangsan</td>"));
        String saved = admin.post(DEVOLVE, "method", "create", "CREATOR_ID", "1", "CREATOR_NAME", "系统管理员",
                "FROM_USER_ID", "1", "FROM_USER_NAME", "系统管理员", "TO_USER_ID", "2", "TO_USER_NAME", "张三",
                "EFFECT_FROM_DATE", from, "EFFECT_TO_DATE", to, "REMARK", "出差");
        assertTrue(saved, saved.contains("权限转授已保存！"));
        return SecGisTest.find("新转授记录ID：(\\d+)", saved);
    }

    @Test
    public void theOtherUserHoldsThePermissionsDuringThePeriodUntilWithdrawn() throws Exception
    {
        Browser admin = SecGisTest.admin();
        LocalDate today = LocalDate.now();
        // The period runs from today to tomorrow, so it covers the present; the list shows its
        // start as today at 00:00:00.
        String id = devolve(admin, today.toString(), today.plusDays(1).toString());
        UserInfoProvider provider = new UserInfoProvider();
        try
        {
            String list = admin.post(DEVOLVE, "method", "list", "query_TO_USER_NAME", "张三");
            assertTrue(list, list.contains("<td>" + id + "</td><td>1</td><td>系统管理员</td><td>2</td><td>张三</td><td>"
                    + today + " 00:00:00</td>"));
            assertTrue(zhangsan().get(GIS).contains("区域编码"));
            assertEquals(Arrays.asList("1"),
                    SecurityServiceFactory.getUserPermissionDevolveService().getDevolveUserIDs("2"));
            // The provider is reloaded after each change and before the user's permissions are
            // read from it.
            provider.initUserDevloveManager();
            assertTrue(provider.getUserInfoByUserAccount("zhangsan").getUserPermList().contains("pform_sec_sysManager"));

            assertTrue(admin.get(DEVOLVE + "?method=edit&UPD_ID=" + id).contains("value=\"张三\""));
            // Setting BEEN_WITHDREW to Y ends the handover at once, although the period has not
            // run out.
            assertTrue(admin.post(DEVOLVE, "method", "update", "UPD_ID", id, "BEEN_WITHDREW", "Y")
                    .contains("权限转授已保存！"));
            assertTrue(zhangsan().get(GIS).contains("你无权进行此操作"));
            // When no record is in force, the service returns null rather than an empty list.
            assertNull(SecurityServiceFactory.getUserPermissionDevolveService().getDevolveUserIDs("2"));
            provider.initUserDevloveManager();
            assertFalse(provider.getUserInfoByUserAccount("zhangsan").getUserPermList().contains("pform_sec_sysManager"));
        }
        finally
        {
            // The page returned after the delete must no longer link to the record; the reload
            // that follows leaves the provider without the devolved permissions.
            assertFalse(admin.get(DEVOLVE + "?method=delete&UPD_ID=" + id).contains("UPD_ID=" + id + "\""));
            provider.initUserDevloveManager();
        }
    }

    @Test
    public void aPeriodThatIsOverOrNotBegunGivesNothing() throws Exception
    {
        Browser admin = SecGisTest.admin();
        LocalDate today = LocalDate.now();
        // One period ended yesterday and the other begins tomorrow. Neither covers today, so
        // zhangsan is refused and the service returns null.
        String past = devolve(admin, today.minusDays(10).toString(), today.minusDays(1).toString());
        String future = devolve(admin, today.plusDays(1).toString(), today.plusDays(5).toString());
        try
        {
            assertTrue(zhangsan().get(GIS).contains("你无权进行此操作"));
            assertNull(SecurityServiceFactory.getUserPermissionDevolveService().getDevolveUserIDs("2"));
        }
        finally
        {
            admin.get(DEVOLVE + "?method=delete&UPD_ID=" + past);
            admin.get(DEVOLVE + "?method=delete&UPD_ID=" + future);
        }
    }
}
