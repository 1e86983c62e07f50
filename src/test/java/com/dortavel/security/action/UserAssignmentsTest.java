/*
 * Checks the pages that attach a user to groups, roles and posts, and the rows they leave in the
 * relation and history tables. Before each test a fresh user is saved with UserJobsTest.save and
 * its id looked up, so tests share no assignments. Groups and posts are both stored in
 * SEC_USER_GROUP_REL, which rel reads.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import org.junit.Before;
import org.junit.Test;

/** A user's groups, roles and posts (User2GroupAction, User2RoleAction, User2PostAction) from their pages. */
public class UserAssignmentsTest
{
    /**
     * JUnit builds a new instance for each test method, so every test gets its own session.
     */
    private final Browser admin = new Browser();

    private String userId;

    @Before
    public void createUser() throws Exception
    {
        admin.signIn("w-admin", "admin123");
        // nanoTime varies the account between runs; the user name takes the account's last six
        // characters.
        String account = "uat-" + System.nanoTime();
        UserJobsTest.save(admin, account, "分配" + account.substring(account.length() - 6), "");
        userId = UserJobsTest.idOf(account);
    }

    /**
     * Reads one column of this user's row where key equals keyValue; secondHrGroupIsRefused
     * expects "" when no such row exists.
     */
    private String rel(String column, String key, String keyValue) throws Exception
    {
        return value("select " + column + " from SEC_USER_GROUP_REL where USER_ID=? and " + key + "=?", userId, keyValue);
    }

    @Test
    public void groupsAreAddedEditedAndDeleted() throws Exception
    {
        String page = admin.get("/security/user2group/list.do?USER_ID=" + userId);
        assertTrue(page.contains("href=\"add.do?USER_ID=" + userId + "\""));
        assertTrue(admin.get("/security/user2group/add.do?USER_ID=" + userId).contains("name=\"GROUP_IDs\""));
        // The first save makes group 2 the user's HR-type group and the second adds group 3 with
        // another type; the page lists both with their duty names.
        admin.post("/security/user2group/save.do", "USER_ID", userId, "GROUP_IDs", "2", "TYPE", "人事", "DUTY_NAME", "科长",
                "IS_LEADER", "1", "IS_ADDRESSLIST", "1", "IS_BANWEN", "0", "TURN", "1");
        page = admin.post("/security/user2group/save.do", "USER_ID", userId, "GROUP_IDs", "3", "TYPE", "业务",
                "DUTY_NAME", "联络员", "IS_LEADER", "0", "IS_ADDRESSLIST", "1", "IS_BANWEN", "1", "TURN", "2");
        assertTrue(page.contains("<td>办公室</td><td>科长</td>") && page.contains("<td>信息中心</td><td>联络员</td>"));

        // The relation id is read from the database rather than parsed from the page.
        String hr = rel("UGR_ID", "GROUP_ID", "2");
        page = admin.get("/security/user2group/edit.do?USER_ID=" + userId + "&UGR_ID=" + hr);
        assertTrue(page.contains("name=\"DUTY_NAME\" value=\"科长\"") && page.contains("name=\"UGR_ID\" value=\"" + hr));
        // IS_ADDRESSLIST is read back after the update to show that the change reached the row.
        page = admin.post("/security/user2group/update.do", "UGR_ID", hr, "USER_ID", userId, "GROUP_ID", "2", "TYPE", "人事",
                "DUTY_NAME", "处长", "IS_LEADER", "1", "IS_ADDRESSLIST", "0", "IS_BANWEN", "2", "TURN", "5");
        assertTrue(page.contains("<td>办公室</td><td>处长</td>"));
        assertEquals("0", rel("IS_ADDRESSLIST", "UGR_ID", hr));

        // The deleted relation's last duty name turns up under the same UGR_ID in the history
        // table.
        page = admin.get("/security/user2group/delete.do?USER_ID=" + userId + "&UGR_ID=" + hr);
        assertTrue(page.contains("信息中心") && !page.contains("办公室"));
        assertEquals("处长", value("select DUTY_NAME from SEC_USER_GROUP_REL_HIST where UGR_ID=?", hr));
    }

    @Test
    public void secondHrGroupIsRefused() throws Exception
    {
        admin.post("/security/user2group/save.do", "USER_ID", userId, "GROUP_IDs", "2", "TYPE", "人事");
        // A second HR-typed group for the same user is refused, and no row is written for group 3.
        String page = admin.post("/security/user2group/save.do", "USER_ID", userId, "GROUP_IDs", "3", "TYPE", "人事");
        assertTrue(page.contains("一个用户不能有多个直属的人事机构"));
        assertEquals("", rel("UGR_ID", "GROUP_ID", "3"));
    }

    @Test
    public void rolesAreChosenFromTheSelectionListAddedAndDeleted() throws Exception
    {
        assertTrue(admin.get("/security/user2role/add.do?USER_ID=" + userId).contains("selectRoles.do?USER_ID=" + userId));
        // Searching by role name offers values of the form id$name and leaves out roles that don't
        // match.
        String page = admin.post("/security/user2role/selectRoles.do", "USER_ID", userId, "query_ROLE_NAME", "管理员");
        assertTrue(page.contains("value=\"3$部门管理员\"") && !page.contains("普通用户"));
        // ROLE_IDs is a comma-separated id list; saving role 4 again still leaves two rows, so a
        // role already held is not added twice.
        page = admin.post("/security/user2role/save.do", "USER_ID", userId, "ROLE_IDs", "2,4", "REMARK", "试用");
        assertTrue(page.contains("<td>权限管理员</td><td>试用</td>") && page.contains("<td>普通用户</td>"));
        admin.post("/security/user2role/save.do", "USER_ID", userId, "ROLE_IDs", "4");
        assertEquals("2", value("select count(*) from SEC_USER_ROLE_REL where USER_ID=?", userId));

        String ur = value("select UR_ID from SEC_USER_ROLE_REL where ROLE_ID=2 and USER_ID=?", userId);
        page = admin.get("/security/user2role/delete.do?USER_ID=" + userId + "&UR_ID=" + ur);
        assertTrue(page.contains("普通用户") && !page.contains("权限管理员"));
    }

    @Test
    public void postsAreAddedEditedAndDeleted() throws Exception
    {
        // The post add form fixes TYPE to the post type; posts 71 and 72 go into the same relation
        // table.
        assertTrue(admin.get("/security/user2post/add.do?USER_ID=" + userId).contains("name=\"TYPE\" value=\"岗位\""));
        String page = admin.post("/security/user2post/save.do", "USER_ID", userId, "TYPE", "岗位", "GROUP_IDs", "71,72",
                "TURN", "1");
        assertTrue(page.contains("<td>文书岗</td>") && page.contains("<td>网络管理岗</td>"));

        String post = rel("UGR_ID", "GROUP_ID", "72");
        page = admin.get("/security/user2post/edit.do?USER_ID=" + userId + "&UGR_ID=" + post);
        assertTrue(page.contains("name=\"GROUP_ID\" value=\"72\""));
        admin.post("/security/user2post/update.do", "UGR_ID", post, "USER_ID", userId, "TYPE", "岗位", "GROUP_ID", "72",
                "TURN", "9");
        // TURN is read back to show the update reached the row.
        assertEquals("9", rel("TURN", "UGR_ID", post));

        page = admin.get("/security/user2post/delete.do?USER_ID=" + userId + "&UGR_ID=" + post);
        assertTrue(page.contains("文书岗") && !page.contains("网络管理岗"));
    }
}
