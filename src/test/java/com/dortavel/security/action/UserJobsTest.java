/*
 * Uses the user pages as the administrator would and checks both the rendered HTML and the rows
 * those actions write to the user, shortcut, login-cache, log, relation and history tables. save
 * and idOf are static so UserAssignmentsTest can create users the same way: save posts the add
 * form with fixed fields plus extra name-value pairs, and idOf reads the new id by account. Other
 * checks call the Excel export over plain HttpClient and read the RTX side through WebApp.rtx. An
 * account beginning with "w-" is saved but is not sent to RTX.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.WebApp;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The user pages (UserAction, UserHistAction) used as the administrator would, from form to result. */
public class UserJobsTest
{
    /**
     * It is signed in again before each test.
     */
    private final Browser admin = new Browser();

    @Before
    public void signIn() throws Exception
    {
        admin.signIn("w-admin", "admin123");
    }

    /** Saves a user from the add page's form; returns the page shown and leaves the new id in the database */
    static String save(Browser browser, String account, String name, String mobile, String... more) throws Exception
    {
        // The e-mail is built from the account, and the address-list flag is 1. more must hold
        // name-value pairs, which are appended after these and go out in the same post.
        String[] fields = { "ACCOUNT", account, "USER_NAME", name, "GENDER", "男", "MOBILE1", mobile,
                "EMAIL", account + "@example.com", "IS_ADDRESSLIST_USER", "1" };
        // The two arrays are joined in order; with no extras, all equals fields.
        String[] all = new String[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return browser.post("/security/user/save.do", all);
    }

    static String idOf(String account) throws Exception
    {
        // rtxIsToldOfInnerUsersOnly takes an empty result to mean no such user.
        return value("select USER_ID from SEC_USERS where ACCOUNT=?", account);
    }

    @Test
    public void addedUserGetsShortcutsAndLoginCacheAndIsFoundByTheListSearch() throws Exception
    {
        assertTrue(admin.get("/main.jsp").contains("href=\"/security/user/main.do\""));
        assertTrue(admin.get("/security/user/main.do").contains("name=\"query_su.USER_NAME\""));
        assertTrue(admin.get("/security/user/add.do").contains("action=\"save.do\""));
        String page = save(admin, "ujt-add1", "列表甲", "13911110001");
        String id = idOf("ujt-add1");
        assertTrue(page, page.contains("保存成功") && page.contains("editMain.do?USER_ID=" + id));
        save(admin, "ujt-add2", "列表乙", "13911110002");
        // One save also adds a shortcut to menu 3, a login-cache row holding the account, an IM
        // account that defaults to the account, and one log entry of type new user.
        assertEquals("1", value("select count(*) from T_PLAT_MENU_SHORTCUT where USER_ID=? and MENU_ID=3", id));
        assertEquals("ujt-add1", value("select ACCOUNT from USER_LOGIN_LOG where USER_ID=?", id));
        assertEquals("ujt-add1", value("select IM_ACCOUNT from SEC_USERS where USER_ID=?", id));
        assertEquals("1", value("select count(*) from SEC_ACCREDITED_LOG where TYPE='新增用户' and USER_ID=?", id));

        // The partial account "ujt-add" finds both new users and no other account.
        page = admin.post("/security/user/list.do", "query_su.ACCOUNT", "ujt-add");
        assertTrue(page.contains("列表甲") && page.contains("列表乙") && !page.contains("zhangsan"));
        assertTrue(page.contains("../user/editMain.do?USER_ID=" + id));
        page = admin.post("/security/user/list.do", "query_su.USER_NAME", "列表乙");
        assertTrue(page.contains("列表乙") && !page.contains("列表甲"));
    }

    @Test
    public void userFromHrExchangeIsPlacedInItsHrDepartment() throws Exception
    {
        // Maps group 3 to HR group 9003 and sets message 7001 to state 1; merge inserts or
        // updates, so a rerun works.
        new GeneralDAOImpl().update("update SEC_GROUPS set HR_GROUP_ID=9003 where GROUP_ID=3");
        new GeneralDAOImpl().update("merge into RIGHT_FLAT_MSG (ID, MSG_STATE) key (ID) values (7001, 1)");
        assertTrue(admin.get("/security/user/add.do?HR_USER_ID=7001&toParenID=9003&exchangeID=7001")
                .contains("name=\"toParenID\" value=\"9003\""));
        // The HR fields place the user in group 3 with HR type and move message 7001 to state 2.
        save(admin, "ujt-hr", "人事丙", "13911110003", "HR_USER_ID", "7001", "toParenID", "9003", "exchangeID", "7001");
        assertEquals("人事", value("select TYPE from SEC_USER_GROUP_REL where GROUP_ID=3 and USER_ID=?", idOf("ujt-hr")));
        assertEquals("2", value("select MSG_STATE from RIGHT_FLAT_MSG where ID=7001"));
        String page = admin.post("/security/user/list.do", "query_su.ACCOUNT", "ujt-hr");
        assertTrue(page.contains("<td>信息中心</td>"));
        assertFalse("an HR user offers no delete", page.contains("delete.do"));
    }

    @Test
    public void editUpdateViewAndPermissionList() throws Exception
    {
        save(admin, "ujt-edit", "修改丁", "13911110004");
        String id = idOf("ujt-edit");
        assertTrue(admin.get("/security/user/editMain.do?USER_ID=" + id).contains("../user2role/list.do?USER_ID=" + id));
        String page = admin.get("/security/user/edit.do?USER_ID=" + id);
        assertTrue(page.contains("name=\"USER_NAME\" value=\"修改丁\"") && page.contains("name=\"USER_ID\" value=\"" + id));
        // The update changes name, gender, mobile and office phone; the login cache's name follows
        // the change.
        page = admin.post("/security/user/update.do", "USER_ID", id, "ACCOUNT", "ujt-edit", "USER_NAME", "修改戊",
                "GENDER", "女", "MOBILE1", "13911110044", "OFFICE_PHONE", "0755-4444");
        assertTrue(page.contains("保存成功"));
        page = admin.get("/security/user/view.do?USER_ID=" + id);
        assertTrue(page.contains("<td>修改戊</td>") && page.contains("<td>0755-4444</td>") && page.contains("<td>系统管理员</td>"));
        assertEquals("修改戊", value("select USER_NAME from USER_LOGIN_LOG where USER_ID=?", id));
        // User 1's permission list shows permission codes.
        page = admin.get("/security/user/listPerm.do?USER_ID=1");
        assertTrue(page.contains("pform_sec_sysManager") && page.contains("pform_personInfo"));
    }

    @Test
    public void userMovedToHistoryIsListedViewedAndDeletedThere() throws Exception
    {
        save(admin, "ujt-hist", "历史己", "13911110005");
        String id = idOf("ujt-hist");
        // With an HR group given first, the move to history can be seen to carry that relation
        // into its history table.
        admin.post("/security/user2group/save.do", "USER_ID", id, "GROUP_IDs", "2", "TYPE", "人事");
        // turnHis removes the user from SEC_USERS and from the list. The history pages then list
        // and view the user, and their delete clears both history tables for that id.
        String page = admin.get("/security/user/turnHis.do?USER_ID=" + id);
        assertFalse(page.contains("历史己"));
        assertEquals("0", value("select count(*) from SEC_USERS where USER_ID=?", id));
        assertEquals("1", value("select count(*) from SEC_USER_GROUP_REL_HIST where GROUP_ID=2 and USER_ID=?", id));

        assertTrue(admin.get("/security/userhistAction.do?method=main").contains("name=\"query_USER_NAME\""));
        page = admin.post("/security/userhistAction.do", "method", "list", "query_USER_NAME", "历史己");
        assertTrue(page.contains("userhistAction.do?method=view&USER_ID=" + id));
        page = admin.get("/security/userhistAction.do?method=view&USER_ID=" + id);
        assertTrue(page.contains("<td>历史己</td>") && page.contains("<td>办公室</td>"));
        page = admin.get("/security/userhistAction.do?method=delete&USER_ID=" + id);
        assertTrue(page.contains("历史用户列表") && !page.contains("历史己"));
        assertEquals("0", value("select count(*) from SEC_USERS_HIST where USER_ID=?", id));
        assertEquals("0", value("select count(*) from SEC_USER_GROUP_REL_HIST where USER_ID=?", id));
    }

    @Test
    public void deletedUserLeavesNoRelationsShortcutsOrLoginCache() throws Exception
    {
        save(admin, "ujt-del", "删除庚", "13911110006");
        String id = idOf("ujt-del");
        // A role is given first so that the delete is seen to clear SEC_USER_ROLE_REL as well.
        admin.post("/security/user2role/save.do", "USER_ID", id, "ROLE_IDs", "4");
        String page = admin.get("/security/user/delete.do?USER_ID=" + id);
        assertTrue(page.contains("用户列表") && !page.contains("删除庚"));
        for (String table : new String[] { "SEC_USERS", "SEC_USER_ROLE_REL", "T_PLAT_MENU_SHORTCUT", "USER_LOGIN_LOG" })
            assertEquals(table, "0", value("select count(*) from " + table + " where USER_ID=?", id));
    }

    @Test
    public void listExportsAsAnExcelDownload() throws Exception
    {
        String page = admin.post("/security/user/list.do", "query_su.ACCOUNT", "zhangsan");
        assertTrue(page.contains("action=\"../../commons/export2Excel.jsp\""));
        String table = "<table><tr><td>张三</td></tr></table>";
        // The table HTML is posted as the content field, URL-encoded in GBK. The reply must be an
        // Excel attachment whose GBK-decoded body contains the same table.
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(WebApp.url() + "/commons/export2Excel.jsp"))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString("content=" + URLEncoder.encode(table, "GBK"))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertTrue(response.headers().firstValue("Content-Type").get().startsWith("application/vnd.ms-excel"));
        assertTrue(response.headers().firstValue("Content-Disposition").get().startsWith("attachment"));
        assertTrue(new String(response.body(), Charset.forName("GBK")).contains(table));
    }

