/*
 * Exercises the role pages and their relation pages with one administrator session for the class,
 * plus extra sessions for a department administrator and for ordinary users. Roles are created
 * under role 1 and read back by unique name. They are filed under a category, unlinked and
 * relinked, linked to groups, permissions, users, posts and common posts, and deleted; each step
 * is then looked up in the accredited log. Other test classes import q to encode query values as
 * GBK. outerUser writes a user and its role rows straight into the database, so a test can sign in
 * as that user.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.Db;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

/** Roles, a role's groups, permissions, posts, users and common posts, and the accreditation log, from their pages. */
public class RolePagesTest
{
    private static Browser admin;

    @BeforeClass
    public static void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /** A query string value as the GBK pages send it */
    static String q(String value) throws Exception
    {
        return java.net.URLEncoder.encode(value, "GBK");
    }

    /** A new outer user (account "w-...", database password) holding the given roles directly */
    static void outerUser(String account, String password, String... roleIds) throws Exception
    {
        // The password is stored as the lowercase hex MD5 of its UTF-8 bytes. %032x pads to 32
        // digits and keeps the leading zeros that BigInteger drops: a digest that begins with byte
        // 0x0f gives "0f…" and not "f…".
        String md5 = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
        // The id is taken from the sequence first, so that the user row and its role rows share
        // it.
        String id = value("select SEQ_SEC_USERS.nextval from dual");
        // The row is an outside user (IS_OUTSIDE_USER 1) with status NORMAL, and the account also
        // serves as the user's name.
        Db.update("insert into SEC_USERS (USER_ID, ACCOUNT, PASSWORD, USER_NAME, IS_OUTSIDE_USER, STATUS) values "
                + "(?, ?, ?, ?, 1, 'NORMAL')", id, account, md5, account);
        // Each role id gives one relation row; with no ids the user has no role of his own.
        for (String roleId : roleIds)
            Db.update("insert into SEC_USER_ROLE_REL (UR_ID, USER_ID, ROLE_ID) values (SEQ_SEC_USER_ROLE_REL.nextval, ?, ?)",
                    id, roleId);
    }

    @Test
    public void roleIsAddedEditedFiledUnderACategoryAndDeleted() throws Exception
    {
        assertTrue(admin.get("/security/role/add.do").contains("name=\"ROLE_NAME\""));

        // The first save becomes the category, and the second is the role later filed under it.
        admin.post("/security/role/save.do", "ROLE_NAME", "审计分类9", "TYPE", "M", "PARENT_ID", "1");
        String page = admin.post("/security/role/save.do", "ROLE_NAME", "审计员9", "TYPE", "A", "PARENT_ID", "1",
                "TURN", "5", "REMARK", "初稿");
        assertTrue(page.contains("保存成功"));
        String category = value("select ROLE_ID from SEC_ROLES where ROLE_NAME='审计分类9'");
        String role = value("select ROLE_ID from SEC_ROLES where ROLE_NAME='审计员9'");
        assertTrue(page.contains("editMain.do?ROLE_ID=" + role));
        // A role name that already exists is refused.
        assertTrue(admin.post("/security/role/save.do", "ROLE_NAME", "审计员9", "TYPE", "A")
                .contains("角色名：审计员9 已经存在"));

        // The main page links the category to the list of roles filed under it.
        assertTrue(admin.get("/security/role/main.do").contains("listRole.do?PARENT_ID=" + category + "\">审计分类9"));
        assertTrue(admin.get("/security/role/tree.do").contains("go(\"" + category + "\")"));
        assertTrue(admin.get("/security/role/edit.do?ROLE_ID=" + role).contains("value=\"初稿\""));
        admin.post("/security/role/update.do", "ROLE_ID", role, "ROLE_NAME", "审计员9甲", "TYPE", "A", "PARENT_ID",
                category, "TURN", "5", "REMARK", "改过");
        assertTrue(admin.get("/security/role/view.do?ROLE_ID=" + role).contains("改过"));
        page = admin.get("/security/role/listRole.do?PARENT_ID=" + category);
        // The category's list shows the role and a link that removes it from the category.
        assertTrue(page.contains("审计员9甲") && page.contains("updateRelation.do?relation=delete&&PARENT_ID="));

        // Removing the relation empties PARENT_ID, so the category's list has no rows left.
        admin.get("/security/role/updateRelation.do?relation=delete&PARENT_ID=" + category + "&ROLE_ID=" + role);
        assertFalse(admin.get("/security/role/listRole.do?PARENT_ID=" + category).contains("<td>"));
        assertEquals("", value("select PARENT_ID from SEC_ROLES where ROLE_ID=?", role));
        // relation=add files the roles in ROLE_IDs under the category again.
        admin.post("/security/role/updateRelation.do", "relation", "add", "PARENT_ID", category, "ROLE_IDs", role);
        assertTrue(admin.get("/security/role/listRole.do?PARENT_ID=" + category).contains("审计员9甲"));

        // Role 1, the root, cannot be deleted.
        assertTrue(admin.get("/security/role/delete.do?ROLE_ID=1").contains("不能删除管理角色根节点"));
        String search = "/security/role/list.do?query_ROLE_NAME=" + q("审计员9");
        assertTrue(admin.get(search).contains("<td>审计员9甲</td>"));
        admin.get("/security/role/delete.do?ROLE_ID=" + role);
        page = admin.get(search);
        assertTrue(page.contains("角色名") && !page.contains("审计员9甲"));

        page = admin.get("/security/accreditedLog/list.do?query_ROLE_NAME=" + q("审计员9"));
        assertTrue(page.contains("新增角色") && page.contains("修改角色") && page.contains("删除角色"));
        // The log keeps the role's original name and id even after the rename and the delete.
        assertEquals(role, value("select ROLE_ID from SEC_ACCREDITED_LOG where TYPE='新增角色' and ROLE_NAME='审计员9'"));
        // The category is deleted last, once the role has gone.
        admin.get("/security/role/delete.do?ROLE_ID=" + category);
    }

