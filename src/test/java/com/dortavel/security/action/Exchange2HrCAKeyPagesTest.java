/*
 * Drives the HR exchange pages and the CA key endpoint through a Browser signed in as w-admin, and
 * checks both the returned HTML or JSON and the rows the calls leave in the database, read through
 * Db.value. The HR test follows messages from the list page through the deal pages, which forward
 * to user or group forms, and then to finish, which redirects back to the list. The CA test binds
 * a certificate trust id to a new user, toggles CA sign-in off and on, and reads a permission list
 * back.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import org.junit.Before;
import org.junit.Test;

/** The HR exchange messages (seeded in RIGHT_FLAT_MSG) and the CA key page, used by the system administrator. */
public class Exchange2HrCAKeyPagesTest
{
    /**
     * The exchange page picks its operation from action in the query string, while the CA page
     * picks it from the posted method field.
     */
    private static final String EXCHANGE = "/security/exchange2hr/exchang2hr.do";

    private static final String CA = "/security/caKey/caKey.do";

    private Browser admin;

    /**
     * Runs before every test, so each test starts with its own newly signed-in administrator
     * Browser.
     */
    @Before
    public void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    @Test
    public void hrMessagesAreListedDealtWithAndFinished() throws Exception
    {
        // The main page only frames the list, so it is checked for the list link and the list is
        // fetched on its own.
        assertTrue(admin.get(EXCHANGE + "?action=main").contains("exchang2hr.do?action=list"));
        String list = admin.get(EXCHANGE + "?action=list");
        assertTrue(list.contains("<td>人员</td><td>新增</td><td>吴九</td>"));
        // Message 3 (MSG_OBJ 1, MSG_TYPE 3) is offered a finish link in the list.
        assertTrue(list.contains("action=finish&MSG_OBJ=1&MSG_TYPE=3&ID=3"));

        // A MSG_OBJ 1, MSG_TYPE 1 message leads to the user add form, carrying the HR user id, the
        // parent 9101 and the message ID as exchangeID.
        String deal = admin.get(EXCHANGE + "?action=deal&MSG_OBJ=1&MSG_TYPE=1&ID=1");
        assertTrue(deal.contains("../user/add.do?HR_USER_ID=5101&toParenID=9101&exchangeID=1"));
        // With MSG_OBJ 2 the same message type gives a group save form instead, with PARENT_ID
        // preset to 9101.
        deal = admin.get(EXCHANGE + "?action=deal&MSG_OBJ=2&MSG_TYPE=1&ID=2");
        assertTrue(deal.contains("action=\"../group/save.do\"") && deal.contains("name=\"PARENT_ID\" value=\"9101\""));
        // When the message's HR user id (5102) matches no user, deal answers with the not-found
        // text naming that id instead of a form.
        assertTrue(admin.get(EXCHANGE + "?action=deal&MSG_OBJ=1&MSG_TYPE=3&ID=3").contains("没有人事库ID为 5102 的用户"));
        // A MSG_OBJ 2, MSG_TYPE 2 message leads to a group query filtered by HR_GROUP_ID 9104.
        assertTrue(admin.get(EXCHANGE + "?action=deal&MSG_OBJ=2&MSG_TYPE=2&ID=4").contains("query_HR_GROUP_ID=9104"));

        // finish redirects back to the list, and admin.location records the final address; message
        // 4's group drops out while message 1's entry stays.
        list = admin.get(EXCHANGE + "?action=finish&MSG_OBJ=2&MSG_TYPE=2&ID=4");
        assertTrue(admin.location.endsWith("action=list"));
        assertTrue(list.contains("吴九") && !list.contains("旧科室"));
        // Finishing sets the row's MSG_STATE to 2.
        assertEquals("2", value("select MSG_STATE from RIGHT_FLAT_MSG where ID=4"));
    }

    @Test
    public void onlyTheSystemAdministratorDealsWithHr() throws Exception
    {
        // Fixtures.user gives the account a unique suffix, so the real account is read back with
        // Fixtures.account before signing in.
        Browser user = new Browser();
        user.signIn(Fixtures.account(Fixtures.user("w-t10hr", "普通用户")), "admin123");
        // A plain user gets the no-permission text instead of the message list.
        assertTrue(user.get(EXCHANGE + "?action=list").contains("你无权进行此操作"));
    }

    @Test
    public void aCaCertificateIsBoundAndCaSignInSwitched() throws Exception
    {
        // The user is new for every run, so the bind starts from a row with no trust id set.
        String user = Fixtures.user("w-t10ca", "证书用户");
        assertTrue(admin.get("/security/caKey/main.jsp").contains("value=\"bindCaUser\""));
        // loadUsers answers with JSON that starts with a total count, filtered here by part of the
        // user name.
        assertTrue(admin.post(CA, "method", "loadUsers", "user_name", "证书").startsWith("{\"total\":"));
        // errcode 0 marks a successful bind, which stores the trust id in GDCA_TRUST_ID and sets
        // LOGIN_TYPE to gdca.
        assertTrue(admin.post(CA, "method", "bindCaUser", "user_id", user, "ca_trust_id", "T10-TRUST-1")
                .contains("\"errcode\":\"0\""));
        assertEquals("T10-TRUST-1", value("select GDCA_TRUST_ID from SEC_USERS where USER_ID=?", user));
        assertEquals("gdca", value("select LOGIN_TYPE from SEC_USERS where USER_ID=?", user));
        // The same call without ca_trust_id answers errcode 9.
        assertTrue(admin.post(CA, "method", "bindCaUser", "user_id", user).contains("\"errcode\":\"9\""));

        // ca_status 0 clears LOGIN_TYPE, which reads back as an empty string, and ca_status 1 sets
        // gdca again.
        admin.post(CA, "method", "switchCaLogin", "user_id", user, "ca_status", "0");
        assertEquals("", value("select LOGIN_TYPE from SEC_USERS where USER_ID=?", user));
        admin.post(CA, "method", "switchCaLogin", "user_id", user, "ca_status", "1");
        assertEquals("gdca", value("select LOGIN_TYPE from SEC_USERS where USER_ID=?", user));

        // The answer for user 1 must name the system-manager permission and contain no error text.
        String perms = admin.post(CA, "method", "updateLoginType", "USER_ID", "1");
        assertTrue(perms.contains("pform_sec_sysManager"));
        assertFalse(perms.contains("error"));
    }
}
