package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import org.junit.Before;
import org.junit.Test;

/**
 * Department administrators made and managed by the system administrator, and what a signed-in
 * department administrator sees and may do: only the admins, groups and roles granted to him.
 */
public class DepAdminPagesTest
{
    private Browser admin;

    @Before
    public void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /** Makes the user a department admin of the groups through the add page; returns the page. */
    private static String add(Browser by, String creatorId, String userId, String groups, String upto) throws Exception
    {
        return by.post("/security/depAdmin/add.do", "ACTION_TYPE", "1", "CREATE_USER_ID", creatorId, "CREATE_USER_NAME",
                "创建者", "VALID_IND", "Y", "USER_ID", userId, "USER_NAME", "管理员", "GROUP_IDS", groups, "START_DATE",
                "2024-01-01", "UPTO_DATE", upto);
    }

    private static String depaId(String userId) throws Exception
    {
        return value("select DEPA_ID from SEC_DEP_ADMIN where USER_ID=?", userId);
    }

    private static Browser signedIn(String userId) throws Exception
    {
        Browser browser = new Browser();
        browser.signIn(Fixtures.account(userId), "admin123");
        return browser;
    }

    @Test
    public void adminsAreAddedGivenGroupsListedAndDeleted() throws Exception
    {
        assertTrue(admin.get("/security/depAdmin/add.do").contains("name=\"GROUP_IDS\""));
        String a = Fixtures.user("w-t10adm", "管理员甲");
        String b = Fixtures.user("w-t10adm", "管理员乙");
        assertTrue(add(admin, "1", a, "3", "2099-12-31").contains("已将用户 " + a + " 设为部门管理员"));
        assertTrue(add(admin, "1", b, "2", "2099-12-31").contains("已将用户 " + b + " 设为部门管理员"));
        assertTrue(add(admin, "1", a, "2", "2099-12-31").contains("该用户已经是部门管理员"));
        assertEquals("3", value("select ROLE_ID from SEC_USER_ROLE_REL where USER_ID=?", a));

        assertTrue(admin.post("/security/depAdmin/save.do", "ADMIN_USER_ID", a, "GROUP_IDS", "2").contains("已添加管理部门"));
        String list = admin.post("/security/depAdmin/list.do", "query_USER_NAME", "管理员甲");
        assertTrue(list.contains("办公室,信息中心") && !list.contains("管理员乙"));
        assertTrue(list.contains("delete.do?DEPA_ID=" + depaId(a) + "&USER_ID=" + a));

        list = admin.get("/security/depAdmin/delete.do?DEPA_ID=" + depaId(b) + "&USER_ID=" + b);
        assertEquals("N", value("select VALID_IND from SEC_DEP_ADMIN where USER_ID=?", b));
        assertTrue(list.contains("<td>管理员乙</td><td>办公室</td><td>创建者</td><td>N</td>"));
    }

    @Test
    public void aSignedInAdminListsOnlyTheAdminsOfHisGroups() throws Exception
    {
        String mine = Fixtures.user("w-t10adm", "本部门管理员");
        String same = Fixtures.user("w-t10adm", "同部门管理员");
        String other = Fixtures.user("w-t10adm", "他部门管理员");
        add(admin, "1", mine, "3", "2099-12-31");
        add(admin, "1", same, "3", "2099-12-31");
        add(admin, "1", other, "2", "2099-12-31");

        String list = signedIn(mine).get("/security/depAdmin/list.do");
        assertTrue(list.contains("同部门管理员") && !list.contains("他部门管理员"));
        assertTrue(list.contains("edit.do?DEPA_ID=" + depaId(same) + "&USER_ID=" + same));

        String top = Fixtures.user("w-t10adm", "市局管理员");
        add(admin, "1", top, "1", "2099-12-31");
        list = signedIn(top).get("/security/depAdmin/list.do");
        assertTrue(list.contains("同部门管理员") && list.contains("他部门管理员"));
    }

    @Test
    public void anAdminOutsideHisPeriodIsRefused() throws Exception
    {
        String expired = Fixtures.user("w-t10adm", "过期管理员");
        add(admin, "1", expired, "3", "2020-12-31");
        assertTrue(signedIn(expired).get("/security/depAdmin/list.do").contains("您的部门管理员身份无效"));
        String later = Fixtures.user("w-t10adm", "未到期管理员");
        admin.post("/security/depAdmin/add.do", "ACTION_TYPE", "1", "CREATE_USER_ID", "1", "VALID_IND", "Y", "USER_ID",
                later, "GROUP_IDS", "3", "START_DATE", "2099-01-01", "UPTO_DATE", "2099-12-31");
        assertTrue(signedIn(later).get("/security/depAdmin/list.do").contains("您的部门管理员身份无效"));
    }