    @Test
    public void roleIsLinkedToGroupsPermissionsPostsUsersAndCommonPosts() throws Exception
    {
        admin.post("/security/role/save.do", "ROLE_NAME", "关联角色9", "TYPE", "A", "PARENT_ID", "1");
        String role = value("select ROLE_ID from SEC_ROLES where ROLE_NAME='关联角色9'");

        String page = admin.post("/security/role2group/save.do", "ROLE_ID", role, "GROUP_IDs", "2,3");
        assertTrue(page.contains("办公室") && page.contains("信息中心"));
        String gr = value("select GR_ID from SEC_GROUP_ROLE_REL where ROLE_ID=? and GROUP_ID=2", role);
        assertFalse(admin.get("/security/role2group/delete.do?GR_ID=" + gr + "&ROLE_ID=" + role).contains("办公室"));
        // A group id that is not a number makes the insert fail, and the page reports the failure.
        assertTrue(admin.post("/security/role2group/save.do", "ROLE_ID", role, "GROUP_IDs", "x").contains("插入数据失败"));

        page = admin.post("/security/role2permission/save.do", "ROLE_ID", role, "PERM_IDs", "3,5");
        assertTrue(page.contains("pform_sec_sysManager") && page.contains("pform_personInfo"));
        String rp = value("select RP_ID from SEC_ROLE_PERM_REL where ROLE_ID=? and PERM_ID=3", role);
        assertFalse(admin.get("/security/role2permission/delete.do?RP_ID=" + rp + "&ROLE_ID=" + role)
                .contains("pform_sec_sysManager"));

        page = admin.post("/security/role2user/save.do", "ROLE_ID", role, "USER_IDs", "1,2", "role_name", "关联角色9");
        assertTrue(page.contains("w-admin") && page.contains("zhangsan"));
        String ur = value("select UR_ID from SEC_USER_ROLE_REL where ROLE_ID=? and USER_ID=2", role);
        assertFalse(admin.get("/security/role2user/delete.do?UR_ID=" + ur + "&ROLE_ID=" + role).contains("zhangsan"));

        // Post 71 and common post 141 are seeded groups, and the pages show their names once they
        // are linked.
        assertTrue(admin.post("/security/role2post/save.do", "ROLE_ID", role, "GROUP_IDs", "71").contains("文书岗"));
        assertTrue(admin.post("/security/role2commonsPost/save.do", "ROLE_ID", role, "GROUP_IDs", "141")
                .contains("文秘"));
        gr = value("select GR_ID from SEC_GROUP_ROLE_REL where ROLE_ID=? and GROUP_ID=141", role);
        assertFalse(admin.get("/security/role2commonsPost/delete.do?GR_ID=" + gr + "&ROLE_ID=" + role)
                .contains("文秘"));

        page = admin.get("/security/accreditedLog/list.do?query_ROLE_NAME=" + q("关联角色9"));
        // Each add and each delete of a link is logged under its own type, and the log page must
        // show each type.
        for (String type : new String[] { "新增角色与组织关联", "删除角色与组织关联", "新增权限与角色关联", "删除权限与角色关联",
                "新增角色与用户关联", "删除角色与用户关联", "新增角色与岗位关联", "新增角色与通用岗位关联", "删除角色与通用岗位关联" })
            assertTrue(type, page.contains(type));
        admin.get("/security/role/delete.do?ROLE_ID=" + role);
        // Deleting the role leaves no group relation row for it.
        assertEquals("", value("select GR_ID from SEC_GROUP_ROLE_REL where ROLE_ID=?", role));
    }