    // ---- rules and error paths the user jobs rest on ----

    @Test
    public void duplicateAccountNameOrMobileIsRefused() throws Exception
    {
        // Each later save repeats exactly one of account, name or mobile and is refused with its
        // own message; neither refused account gets a row.
        save(admin, "ujt-dup", "重复辛", "13911110007");
        assertTrue(save(admin, "ujt-dup", "重复壬", "13911110008").contains("帐号：ujt-dup 已经存在"));
        assertTrue(save(admin, "ujt-dup2", "重复辛", "13911110009").contains("用户名：重复辛 已经存在"));
        assertTrue(save(admin, "ujt-dup3", "重复癸", "13911110007").contains("手机号码已经有人使用"));
        assertEquals("0", value("select count(*) from SEC_USERS where ACCOUNT in ('ujt-dup2','ujt-dup3')"));
    }

    @Test
    public void administratorCannotDeleteOrRetireHimself() throws Exception
    {
        // User 1 is the signed-in administrator: both delete and turnHis refuse to act on the
        // caller, and the row stays.
        assertTrue(admin.get("/security/user/delete.do?USER_ID=1").contains("删除用户时不能删除自己"));
        assertTrue(admin.get("/security/user/turnHis.do?USER_ID=1").contains("用户不能将自己变历史"));
        assertEquals("1", value("select count(*) from SEC_USERS where USER_ID=1"));
    }

