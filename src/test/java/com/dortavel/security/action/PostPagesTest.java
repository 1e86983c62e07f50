/*
 * Exercises the post pages, a post's users and the common-post pages as the administrator, who
 * signs in afresh before each test. Posts are saved under group 2, and their ids are taken from
 * the editMain links in the save responses. The tests rename posts, check the tree's node markers,
 * link users and unlink them, and delete posts both singly and from the list. Common posts sit
 * under root 9999999. A post saved with post=commons and a CHILD_ID takes that common post's
 * current name and stores its id in GENERAL_POSITION_ID.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** Posts, a post's users and common posts, used from their pages by the system administrator. */
public class PostPagesTest
{
    private Browser admin;

    @Before
    public void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /**
     * Returns the GROUP_ID of the first editMain link in the page. If there is no such link, the
     * assertion fails with the whole page as its message, so a failed save shows what the server
     * returned.
     */
    private static String groupId(String page)
    {
        Matcher m = Pattern.compile("editMain\\.do\\?GROUP_ID=(\\d+)").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /**
     * Saves a post of type 岗位 under group 2 with TURN 1, and returns the new post's id.
     */
    private String savePost(String name) throws Exception
    {
        String page = admin.post("/security/post/save.do", "PARENT_ID", "2", "TYPE", "岗位", "GROUP_NAME", name, "TURN", "1");
        assertTrue(page.contains("保存成功"));
        return groupId(page);
    }

    @Test
    public void postsAreAddedUnderAGroupRenamedAndDeleted() throws Exception
    {
        assertTrue(admin.get("/main.jsp").contains("/security/post/main.do"));
        // Group 2 appears in the tree with the marker G, while a post appears with P, as the check
        // after the rename shows.
        assertTrue(admin.get("/security/post/tree.do").contains("go(\"2\",\"G\")"));
        assertTrue(admin.get("/security/post/add.do?PARENT_ID=2").contains("name=\"PARENT_ID\" value=\"2\""));
        String first = savePost("接待岗");
        String second = savePost("档案岗");
        // The name query must list only the matching post.
        String list = admin.post("/security/post/list.do", "query_GROUP_NAME", "接待岗");
        assertTrue(list.contains("接待岗") && !list.contains("档案岗"));

        assertTrue(admin.get("/security/post/editMain.do?GROUP_ID=" + first).contains("岗位：接待岗"));
        assertTrue(admin.get("/security/post/edit.do?GROUP_ID=" + first).contains("value=\"接待岗\""));
        assertTrue(admin.post("/security/post/update.do", "GROUP_ID", first, "GROUP_NAME", "前台接待岗", "TURN", "2")
                .contains("保存成功"));
        assertTrue(admin.get("/security/post/tree.do").contains("go(\"" + first + "\",\"P\")"));
        assertTrue(admin.get("/security/post/tree.do").contains("前台接待岗(岗位)"));

        assertTrue(admin.get("/security/post/delete.do?GROUP_ID=" + first).contains("已删除岗位"));
        // deleteFromList deletes the second post and returns the list, which must show neither
        // post, since the first was deleted just before.
        list = admin.get("/security/post/deleteFromList.do?GROUP_ID=" + second);
        assertFalse(list.contains("前台接待岗") || list.contains("档案岗"));
        // No group relation row is left for either post.
        assertEquals("", value("select GGR_ID from SEC_GROUP_REL where CHILD_ID in (?,?)", first, second));
    }

    @Test
    public void anHrGroupCannotBeDeletedAsAPost() throws Exception
    {
        // Group 2 is of the HR type, and the post deletion path refuses to delete such a group.
        assertTrue(admin.get("/security/post/deleteFromList.do?GROUP_ID=2").contains("人事类型的组织不能删除"));
    }

    @Test
    public void usersAreLinkedToAPostEditedAndUnlinked() throws Exception
    {
        String post = savePost("值班岗");
        // Two users whose ids are posted as a comma-joined USER_IDs, with their names in the same
        // order in USER_NAMEs.
        String a = Fixtures.user("w-t10post", "值班甲");
        String b = Fixtures.user("w-t10post", "值班乙");
        assertTrue(admin.get("/security/post/user/list.do?GROUP_ID=" + post).contains("add.do?GROUP_ID=" + post));
        assertTrue(admin.get("/security/post/user/add.do?GROUP_ID=" + post).contains("name=\"USER_IDs\""));
        String list = admin.post("/security/post/user/save.do", "GROUP_ID", post, "TYPE", "岗位", "USER_IDs", a + "," + b,
                "USER_NAMEs", "值班甲,值班乙");
        assertTrue(list.contains("值班甲") && list.contains("值班乙"));

        // The relation ids are read by user and post; the edit, update and delete steps below
        // address a link only by its UGR_ID.
        String ugrA = value("select UGR_ID from SEC_USER_GROUP_REL where USER_ID=? and GROUP_ID=?", a, post);
        String ugrB = value("select UGR_ID from SEC_USER_GROUP_REL where USER_ID=? and GROUP_ID=?", b, post);
        assertTrue(admin.get("/security/post/user/edit.do?GROUP_ID=" + post + "&UGR_ID=" + ugrA).contains("的用户 值班甲"));
        // The duty name set here must appear in the list that the update returns.
        list = admin.post("/security/post/user/update.do", "UGR_ID", ugrA, "USER_ID", a, "GROUP_ID", post, "TYPE", "岗位",
                "DUTY_NAME", "带班", "TURN", "1", "IS_LEADER", "1");
        assertTrue(list.contains("带班"));

        list = admin.get("/security/post/user/delete.do?GROUP_ID=" + post + "&UGR_ID=" + ugrB);
        assertTrue(list.contains("值班甲") && !list.contains("值班乙"));
        // Beyond dropping off the page, the relation row itself must be gone.
        assertEquals("", value("select UGR_ID from SEC_USER_GROUP_REL where UGR_ID=?", ugrB));
        admin.get("/security/post/delete.do?GROUP_ID=" + post);   // the API tests expect the seeded posts only
    }

    @Test
    public void commonPostsAreAddedUnderTheirRootAndGiveTheirNameToPosts() throws Exception
    {
        assertTrue(admin.get("/security/commonsPost/tree.do").contains("go(\"9999999\")"));
        String add = "/security/commonsPost/save.do";
        // Common posts are saved with PARENT_ID 9999999, the root that the tree shows.
        String driver = groupId(admin.post(add, "PARENT_ID", "9999999", "TYPE", "通用岗位", "GROUP_NAME", "驾驶员", "TURN", "1"));
        String guard = groupId(admin.post(add, "PARENT_ID", "9999999", "TYPE", "通用岗位", "GROUP_NAME", "门卫", "TURN", "2"));
        // A second common post with an existing name is refused.
        assertTrue(admin.post(add, "PARENT_ID", "9999999", "TYPE", "通用岗位", "GROUP_NAME", "门卫")
                .contains("组名：门卫 已经存在"));
        assertTrue(admin.get("/security/commonsPost/tree.do").contains("go(\"" + driver + "\")"));
        assertTrue(admin.get("/security/commonsPost/editMain.do?GROUP_ID=" + driver).contains("通用岗位：驾驶员"));
        assertTrue(admin.get("/security/commonsPost/edit.do?GROUP_ID=" + driver).contains("value=\"驾驶员\""));
        assertTrue(admin.post("/security/commonsPost/update.do", "GROUP_ID", driver, "GROUP_NAME", "专职驾驶员")
                .contains("保存成功"));
        // Renaming to a name that another common post already has is refused as well.
        assertTrue(admin.post("/security/commonsPost/update.do", "GROUP_ID", driver, "GROUP_NAME", "门卫")
                .contains("已经存在"));

        // With post=commons and CHILD_ID, no GROUP_NAME is posted: the new post under group 3
        // takes the common post's current name, which is the renamed one.
        String post = groupId(admin.post("/security/post/save.do", "PARENT_ID", "3", "TYPE", "岗位", "post", "commons",
                "CHILD_ID", driver));
        assertEquals("专职驾驶员", value("select GROUP_NAME from SEC_GROUPS where GROUP_ID=?", post));
        assertEquals(driver, value("select GENERAL_POSITION_ID from SEC_GROUPS where GROUP_ID=?", post));

        // The root still has children, so it cannot be deleted.
        assertTrue(admin.get("/security/commonsPost/deleteFromList.do?GROUP_ID=9999999").contains("不能删除父组"));
        assertTrue(admin.get("/security/commonsPost/delete.do?GROUP_ID=" + guard).contains("已删除通用岗位"));
        // Matching ">门卫<" finds the name only as a whole cell's text.
        assertFalse(admin.get("/security/commonsPost/list.do").contains(">门卫<"));
        admin.get("/security/post/delete.do?GROUP_ID=" + post);   // the API tests expect the seeded posts only
        // The common post is deleted after the post that refers to it.
        admin.get("/security/commonsPost/delete.do?GROUP_ID=" + driver);
    }
}