    @Test
    public void departmentAdministratorSeesTheRolesItMayAssign() throws Exception
    {
        // The role is saved with CREATE_GROUP_ID 3.
        admin.post("/security/role/save.do", "ROLE_NAME", "科室角色9", "TYPE", "A", "PARENT_ID", "1",
                "CREATE_GROUP_ID", "3");
        String role = value("select ROLE_ID from SEC_ROLES where ROLE_NAME='科室角色9'");
        // The department administrator is an outside user who holds role 3 directly.
        outerUser("w-dep9", "dep123", "3");
        Browser dep = new Browser();
        dep.signIn("w-dep9", "dep123");
        String page = dep.get("/security/role/list.do");
        // The department administrator's list has a source column, which the administrator's list
        // does not.
        assertTrue(page.contains(">来源<"));
        assertTrue(page.contains("科室角色9") && page.contains("delete.do?ROLE_ID=" + role));
        // A role the user inherits is listed with its source text.
        assertTrue(page.contains("普通用户</td><td>3</td><td>所有用户经根组织获得</td><td>从可管理的组继承"));
        // Roles outside this user's reach are left out.
        assertFalse(page.contains("权限管理员"));
        assertTrue(dep.get("/security/permission/list.do").contains("你无权进行该操作"));
        assertTrue(dep.post("/security/role2permission/save.do", "ROLE_ID", role, "PERM_IDs", "5").contains("pform_personInfo"));
        // He may link a permission to his own role but not to role 2.
        assertTrue(dep.post("/security/role2permission/save.do", "ROLE_ID", "2", "PERM_IDs", "5").contains("你无权进行此操作"));
        admin.get("/security/role/delete.do?ROLE_ID=" + role);
        String user = value("select USER_ID from SEC_USERS where ACCOUNT='w-dep9'");
        // The user's role rows are deleted before the user row they refer to.
        Db.update("delete from SEC_USER_ROLE_REL where USER_ID=?", user);
        Db.update("delete from SEC_USERS where USER_ID=?", user);
    }

    @Test
    public void userWithoutAdministratorPermissionIsRefusedTheAdministrationPages() throws Exception
    {
        String refused = "你无权进行此操作！请与管理员联系。";
        Browser user = new Browser();
        user.signIn("zhangsan", "zhang123");
        // The refusal must also leave no row behind.
        assertTrue(user.post("/security/permission2role/save.do", "PERM_ID", "3", "ROLE_IDs", "4").contains(refused));
        assertEquals("", value("select RP_ID from SEC_ROLE_PERM_REL where PERM_ID=3 and ROLE_ID=4"));
        assertTrue(user.get("/security/accreditedLog/list.do").contains(refused));
        assertFalse(admin.get("/security/accreditedLog/list.do").contains(refused));
        Browser dep = new Browser();
        dep.signIn("wangwu", "user123");
        // Another signed-in user can open the user list.
        assertTrue(dep.get("/security/user/list.do").contains("王五"));
    }
}
