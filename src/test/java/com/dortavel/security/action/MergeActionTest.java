/*
 * Tests the group and user merge pages as w-admin against merge rows 81 to 83 already in
 * SEC_USER_GROUP_MERGER, checking the listed status and the rows each merge rewrites. A group
 * merge replaces the home group id with the plan group id in business tables, including inside the
 * comma list SEC_ROLES.CREATE_GROUP_ID. A user merge first removes the home user and moves its
 * account to the land user; a later business step then rewrites the business rows. The last test
 * deletes users or turns them to history from the merge page.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.commons.database.GeneralDAOImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Merging the 国土 bureau's groups and users into the 规划 bureau's (the seeded merge rows 81-83), and
 * the business data that merge.xml names.
 */
public class MergeActionTest
{
    private static Browser admin;

    @BeforeClass
    public static void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /**
     * Reads a merge row's STATUS, which moves between 待处理, 业务需处理, 不需处理 and 已完成.
     */
    private static String status(String mergerId) throws Exception
    {
        return value("select STATUS from SEC_USER_GROUP_MERGER where MERGER_ID=?", mergerId);
    }

    @Test
    public void groupMergeRewritesBusinessData() throws Exception
    {
        GeneralDAOImpl dao = new GeneralDAOImpl();
        // CREATE_GROUP_ID holds a comma list. Merging 84 into 3 replaces only the whole entry 84,
        // so 2,84,840 becomes 2,3,840 and 840 stays as it is.
        dao.update("insert into SEC_ROLES (ROLE_ID, ROLE_NAME, TYPE, PARENT_ID, CREATE_GROUP_ID) values (9821, '合测角色', 'A', 1, '2,84,840')");
        // A finished merge of 84 into 2 is added as well. Had it run, the list would read 2,2,840,
        // so the result below shows only merge 83 was applied.
        dao.update("insert into SEC_USER_GROUP_MERGER (MERGER_ID, HOME_ID, PLAN_ID, TYPE, STATUS) values (9822, 84, 2, 'G', '已完成')");

        String list = admin.get("/security/mergeGroup/list.do");
        assertTrue(list.contains("<td>84</td><td>3</td><td>国土信息科</td><td>信息中心</td><td>业务需处理</td>"));
        assertTrue(list.contains("update.do?processFlag=true&HOME_ID=84&PLAN_ID=3&MERGER_ID=83"));

        // processFlag=true on merge 83 marks it done and rewrites group 84 to 3 in the business
        // data.
        list = admin.get("/security/mergeGroup/update.do?processFlag=true&HOME_ID=84&PLAN_ID=3&MERGER_ID=83");
        assertTrue(list.contains("<td>信息中心</td><td>已完成</td>"));
        assertEquals("3", value("select GROUP_ID from SEC_ACCREDITED_LOG where LOG_ID=81"));
        assertEquals("2,3,840", value("select CREATE_GROUP_ID from SEC_ROLES where ROLE_ID=9821"));

        // processing all merges takes only those whose business data still needs it
        dao.update("update SEC_USER_GROUP_MERGER set STATUS='业务需处理' where MERGER_ID=83");
        // CREATE_GROUP_ID is reset to the single id 84, so the second pass has to turn it into
        // exactly 3.
        dao.update("update SEC_ROLES set CREATE_GROUP_ID='84' where ROLE_ID=9821");
        // save.do with no fields processes every merge that still needs its business data handled.
        admin.post("/security/mergeGroup/save.do");
        assertEquals("已完成", status("83"));
        assertEquals("3", value("select CREATE_GROUP_ID from SEC_ROLES where ROLE_ID=9821"));
    }

    @Test
    public void userMergeTurnsTheOldUserToHistoryAndRewritesBusinessData() throws Exception
    {
        String list = admin.get("/security/mergeUser/list.do");
        // Merge 81 lists home user 81 and land user 82 with status 待处理.
        assertTrue(list.contains("<td>81</td><td>82</td><td>gt-lisi</td><td></td><td>李四</td><td>李四</td><td>待处理</td>"));
        // bureau=L shows user 81 (HOME_ID) and bureau=P shows user 82 (LAND_ID).
        assertTrue(admin.get("/security/mergeUser/editMain.do?bureau=L&HOME_ID=81&LAND_ID=82&MERGER_ID=81")
                .contains("<span id=\"userId\">81</span>"));
        assertTrue(admin.get("/security/mergeUser/editMain.do?bureau=P&HOME_ID=81&LAND_ID=82&MERGER_ID=81")
                .contains("<span id=\"userId\">82</span>"));

        // processFlag=false only marks merge 82 as not needing processing.
        admin.get("/security/mergeUser/update.do?processFlag=false&HOME_ID=&LAND_ID=2&MERGER_ID=82");
        assertEquals("不需处理", status("82"));

        // processFlag=true removes user 81, gives its account to user 82 and leaves the merge at
        // 业务需处理.
        list = admin.get("/security/mergeUser/update.do?processFlag=true&HOME_ID=81&LAND_ID=82&MERGER_ID=81");
        assertTrue(list.contains("<td>gt-lisi</td><td></td><td>李四</td><td>业务需处理</td>"));
        assertEquals("", value("select USER_ID from SEC_USERS where USER_ID=81"));
        assertEquals("gt-lisi", value("select ACCOUNT from SEC_USERS where USER_ID=82"));

        // processFlag=business then rewrites business rows from 81 to 82, as CREATOR_ID shows, and
        // completes the merge.
        list = admin.get("/security/mergeUser/update.do?processFlag=business&HOME_ID=81&LAND_ID=82&MERGER_ID=81");
        assertTrue(list.contains("<td>李四</td><td>已完成</td>"));
        assertEquals("82", value("select CREATOR_ID from SEC_ACCREDITED_LOG where LOG_ID=81"));
        assertTrue(admin.get("/security/mergeUser/add.do").contains("action=\"save.do\""));
        assertTrue(admin.post("/security/mergeUser/save.do").contains("<td>已完成</td>"));
    }

    @Test
    public void userIsDeletedOrTurnedToHistoryFromTheMergePage() throws Exception
    {
        UserJobsTest.save(admin, "mat-del", "合并删除", "13911110021");
        UserJobsTest.save(admin, "mat-his", "合并变历史", "13911110022");
        String gone = UserJobsTest.idOf("mat-del"), his = UserJobsTest.idOf("mat-his");
        // User 1 is the signed-in administrator, so both calls refuse to act on the caller.
        assertTrue(admin.post("/security/mergeUser/delete.do", "user_id", "1").contains("删除用户时不能删除自己"));
        assertTrue(admin.post("/security/mergeUser/turnHis.do", "user_id", "1").contains("用户不能将自己变历史"));
        // Both calls remove the SEC_USERS row, so idOf reads empty afterwards; turnHis also keeps
        // a copy in SEC_USERS_HIST.
        admin.post("/security/mergeUser/delete.do", "user_id", gone);
        assertEquals("", UserJobsTest.idOf("mat-del"));
        admin.post("/security/mergeUser/turnHis.do", "user_id", his);
        assertEquals("", UserJobsTest.idOf("mat-his"));
        assertEquals("合并变历史", value("select USER_NAME from SEC_USERS_HIST where USER_ID=?", his));
    }
}