    @Test
    public void rolesGrantedToAnAdminBoundWhatHeSeesAndDeletes() throws Exception
    {
        String mine = Fixtures.user("w-t10adm", "授权管理员");
        String wider = Fixtures.user("w-t10adm", "多角色管理员");
        String outside = Fixtures.user("w-t10adm", "外部门管理员");
        String copy = Fixtures.user("w-t10adm", "同级管理员");
        String clerk = Fixtures.user("w-t10adm", "办事员");
        add(admin, "1", mine, "3", "2099-12-31");
        add(admin, "1", wider, "3", "2099-12-31");
        add(admin, "1", outside, "2", "2099-12-31");

        assertTrue(admin.get("/security/depAdmin/edit.do?USER_ID=" + mine).contains("name=\"ADD_ROLE_VALUE\" value=\"4\""));
        String edit = admin.post("/security/depAdmin/update.do", "DEPA_ID", depaId(mine), "ADMIN_USER_ID", mine,
                "VALID_IND", "Y", "UPTO_DATE", "2099-12-31", "ADD_ROLE_VALUE", "3", "ADD_ROLE_VALUE", "4");
        assertTrue(edit.contains("name=\"DELETE_ROLE_VALUE\" value=\"3\"") && edit.contains("name=\"DELETE_ROLE_VALUE\" value=\"4\""));
        admin.post("/security/depAdmin/update.do", "DEPA_ID", depaId(wider), "ADMIN_USER_ID", wider, "ADD_ROLE_VALUE", "2");
        assertTrue(admin.get("/security/depAdmin/view.do?USER_ID=" + mine).contains("普通用户（4）：个人信息"));
        assertTrue(admin.get("/security/depAdmin/listGroup.do?DEP_ADMIN_ID=" + mine).contains("value=\"2\""));

        Browser browser = signedIn(mine);
        String roles = browser.get("/security/depAdmin/role/listRole.do?USER_ID=" + clerk + "&PARENT_ID=-1&displayPerm=Y");
        assertTrue(roles.contains(">普通用户<") && !roles.contains(">权限管理员<"));
        roles = browser.post("/security/depAdmin/role/save.do", "USER_ID", clerk, "PARENT_ID", "-1", "selectTr", "4,");
        assertTrue(roles.contains("直接授权"));
        assertEquals("4", value("select ROLE_ID from SEC_USER_ROLE_REL where USER_ID=?", clerk));
        assertTrue(browser.get("/security/depAdmin/role/listPerm.do?ROLE_ID=4").contains("个人信息"));

        assertTrue(browser.get("/security/depAdmin/listGroup.do?DEP_ADMIN_ID=" + mine).contains("</form>"));
        assertTrue(browser.get("/security/depAdmin/edit.do?USER_ID=" + outside).contains("您无权修改该部门管理员纪录"));
        assertTrue(browser.post("/security/depAdmin/update.do", "DEPA_ID", depaId(outside), "ADMIN_USER_ID", outside,
                "ADD_ROLE_VALUE", "2").contains("您无权修改该部门管理员纪录"));
        assertEquals("", value("select ROLE_ID from SEC_DEP_ADMIN_ROLE where DEPA_ID=?", depaId(outside)));
        assertTrue(browser.get("/security/depAdmin/delete.do?DEPA_ID=" + depaId(wider) + "&USER_ID=" + wider)
                .contains("您无权删除该部门管理员"));
        browser.post("/security/depAdmin/add.do", "ACTION_TYPE", "2", "CREATE_USER_ID", mine, "VALID_IND", "Y", "USER_ID",
                copy, "UPTO_DATE", "2099-12-31");
        assertTrue(browser.get("/security/depAdmin/view.do?USER_ID=" + copy).contains("普通用户（4）"));
        browser.get("/security/depAdmin/delete.do?DEPA_ID=" + depaId(copy) + "&USER_ID=" + copy);
        assertEquals("N", value("select VALID_IND from SEC_DEP_ADMIN where USER_ID=?", copy));
    }
}
