/*
 * Exercises the group pages as w-admin: adding, editing, listing and the tree view, deleting
 * groups or turning them to history, the checks on names and location flags, a department
 * manager's view, and the ExtJS JSON tree. One Browser is signed in once for the whole class, so
 * all tests share its session and the groups they leave behind. Each test adds its own groups
 * under its own names, and the results are checked both on the returned HTML and, through
 * Db.value, on the SEC_ tables. GroupRelationsTest also uses addGroup to make its groups.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.WebApp;
import com.dortavel.commons.database.GeneralDAOImpl;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Organisation groups, their history and the ExtJS group tree, used from their pages. */
public class GroupActionTest
{
    /**
     * Shared by every test in the class, and signed in once in signIn before any of them run.
     */
    private static Browser admin;

    @BeforeClass
    public static void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /** Saves a group from the add form; returns the new group's id from the page */
    static String addGroup(Browser browser, String parentId, String name, String type) throws Exception
    {
        // The type argument fills both RELATE_TYPE and TYPE. GROUP_NO comes from the name's
        // hashCode, so different names usually get different numbers.
        String page = browser.post("/security/group/save.do", "PARENT_ID", parentId, "RELATE_TYPE", type,
                "GROUP_NAME", name, "GROUP_NO", "T" + name.hashCode(), "TYPE", type, "BUREAU", "HQ", "TURN", "1",
                "IS_INNER_GROUP", "1", "IS_ADDRESSLIST_GROUP", "1");
        // The page is passed as the failure message, so a rejected save shows what the server
        // answered.
        assertTrue(page, page.contains("保存成功"));
        // The new id is taken from the GROUP_ID of the editMain link on the success page, and a
        // page without that link fails here.
        Matcher m = Pattern.compile("editMain.do\\?GROUP_ID=(\\d+)").matcher(page);
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void groupsAreAddedEditedAndShownInTreeAndList() throws Exception
    {
        // The add form keeps the parent id it was opened with as a field.
        assertTrue(admin.get("/security/group/add.do?PARENT_ID=3").contains("name=\"PARENT_ID\" value=\"3\""));
        String net = addGroup(admin, "3", "组测网络科", "人事");
        String project = addGroup(admin, "3", "组测项目组", "业务");

        String tree = admin.get("/security/group/tree.do");
        assertTrue(tree.contains("function go(id)") && tree.contains("function dbGo(id)"));
        // Each tree node is a link whose click calls go and whose double click calls dbGo with the
        // group id.
        assertTrue(tree.contains("onClick='go(\"" + net + "\");return false' onDblClick='dbGo(\"" + net + "\");return false'>组测网络科</a>"));
        // Group 3 is 信息中心, so its new child is expected later in the tree HTML than that node.
        assertTrue(tree.indexOf("组测项目组") > tree.indexOf(">信息中心</a>"));

        // The list filters by part of the name, so only groups containing 组测 appear and an
        // unrelated group such as 办公室 does not.
        String list = admin.post("/security/group/list.do", "query_GROUP_NAME", "组测");
        assertTrue(list.contains("<td>组测网络科</td>") && list.contains("<td>组测项目组</td>"));
        assertFalse(list.contains("<td>办公室</td>"));

        // The edit frame embeds the group's user list from group2user.
        assertTrue(admin.get("/security/group/editMain.do?GROUP_ID=" + net).contains("../group2user/list.do?GROUP_ID=" + net));
        String edit = admin.get("/security/group/edit.do?GROUP_ID=" + project);
        assertTrue(edit.contains("name=\"GROUP_NAME\" value=\"组测项目组\"") && edit.contains("value=\"HQ\" selected"));
        // The group's TYPE is stored on its SEC_GROUP_REL row, which is why it is read back by
        // CHILD_ID.
        assertTrue(admin.post("/security/group/update.do", "GROUP_ID", project, "GROUP_NAME", "组测项目二组", "TYPE", "业务",
                "BUREAU", "HQ", "REMARK", "改名").contains("保存成功"));
        assertEquals("组测项目二组", value("select GROUP_NAME from SEC_GROUPS where GROUP_ID=?", project));
        assertEquals("业务", value("select TYPE from SEC_GROUP_REL where CHILD_ID=?", project));
    }

    @Test
    public void groupsAreDeletedOrMovedToHistoryWithTheirUsers() throws Exception
    {
        // One business group that can be deleted and one HR group that can only be turned to
        // history are both added under group 1.
        String business = addGroup(admin, "1", "组测待删组", "业务");
        String staff = addGroup(admin, "1", "组测撤销科", "人事");
        // User 9801 is inserted directly and put into the HR group, so turning that group to
        // history has a member to carry along.
        new GeneralDAOImpl().update("insert into SEC_USERS (USER_ID, ACCOUNT, USER_NAME) values (9801, 'zc-wang', '组测王五')");
        admin.post("/security/group2user/save.do", "GROUP_ID", staff, "USER_IDs", "9801", "USER_NAMEs", "组测王五",
                "TYPE", "人事");

        // Deleting from the list answers with the list, which no longer holds the deleted group.
        String list = admin.get("/security/group/deleteFromList.do?GROUP_ID=" + business);
        assertTrue(list.contains("<td>组测撤销科</td>") && !list.contains("组测待删组"));
        // An HR-type group is refused deletion, with a message saying it can only be turned to
        // history.
        assertTrue(admin.get("/security/group/deleteFromList.do?GROUP_ID=" + staff).contains("人事类型的组织不能删除，只能变历史！"));

        // After turnHis the group is gone from the answer and the member's SEC_USER_GROUP_REL row
        // is gone too; a missing row reads as an empty string.
        assertFalse(admin.get("/security/group/turnHis.do?GROUP_ID=" + staff).contains("组测撤销科"));
        assertEquals("", value("select UGR_ID from SEC_USER_GROUP_REL where USER_ID=9801"));

        // The history list and the history view still show the group and its former member, marked
        // as a current user.
        String hist = admin.post("/security/grouphistAction.do?method=list", "query_GROUP_NAME", "组测撤销");
        assertTrue(hist.contains("grouphistAction.do?method=view&GROUP_ID=" + staff));
        String view = admin.get("/security/grouphistAction.do?method=view&GROUP_ID=" + staff);
        assertTrue(view.contains("<h2 id=\"groupName\">组测撤销科</h2>"));
        assertTrue(view.contains("<td>组测王五</td>") && view.contains("<td>现状用户</td>"));
    }

    @Test
    public void groupRulesAndErrorPaths() throws Exception
    {
        // Two HR groups under group 2 serve the name and DIST_FLAG rules.
        String a = addGroup(admin, "2", "组测甲科", "人事");
        String b = addGroup(admin, "2", "组测乙科", "人事");
        // A second save with a group name that already exists is rejected.
        assertTrue(admin.post("/security/group/save.do", "PARENT_ID", "2", "GROUP_NAME", "组测甲科", "TYPE", "人事")
                .contains("组名：组测甲科 已经存在，不能再被注册！"));
        // The first group takes DIST_FLAG ZC1, so the second HR group may not use the same value.
        admin.post("/security/group/update.do", "GROUP_ID", a, "GROUP_NAME", "组测甲科", "DIST_FLAG", "ZC1");
        assertTrue(admin.post("/security/group/update.do", "GROUP_ID", b, "GROUP_NAME", "组测乙科", "DIST_FLAG", "ZC1")
                .contains("人事类型的组织的区位标识符不能相同"));
        // Group 1 has child groups, so turning it to history is refused.
        assertTrue(admin.get("/security/group/turnHis.do?GROUP_ID=1").contains("不能将父组变历史"));

        // the address-list flag goes down to the users of the group
        new GeneralDAOImpl().update("insert into SEC_USERS (USER_ID, ACCOUNT, USER_NAME) values (9803, 'zc-zhao', '组测赵六')");
        // User 9803 joins group a, so changes to the group's flag can be read back on this user.
        admin.post("/security/group2user/save.do", "GROUP_ID", a, "USER_IDs", "9803", "USER_NAMEs", "组测赵六", "TYPE", "业务");
        admin.post("/security/group/update.do", "GROUP_ID", a, "GROUP_NAME", "组测甲科", "IS_ADDRESSLIST_GROUP", "0");
        assertEquals("0", value("select IS_ADDRESSLIST_USER from SEC_USERS where USER_ID=9803"));
        admin.post("/security/group/update.do", "GROUP_ID", a, "GROUP_NAME", "组测甲科", "IS_ADDRESSLIST_GROUP", "1");
        assertEquals("1", value("select IS_ADDRESSLIST_USER from SEC_USERS where USER_ID=9803"));

        // permissions by the group's type: a department through its parents' roles, a post through its common post
        assertTrue(admin.get("/security/group/listPerm.do?GROUP_ID=" + a).contains("<td>pform_personInfo</td>"));
        // Group 86 is listed with type 岗位 in GroupRelationsTest, so this checks the post side of
        // the rule above.
        assertTrue(admin.get("/security/group/listPerm.do?GROUP_ID=86").contains("<td>pform_personInfo</td>"));
        // An unknown id gets the no-such-group text instead of the edit frame.
        assertTrue(admin.get("/security/group/editMain.do?GROUP_ID=999999").contains("没有该组织"));
    }

    @Test
    public void departmentManagerGetsTreeSelectionAndHisGroups() throws Exception
    {
        GeneralDAOImpl dao = new GeneralDAOImpl();
        // User 9802 gets the same password hash that Fixtures uses, and role 3, which the
        // group2role add form reports as the department-manager role.
        dao.update("insert into SEC_USERS (USER_ID, ACCOUNT, PASSWORD, USER_NAME, IS_OUTSIDE_USER, STATUS) values "
                + "(9802, 'w-zcdep', '0192023a7bbd73250516f069df18b500', '组测部门管理员', 1, 'NORMAL')");
        dao.update("insert into SEC_USER_ROLE_REL (UR_ID, USER_ID, ROLE_ID) values (9802, 9802, 3)");
        Browser dep = new Browser();
        dep.signIn("w-zcdep", "admin123");

        // For a department manager the add form lists the ids of all related groups in
        // allRelatedGroupIDs, and prints unselectableGroupIDs as null.
        String add = dep.get("/security/group2user/add.do?GROUP_ID=2");
        Matcher related = Pattern.compile("<span id=\"allRelatedGroupIDs\">([0-9,]+)</span>").matcher(add);
        assertTrue(add, related.find());
        // Commas are added at both ends so that ",1," matches only the whole id 1 and not 11 or
        // 21.
        String ids = "," + related.group(1) + ",";
        assertTrue(ids, ids.contains(",1,") && ids.contains(",2,") && ids.contains(",3,"));
        assertTrue(add.contains("<span id=\"unselectableGroupIDs\">null</span>"));
        // The administrator's form has no such list at all.
        assertFalse(admin.get("/security/group2user/add.do?GROUP_ID=2").contains("allRelatedGroupIDs"));

        // The manager still sees the tree, and the list has group 2's editMain link.
        assertTrue(dep.get("/security/group/tree.do").contains(">信息中心</a>"));
        assertTrue(dep.get("/security/group/list.do").contains("../group/editMain.do?GROUP_ID=2"));
    }

    @Test
    public void extJsTreeGivesGroupsWithTheirUsers() throws Exception
    {
        // The JSON endpoint is called with java.net.http but uses the Browser's cookie handler, so
        // the request carries the admin session.
        HttpClient client = HttpClient.newBuilder().cookieHandler(admin.cookies()).build();
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(
                URI.create(WebApp.url() + "/security/extjs/group.do?method=tree")).build(),
                HttpResponse.BodyHandlers.ofString());
        String json = response.body();
        // The tree starts at group 1 with nested children, and users are leaves whose id is the
        // user id with the prefix U_.
        assertTrue(json, json.startsWith("[{\"id\":\"1\",\"text\":\"市局\",\"children\":["));
        assertTrue(json.contains("{\"id\":\"U_1\",\"text\":\"系统管理员\",\"leaf\":true}"));
        // User 1's leaf comes after group 2's node opens in the JSON.
        assertTrue(json.indexOf("\"U_1\"") > json.indexOf("{\"id\":\"2\",\"text\":\"办公室\",\"children\":["));
        assertTrue(json.contains("{\"id\":\"U_2\",\"text\":\"张三\",\"leaf\":true}"));
        // Post 文书 (group 86) is not part of this tree.
        assertFalse(json.contains("文书"));
    }
}