    @Test
    public void rtxIsToldOfInnerUsersOnly() throws Exception
    {
        Assume.assumeNotNull(WebApp.rtx); // another run on this machine holds the RTX port
        // Saving with IM_ACCOUNT creates the RTX user under that account with the user's name. The
        // update pushes the new mobile, and turnHis removes the RTX user.
        save(admin, "ujt-rtx", "通讯甲", "13911110010", "IM_ACCOUNT", "rtx-jia");
        Row user = new GeneralDAOImpl().findFirstRecord("select * from SEC_USERS where ACCOUNT='ujt-rtx'");
        assertEquals("通讯甲", WebApp.rtx.getUser("rtx-jia").get("name"));
        admin.post("/security/user/update.do", "USER_ID", user.getString("USER_ID"), "ACCOUNT", "ujt-rtx",
                "IM_ACCOUNT", "rtx-jia", "USER_NAME", "通讯乙", "MOBILE1", "13911110011");
        assertEquals("13911110011", WebApp.rtx.getUser("rtx-jia").get("mobile"));
        admin.get("/security/user/turnHis.do?USER_ID=" + user.getString("USER_ID"));
        assertNull(WebApp.rtx.getUser("rtx-jia"));

        // The "w-" account is saved in the database but is not sent to RTX.
        save(admin, "w-ujt-guest", "外协甲", "13911110012");
        assertFalse(idOf("w-ujt-guest").isEmpty());
        assertNull("outer users are not synchronised", WebApp.rtx.getUser("w-ujt-guest"));
    }

    @Test
    public void userAddedWithoutRolesSignsInAndHasNoPermissions() throws Exception
    {
        // A user saved with no roles can sign in and reach main.jsp, and their permission page
        // holds a table with no pform_ codes.
        save(admin, "lisi", "李四甲", "13911110019");
        Browser lisi = new Browser();
        assertTrue(lisi.signIn("lisi", "lisi123").contains("李四甲"));
        lisi.get("/main.jsp");
        assertTrue(lisi.location, lisi.location.endsWith("/main.jsp"));
        String page = admin.get("/security/user/listPerm.do?USER_ID=" + idOf("lisi"));
        assertTrue(page.contains("<table") && !page.contains("pform_"));
    }
}
