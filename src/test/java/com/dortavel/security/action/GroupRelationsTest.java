/*
 * Tests the relation pages around a group: child and parent groups, roles, users and posts, each
 * saved and removed through the group2… endpoints as w-admin. The class signs in once and creates
 * two business groups, a and b, under group 1. Every test builds on these two groups, so relations
 * made in one test stay in place for the others. Removals are checked on the returned page and in
 * the SEC_ tables, where removed group and user relations are expected in the _HIST tables.
 */
package com.dortavel.security.action;

import static com.dortavel.security.action.GroupActionTest.addGroup;
import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/** A group's child and parent groups, roles, users and posts, used from the group's pages. */
public class GroupRelationsTest
{
    private static Browser admin;

    /**
     * Created once in groups and shared by all tests, so relations from each test pile up on a and
     * b.
     */
    private static String a;

    private static String b;

    @BeforeClass
    public static void groups() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
        a = addGroup(admin, "1", "关测甲", "业务");
        b = addGroup(admin, "1", "关测乙", "业务");
    }

    /**
     * Returns the SEC_GROUP_REL id linking parent to child, or an empty string when no such row
     * exists.
     */
    private static String ggr(String parent, String child) throws Exception
    {
        return value("select GGR_ID from SEC_GROUP_REL where PARENT_ID=? and CHILD_ID=?", parent, child);
    }

    @Test
    public void childAndParentGroupsAreRelatedAndRemoved() throws Exception
    {
        // The add form offers the groups to relate through the CHILD_IDs field.
        assertTrue(admin.get("/security/group2child/add.do?GROUP_ID=" + a).contains("name=\"CHILD_IDs\""));
        // CHILD_IDs is a comma list, here group 2 and b. Each one is related with the same TYPE
        // and REMARK, and the answer is a's child list.
        String list = admin.post("/security/group2child/save.do", "GROUP_ID", a, "CHILD_IDs", "2," + b, "TYPE", "业务",
                "REMARK", "协作");
        assertTrue(list.contains("<td>办公室</td><td>业务</td><td>协作</td>") && list.contains("<td>关测乙</td>"));

        // Adding parent 3 to b answers with b's parents, which are now a (from the save above) and
        // 信息中心.
        String parents = admin.post("/security/group2parent/save.do", "GROUP_ID", b, "PARENT_IDs", "3", "TYPE", "业务");
        assertTrue(parents.contains("<td>关测甲</td>") && parents.contains("<td>信息中心</td>"));

        // Deleting a relation copies its row into SEC_GROUP_REL_HIST under the same GGR_ID.
        String rel = ggr(a, "2");
        assertFalse(admin.get("/security/group2child/delete.do?GGR_ID=" + rel + "&GROUP_ID=" + a).contains("<td>办公室</td>"));
        assertEquals(rel, value("select GGR_ID from SEC_GROUP_REL_HIST where GGR_ID=?", rel));
        String parent = ggr("3", b);
        // Without GROUP_ID the parent delete answers with the failure text.
        assertTrue(admin.get("/security/group2parent/delete.do?GGR_ID=" + parent).contains("删除关联组织失败"));
        assertEquals(parent, ggr("3", b));   // the failed delete keeps the relation
        // With GROUP_ID the same relation is removed, and b's parent list no longer shows 信息中心.
        assertFalse(admin.get("/security/group2parent/delete.do?GGR_ID=" + parent + "&GROUP_ID=" + b)
                .contains("<td>信息中心</td>"));

        // the bureau goes to every group below
        assertTrue(admin.post("/security/group2child/update.do", "groupId", a, "bureau", "GT").contains("已把单位 GT"));
        // b became a child of a in the first save, so it takes a's new bureau GT.
        assertEquals("GT", value("select BUREAU from SEC_GROUPS where GROUP_ID=?", b));
    }

    @Test
    public void rolesAreGivenToAGroupAndTakenBack() throws Exception
    {
        // The role form shows the department-manager role id, 3.
        assertTrue(admin.get("/security/group2role/add.do?GROUP_ID=" + a).contains("<span id=\"depManagerId\">3</span>"));
        // ROLE_IDs is a comma list, so roles 2 and 4 are added in one post.
        String list = admin.post("/security/group2role/save.do", "GROUP_ID", a, "ROLE_IDs", "2,4");
        assertTrue(list.contains("<td>权限管理员</td>") && list.contains("<td>普通用户</td>"));
        // A non-numeric id in the list makes the insert fail with the insert-failed text.
        assertTrue(admin.post("/security/group2role/save.do", "GROUP_ID", a, "ROLE_IDs", "4,x").contains("插入数据失败！"));

        // The GR_ID of a's role-2 relation is needed for delete; removing it leaves role 4 in
        // place.
        String gr = value("select GR_ID from SEC_GROUP_ROLE_REL where ROLE_ID=2 and GROUP_ID=?", a);
        list = admin.get("/security/group2role/delete.do?GROUP_ID=" + a + "&GR_ID=" + gr);
        assertFalse(list.contains("<td>权限管理员</td>"));
        assertTrue(list.contains("<td>普通用户</td>"));
    }

    @Test
    public void usersAreRelatedEditedAndRemoved() throws Exception
    {
        GeneralDAOImpl dao = new GeneralDAOImpl();
        dao.update("insert into SEC_USERS (USER_ID, ACCOUNT, USER_NAME) values (9811, 'gc-zhou', '关测周')");
        dao.update("insert into SEC_USERS (USER_ID, ACCOUNT, USER_NAME) values (9812, 'gc-wu', '关测吴')");
        // Both users are added to b together, with USER_NAMEs given in the same order as USER_IDs.
        String list = admin.post("/security/group2user/save.do", "GROUP_ID", b, "USER_IDs", "9811,9812",
                "USER_NAMEs", "关测周,关测吴", "TYPE", "人事", "DUTY_NAME", "科员", "IS_LEADER", "0", "IS_BANWEN", "2");
        assertTrue(list.contains("<td>关测周</td>") && list.contains("<td>关测吴</td>"));
        // Relating 9811 to a with only USER_IDs and TYPE fails with the create-relation error.
        assertTrue(admin.post("/security/group2user/save.do", "GROUP_ID", a, "USER_IDs", "9811", "TYPE", "人事")
                .contains("创建组与用户的关联失败！"));

        // 9811 now has a single relation row, the one to b, so its UGR_ID can be read by user id
        // alone.
        String ugr = value("select UGR_ID from SEC_USER_GROUP_REL where USER_ID=9811");
        String edit = admin.get("/security/group2user/edit.do?GROUP_ID=" + b + "&UGR_ID=" + ugr);
        // The edit page shows the user with the group name in brackets, and the saved duty.
        assertTrue(edit.contains("关测周（关测乙）") && edit.contains("name=\"DUTY_NAME\" value=\"科员\""));
        list = admin.post("/security/group2user/update.do", "UGR_ID", ugr, "USER_ID", "9811", "GROUP_ID", b, "TYPE", "人事",
                "DUTY_NAME", "科长", "IS_LEADER", "1", "IS_BANWEN", "1");
        // The updated row shows the name, account, new duty, leader flag 1 and type, in that
        // column order.
        assertTrue(list.contains("<td>关测周</td><td>gc-zhou</td><td>科长</td><td>1</td><td>人事</td>"));

        list = admin.get("/security/group2user/delete.do?GROUP_ID=" + b + "&UGR_ID=" + ugr);
        assertFalse(list.contains("关测周"));
        // The removed user relation is kept in SEC_USER_GROUP_REL_HIST under the same UGR_ID.
        assertEquals(ugr, value("select UGR_ID from SEC_USER_GROUP_REL_HIST where UGR_ID=?", ugr));

        // Group 85 already lists w-admin with relation type 岗位.
        assertTrue(admin.get("/security/group2user/listUser.do?GROUP_ID=85")
                .contains("<td>w-admin</td><td>岗位</td>"));
    }

    @Test
    public void postsAndCommonPostsAreRelated() throws Exception
    {
        assertTrue(admin.get("/security/group2generalPost/add.do?GROUP_ID=" + a).contains("value=\"post\""));
        // group2post/save puts post 86 under a, and the answer lists the child id, name and type.
        String list = admin.post("/security/group2post/save.do", "GROUP_ID", a, "TYPE", "岗位", "postType", "post",
                "CHILD_IDs", "86");
        assertTrue(list.contains("<td>86</td><td>文书</td><td>岗位</td>"));
        assertTrue(admin.get("/security/group2commonsPost/add.do?GROUP_ID=" + a).contains("value=\"commonsPost\""));
        admin.post("/security/group2post/save.do", "GROUP_ID", a, "TYPE", "岗位", "postType", "commonsPost", "CHILD_IDs", "85");
        // Common posts are listed through group2child/list with postType=commonsPost.
        assertTrue(admin.get("/security/group2child/list.do?postType=commonsPost&GROUP_ID=" + a).contains("<td>85</td>"));

        // This delete removes the SEC_GROUP_REL row outright, so ggr then finds nothing and reads
        // as an empty string.
        list = admin.get("/security/group2post/delete.do?GROUP_ID=" + a + "&GGR_ID=" + ggr(a, "86"));
        assertFalse(list.contains("<td>86</td>"));
        assertEquals("", value("select GGR_ID from SEC_GROUP_REL where PARENT_ID=? and CHILD_ID=86", a));
    }

    /** A new post that no group holds yet */
    private static String post(String name) throws Exception
    {
        // Inserts a SEC_GROUPS row of type 岗位 straight through the DAO and returns the generated
        // GROUP_ID, without making any relation row.
        DataRecord rec = new DataRecord();
        rec.setString("GROUP_NAME", name);
        rec.setString("TYPE", "岗位");
        return ((DataRecord) new GeneralDAOImpl().create(rec, "SEC_GROUPS", "GROUP_ID")).getString("GROUP_ID");
    }

    @Test
    public void postsAreLinkedUnderAndOverAGroupFromItsPostLists() throws Exception
    {
        String under = post("关测下岗"), over = post("关测上岗");
        // The post2child form posts to group2child/save with postType post, so linking a child
        // post goes through the group child endpoint.
        String add = admin.get("/security/post2child/add.do?GROUP_ID=" + a);
        assertTrue(add.contains("action=\"/security/group2child/save.do\"") && add.contains("value=\"post\""));
        assertTrue(admin.get("/security/commonsPost2child/add.do?GROUP_ID=" + a).contains("value=\"commonsPost\""));
        String list = admin.post("/security/group2child/save.do", "GROUP_ID", a, "postType", "post", "TYPE", "岗位",
                "CHILD_IDs", under);
        assertTrue(list, list.contains("<td>" + under + "</td><td>关测下岗</td><td>岗位</td>"));

        // The parent side works the same way: the post over gets b as its parent through
        // group2parent/save.
        add = admin.get("/security/post2parent/add.do?GROUP_ID=" + over);
        assertTrue(add.contains("action=\"/security/group2parent/save.do\"") && add.contains("value=\"post\""));
        assertTrue(admin.get("/security/commonsPost2parent/add.do?GROUP_ID=" + over).contains("value=\"commonsPost\""));
        list = admin.post("/security/group2parent/save.do", "GROUP_ID", over, "postType", "post", "TYPE", "岗位",
                "PARENT_IDs", b);
        assertTrue(list, list.contains("<td>" + b + "</td><td>关测乙</td><td>岗位</td>"));
    }
}
