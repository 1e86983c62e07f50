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

/** Bureaus, communities and a community's users, used from their pages by the system administrator. */
public class BureauCommunityPagesTest
{
    private static final String COMMUNITY = "/security/community/communityAction.do";

    private Browser admin;

    @Before
    public void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    private static String find(String regex, String page)
    {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    private String saveBureau(String code, String name) throws Exception
    {
        return admin.post("/security/bureau/save.do", "BUREAU_CODE", code, "BUREAU_NAME", code.toLowerCase(),
                "BUREAU_FULL_NAME", name + "分局", "BUREAU_CHI_NAME", name, "GROUP_ID", "2", "VALID", "1");
    }

    @Test
    public void bureausAreAddedSearchedEditedAndDeleted() throws Exception
    {
        assertTrue(admin.get("/security/bureau/add.do").contains("<option value=\"HQ\">市局</option>"));
        String first = find("BUREAU_ID=(\\d+)", saveBureau("T10A", "南山"));
        String second = find("BUREAU_ID=(\\d+)", saveBureau("T10B", "宝安"));
        assertTrue(saveBureau("T10A", "重复").contains("局别代码：T10A 已经存在"));
        String list = admin.post("/security/bureau/list.do", "query_BUREAU_CHI_NAME", "南山");
        assertTrue(list.contains("南山分局") && !list.contains("宝安分局"));

        assertTrue(admin.get("/security/bureau/edit.do?BUREAU_ID=" + first).contains("（办公室）"));
        assertTrue(admin.post("/security/bureau/update.do", "BUREAU_ID", first, "BUREAU_CODE", "T10A", "BUREAU_NAME",
                "t10a", "BUREAU_FULL_NAME", "南山分局机关", "BUREAU_CHI_NAME", "南山", "VALID", "1").contains("保存成功"));
        assertTrue(admin.post("/security/bureau/update.do", "BUREAU_ID", first, "BUREAU_CODE", "T10B", "BUREAU_NAME",
                "t10a").contains("局别代码：T10B 已经存在"));

        list = admin.get("/security/bureau/delete.do?BUREAU_ID=" + second);
        assertTrue(list.contains("南山分局机关") && !list.contains("宝安分局"));
        admin.get("/security/bureau/delete.do?BUREAU_ID=" + first);   // the API tests expect the seeded bureaus only
    }

    @Test
    public void communitiesAreDefinedByGroupsEditedAndDeleted() throws Exception
    {
        assertTrue(admin.get(COMMUNITY + "?method=executeAdd").contains("name=\"HR_GROUP_IDs\""));
        String page = admin.post(COMMUNITY, "method", "executeSave", "NAME", "技术群", "REMARK", "按组织",
                "HR_GROUP_IDs", "3", "HR_GROUP_NAMEs", "信息中心");
        assertTrue(page.contains("保存成功"));
        String tech = find("name=\"COMMUNITY_ID\" value=\"(\\d+)\"", page);
        String office = find("name=\"COMMUNITY_ID\" value=\"(\\d+)\"", admin.post(COMMUNITY, "method", "executeSave",
                "NAME", "行政群", "HR_GROUP_IDs", "2", "HR_GROUP_NAMEs", "办公室"));
        assertTrue(admin.post(COMMUNITY, "method", "executeSave", "NAME", "技术群").contains("群组名称不能重复"));
        assertTrue(admin.post(COMMUNITY, "method", "executeSave", "NAME", "").contains("群组名称不能为空"));

        String list = admin.post(COMMUNITY, "method", "executeList", "query_NAME", "技术");
        assertTrue(list.contains("技术群") && !list.contains("行政群"));
        assertTrue(list.contains("listUserMain.jsp?COMMUNITY_ID=" + tech));
        assertTrue(admin.get(COMMUNITY + "?method=executeEditMain&COMMUNITY_ID=" + tech).contains("method=executeEdit&"));
        assertTrue(admin.get(COMMUNITY + "?method=executeEdit&COMMUNITY_ID=" + tech)
                .contains("name=\"HR_GROUP_NAMEs\" value=\"信息中心\""));
        assertTrue(admin.get(COMMUNITY + "?method=executeListUser&COMMUNITY_ID=" + tech).contains("zhangsan"));

        assertTrue(admin.post(COMMUNITY, "method", "executeUpdate", "COMMUNITY_ID", tech, "NAME", "行政群")
                .contains("群组名称不能重复"));
        assertTrue(admin.post(COMMUNITY, "method", "executeUpdate", "COMMUNITY_ID", tech, "NAME", "全局群",
                "HR_GROUP_IDs", "1", "HR_GROUP_NAMEs", "市局").contains("保存成功"));
        String users = admin.get(COMMUNITY + "?method=executeListUser&COMMUNITY_ID=" + tech);
        assertTrue(users.contains("zhangsan") && users.contains("w-admin"));

        list = admin.get(COMMUNITY + "?method=executeDelete&COMMUNITY_ID=" + office);
        assertTrue(list.contains("全局群") && !list.contains("行政群"));
        admin.get(COMMUNITY + "?method=executeDelete&COMMUNITY_ID=" + tech);   // the API tests expect the seeded ones only
    }

    @Test
    public void usersAreAddedToACommunityByHandAndDeleted() throws Exception
    {
        String id = find("name=\"COMMUNITY_ID\" value=\"(\\d+)\"",
                admin.post(COMMUNITY, "method", "executeSave", "NAME", "手工群"));
        String users = "/security/community/communityUsersAction.do";
        assertTrue(admin.get(users + "?method=executeList&COMMUNITY_ID=" + id).contains("method=executeAddUser&COMMUNITY_ID=" + id));
        assertTrue(admin.get(users + "?method=executeAddUser&COMMUNITY_ID=" + id).contains("name=\"USER_IDs\""));
        String a = Fixtures.user("w-t10cu", "群员甲");
        String b = Fixtures.user("w-t10cu", "群员乙");
        String list = admin.post(users, "method", "executeSaveUser", "COMMUNITY_ID", id, "USER_IDs", a + "," + b);
        assertTrue(list.contains("群员甲") && list.contains("群员乙"));
        assertTrue(admin.get(COMMUNITY + "?method=executeListUser&COMMUNITY_ID=" + id).contains("群员乙"));
        String cu = value("select CU_ID from SEC_COMMUNITY_USERS where USER_ID=?", b);
        list = admin.get(users + "?method=executeDelete&COMMUNITY_ID=" + id + "&CU_ID=" + cu);
        assertTrue(list.contains("群员甲") && !list.contains("群员乙"));
        assertEquals("", value("select CU_ID from SEC_COMMUNITY_USERS where CU_ID=?", cu));
        assertFalse(admin.get(COMMUNITY + "?method=executeListUser&COMMUNITY_ID=" + id).contains("群员乙"));
        admin.get(COMMUNITY + "?method=executeDelete&COMMUNITY_ID=" + id);   // the API tests expect the seeded ones only
    }
}
