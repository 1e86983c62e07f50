/*
 * Exercises the data-access administration pages as the administrator uses them: each test posts
 * forms through one signed-in Browser, reads the generated keys back with Db.value, and checks the
 * HTML the pages return. The helper column inserts a business table and one control column
 * directly through GeneralDAOImpl, for the tests on attributes, rules, value scopes and grants
 * that need a column to work on. The static session and DAO are set up once before any test. Each
 * test then works on records named only by that test, so its lookups by name or scope find its own
 * rows whatever order JUnit runs the tests in.
 */
package com.dortavel.security.dataaccess;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.Db;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data-access administration pages, job by job, as the seeded administrator uses them. */
public class DataAccessAdminTest
{
    /**
     * Prefix of every page path below, joined with an action name such as rule.do.
     */
    private static final String D = "/security/dataaccess/";

    /**
     * Used by column(); it can reach the database only after signIn has set its JNDI name.
     */
    private static final GeneralDAOImpl dao = new GeneralDAOImpl();

    /**
     * One session for all tests, so every page sees the administrator as the signed-in user.
     */
    private static Browser admin;

    @BeforeClass
    public static void signIn() throws Exception
    {
        // Must run before any dao.create call, since column() uses this DAO.
        dao.setJndiName("platform");
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /** A control column of table AT_<name> whose values come from the given source; returns DAC_ID */
    private static String column(String name, String source) throws Exception
    {
        // The business table gets BIZ_CODE and DB_NAME AT_<name> and an empty key. dao.create
        // returns the saved record, and its DAT_ID links the column to that table, so the table
        // insert must come first. For name ATTR this yields table AT_ATTR and column C_ATTR.
        DataRecord table = new DataRecord();
        table.setString("DAT_ID", "");
        table.setString("BIZ_CODE", "AT_" + name);
        table.setString("BIZ_NAME", "业务" + name);
        table.setString("DB_NAME", "AT_" + name);
        DataRecord column = new DataRecord();
        column.setString("DAC_ID", "");
        // The result of create is cast to DataRecord and its DAT_ID read back, so the column
        // points at the row just inserted.
        column.setString("DAT_ID", ((DataRecord) dao.create(table, "SEC_DA_BIZ_TABLE", "DAT_ID")).getString("DAT_ID"));
        column.setString("COLUMN_CODE", "C_" + name);
        column.setString("COLUMN_NAME", "字段" + name);
        column.setString("VALUE_SOURCE_TYPE", source);
        column.setString("DEFAULT_CTRL_LEVEL", "VIEWABLE");
        // The DAC_ID read back here is the control column id that tests pass to the pages.
        return ((DataRecord) dao.create(column, "SEC_DA_CTRL_COLUMN", "DAC_ID")).getString("DAC_ID");
    }

    @Test
    public void businessTableNames() throws Exception
    {
        // The main page must link to the business-table list, so the menu entry itself is checked.
        assertTrue(admin.get("/main.jsp").contains("/security/dataaccess/busTableNameAction.do?method=main"));
        assertTrue(admin.get(D + "busTableNameAction.do?method=main").contains("busTableNameAction.do?method=add"));
        // Only the first create's reply is checked; the second row is verified later through the
        // list.
        assertTrue(admin.post(D + "busTableNameAction.do", "method", "create", "NAME", "表名甲", "DBNAME", "T_JIA")
                .contains("保存成功，编号 1"));
        admin.post(D + "busTableNameAction.do", "method", "create", "NAME", "表名乙", "DBNAME", "T_YI");
        // The key is read from the database by the name just posted rather than parsed from the
        // reply.
        String jia = value("select BTN_ID from SEC_BUS_TABLE_NAME where NAME='表名甲'");
        assertTrue(admin.get(D + "busTableNameAction.do?method=edit&BTN_ID=" + jia).contains("value=\"T_JIA\""));
        // Update replaces both NAME and DBNAME of that one row; the list below shows the new pair
        // side by side.
        admin.post(D + "busTableNameAction.do", "method", "update", "BTN_ID", jia, "NAME", "表名丙", "DBNAME", "T_BING");
        // The filter value is the prefix the posted names share, and both remaining rows must pass
        // it, so the filter cannot be an exact match.
        String list = admin.post(D + "busTableNameAction.do", "method", "list", "query_NAME", "表名");
        assertTrue(list.contains("<td>表名丙</td><td>T_BING</td>") && list.contains("<td>表名乙</td>"));
        // Delete answers with the list page. The row with the other BTN_ID stays in it, which
        // shows that only the given key was removed.
        list = admin.get(D + "busTableNameAction.do?method=delete&BTN_ID=" + jia);
        assertFalse(list.contains("表名丙"));
        assertTrue(list.contains("表名乙"));
    }

    @Test
    public void dataAccessScopes() throws Exception
    {
        admin.post(D + "busTableNameAction.do", "method", "create", "NAME", "范围业务", "DBNAME", "T_FW");
        String btnId = value("select BTN_ID from SEC_BUS_TABLE_NAME where NAME='范围业务'");
        // The option's value is the BTN_ID, so the scope forms submit the business by key, as the
        // creates below do.
        assertTrue(admin.get(D + "dataAccessAction.do?method=main").contains("<option value=\"" + btnId + "\">范围业务"));
        assertTrue(admin.get(D + "dataAccessAction.do?method=add").contains("范围业务</option>"));
        // Both scopes must get the identical confirmation, so the number in the message does not
        // grow with each new row.
        for (String scope : new String[] { "甲区", "乙区" })
            assertTrue(admin.post(D + "dataAccessAction.do", "method", "create", "BTN_ID", btnId, "COLUMN_NAME",
                    "AREA", "DATA_SCOPE", scope, "VALUE_NAME", scope + "名", "OPT_TYPE", "view").contains("保存成功，编号 1"));
        // DATA_SCOPE values in this test are unique, so this returns the first scope's key.
        String daId = value("select DA_ID from SEC_DATA_ACCESS where DATA_SCOPE='甲区'");
        assertTrue(admin.get(D + "dataAccessAction.do?method=edit&DA_ID=" + daId).contains("value=\"甲区名\""));
        // Update sends every field again. The scope, the value name and OPT_TYPE all change, and
        // the list checks them cell by cell.
        admin.post(D + "dataAccessAction.do", "method", "update", "DA_ID", daId, "BTN_ID", btnId, "COLUMN_NAME", "AREA",
                "DATA_SCOPE", "丙区", "VALUE_NAME", "丙区名", "OPT_TYPE", "edit");
        // DA_BTN_ID limits the list to this business's scopes.
        String list = admin.post(D + "dataAccessAction.do", "method", "list", "DA_BTN_ID", btnId);
        // The first cell shows the business's DBNAME, not its NAME.
        assertTrue(list.contains("<td>T_FW</td><td>AREA</td><td>丙区</td><td>丙区名</td><td>edit</td>"));
        assertTrue(list.contains("<td>乙区</td>"));
        // Delete also carries DA_BTN_ID so the page it returns lists the same business, and the
        // deleted scope must be gone from it.
        assertFalse(admin.get(D + "dataAccessAction.do?method=delete&DA_BTN_ID=" + btnId + "&DA_ID=" + daId)
                .contains("丙区"));
    }

    @Test
    public void authorisationsOfAScope() throws Exception
    {
        admin.post(D + "busTableNameAction.do", "method", "create", "NAME", "授权业务", "DBNAME", "T_SQ");
        admin.post(D + "dataAccessAction.do", "method", "create", "BTN_ID",
                value("select BTN_ID from SEC_BUS_TABLE_NAME where NAME='授权业务'"), "COLUMN_NAME", "AREA",
                "DATA_SCOPE", "丁区", "VALUE_NAME", "丁区名", "OPT_TYPE", "view");
        String daId = value("select DA_ID from SEC_DATA_ACCESS where DATA_SCOPE='丁区'");
        // The edit page for a scope must offer the auth action used next.
        assertTrue(admin.get(D + "dataAccessAction.do?method=editMain&DA_ID=" + daId).contains("value=\"auth\""));
        // GU_ID and GU_NAME are parallel comma lists. The leading slash on 3 marks a group, which
        // the list shows with type G, while 1 is a user. The reply names the value name and the
        // scope granted.
        assertTrue(admin.post(D + "dataAccessAuthAction.do", "method", "auth", "DA_ID", daId, "DATA_SCOPE", "丁区",
                "VALUE_NAME", "丁区名", "GU_ID", "1,/3", "GU_NAME", "系统管理员,信息中心").contains("授权成功：丁区名（丁区）"));
        // the same user again is left out
        admin.post(D + "dataAccessAuthAction.do", "method", "create", "DA_ID", daId, "GU_ID", "1,2", "GU_NAME", "系统管理员,张三");
        String list = admin.post(D + "dataAccessAuthAction.do", "method", "list", "DA_ID", daId);
        // Each grant row shows the value name with the business name in brackets, then the
        // target's name and its type letter.
        assertTrue(list.contains("<td>丁区名 (授权业务)</td><td>信息中心</td><td>G</td>"));
        assertTrue(list.contains("<td>张三</td><td>U</td>"));
        // Three rows: user 1 and group 3 from auth, and user 2 from create.
        assertEquals("3", value("select count(*) from SEC_DATA_ACCESS_AUTH where DA_ID=?", daId));
        String daaId = value("select DAA_ID from SEC_DATA_ACCESS_AUTH where GU_NAME='张三' and DA_ID=?", daId);
        // Delete answers with the remaining grants of this scope, which must no longer name user
        // 2.
        assertFalse(admin.get(D + "dataAccessAuthAction.do?method=delete&DA_ID=" + daId + "&DAA_ID=" + daaId).contains("张三"));
    }

    @Test
    public void controlColumnAttributes() throws Exception
    {
        // CMM_CODE as value source decides which attribute rows recreate builds for the column.
        String dacId = column("ATTR", "CMM_CODE");
        // recreate answers with the attribute list, which must include the class-type attribute
        // for this source.
        assertTrue(admin.post(D + "ctrlColumnAttr.do", "method", "recreate", "DAC_ID", dacId).contains("CMM_CODE_CLASS_TYPE"));
        String page = admin.get(D + "ctrlColumnAttr.do?method=list&DAC_ID=" + dacId);
        // The list page offers the value-append attribute as a choice.
        assertTrue(page.contains("<option value=\"CODE_VALUE_APPEND\">扩展值</option>"));
        String daacId = value("select DAAC_ID from SEC_DA_CTRL_COLUMN_ATTR where ATTR_CODE='CMM_CODE_CLASS_CODE' and DAC_ID=?", dacId);
        // save changes one attribute's value and answers with the page showing it.
        assertTrue(admin.post(D + "ctrlColumnAttr.do", "method", "save", "DAC_ID", dacId, "DAAC_ID", daacId,
                "ATTR_VALUE", "GIS_DISTRICT_LEVEL").contains("value=\"GIS_DISTRICT_LEVEL\""));
        admin.post(D + "ctrlColumnAttr.do", "method", "recreate", "DAC_ID", dacId);
        // After a second recreate, exactly four of this column's attribute rows hold a single
        // space as their value; more or fewer such rows fails the test.
        assertEquals("4", value("select count(*) from SEC_DA_CTRL_COLUMN_ATTR where ATTR_VALUE=' ' and DAC_ID=?", dacId));
    }

    @Test
    public void rules() throws Exception
    {
        String dacId = column("RULE", "SPECIFY");
        // The listColumn search by column name must link to listRule for this DAC_ID. The expected
        // markup, down to the two spaces before onclick, must match the page exactly.
        assertTrue(admin.post(D + "rule.do", "method", "listColumn", "query_b.COLUMN_NAME", "字段RULE")
                .contains("rule.do?method=listRule&DAC_ID=" + dacId + "\"  onclick='listRule(this.href)"));
        // The add page names the column, its code and the display name of the SPECIFY source.
        assertTrue(admin.get(D + "rule.do?method=add&DAC_ID=" + dacId).contains("控制字段：字段RULE（C_RULE），数据来源方式：自定义"));
        // An empty DAR_ID makes save create a rule. Both creates expect the same message, so its
        // number is not the new rule's id.
        for (String name : new String[] { "规则一", "规则二" })
            assertTrue(admin.post(D + "rule.do", "method", "save", "DAR_ID", "", "DAC_ID", dacId, "RULE_NAME", name,
                    "RULE_TYPE", "ROW").contains("保存成功，规则编号 1"));
        String darId = value("select DAR_ID from SEC_DA_RULE where RULE_NAME='规则一'");
        // Saving with an existing DAR_ID updates that rule instead; here its name changes and its
        // type goes from ROW to FIELD.
        admin.post(D + "rule.do", "method", "save", "DAR_ID", darId, "DAC_ID", dacId, "RULE_NAME", "规则三", "RULE_TYPE", "FIELD");
        String list = admin.get(D + "rule.do?method=listRule&DAC_ID=" + dacId);
        // The list shows each RULE_TYPE by its display label, with FIELD and ROW each having its
        // own label.
        assertTrue(list.contains("<td>规则三</td><td>域（字段）控制</td>") && list.contains("<td>规则二</td><td>行记录控制</td>"));
        // Delete needs the DAC_ID too, since its reply is that column's rule list.
        assertFalse(admin.get(D + "rule.do?method=delete&DAC_ID=" + dacId + "&DAR_ID=" + darId).contains("规则三"));
    }

    @Test
    public void ruleValueScopes() throws Exception
    {
        String dacId = column("SCOPE", "SPECIFY");
        // The value and name lists are written directly into the attribute table, using the
        // sequence for the key. The two lists pair by position, so A goes with the first name and
        // C with the third.
        for (String[] attr : new String[][] { { "SPECIFY_VALUE_LIST", "A,B,C" }, { "SPECIFY_NAME_LIST", "甲,乙,丙" } })
            Db.update("insert into SEC_DA_CTRL_COLUMN_ATTR (DAAC_ID, DAC_ID, ATTR_CODE, ATTR_VALUE) values "
                    + "(SEQ_SEC_DA_CTRL_COLUMN_ATTR.nextval, ?, ?, ?)", dacId, attr[0], attr[1]);
        admin.post(D + "rule.do", "method", "save", "DAR_ID", "", "DAC_ID", dacId, "RULE_NAME", "范围规则", "RULE_TYPE", "ROW");
        // The column was just created, so it has only this one rule.
        String darId = value("select DAR_ID from SEC_DA_RULE where DAC_ID=?", dacId);
        // The add form has one level field per listed value, named CTRL_LEVEL_ plus the value.
        assertTrue(admin.get(D + "ruleValueScope.do?method=add&DAR_ID=" + darId).contains("name=\"CTRL_LEVEL_C\""));
        // COLUMN_VALUE is sent once per chosen value. Only A and C are chosen, so the level posted
        // for B must be ignored, which the list then checks.
        admin.post(D + "ruleValueScope.do", "method", "save", "DAR_ID", darId, "DAR_SCOPE_ID", "", "COLUMN_VALUE", "A",
                "CTRL_LEVEL_A", "DISABLE", "COLUMN_VALUE", "C", "CTRL_LEVEL_C", "EDITABLE", "CTRL_LEVEL_B", "VIEWABLE");
        String list = admin.get(D + "ruleValueScope.do?method=list&DAR_ID=" + darId);
        // Each saved scope shows the value, its paired name and its level's label.
        assertTrue(list.contains("<td>A</td><td>甲</td><td>不可见，或无权访问</td>") && list.contains("<td>C</td><td>丙</td><td>可编辑（包括可见）</td>"));
        assertFalse(list.contains("<td>B</td>"));
        String add = admin.get(D + "ruleValueScope.do?method=add&DAR_ID=" + darId);
        // A value that already has a scope is not offered again on the add form, while B still is.
        assertTrue(add.contains("value=\"B\"") && !add.contains("value=\"A\""));
        String scopeId = value("select DAR_SCOPE_ID from SEC_DA_RULE_VALUE_SCOPE where COLUMN_VALUE='A' and DAR_ID=?", darId);
        // The edit form offers unused values as options labelled with the name and the value.
        assertTrue(admin.get(D + "ruleValueScope.do?method=edit&DAR_SCOPE_ID=" + scopeId).contains("<option value=\"B\">乙（B）"));
        // Editing an existing scope posts a single CTRL_LEVEL field, not one per value; here A's
        // scope becomes B with the viewable level.
        admin.post(D + "ruleValueScope.do", "method", "save", "DAR_ID", darId, "DAR_SCOPE_ID", scopeId, "COLUMN_VALUE", "B",
                "CTRL_LEVEL", "VIEWABLE");
        // The scope key for C is looked up inline, and delete answers with the updated list.
        list = admin.get(D + "ruleValueScope.do?method=delete&DAR_ID=" + darId + "&DAR_SCOPE_ID="
                + value("select DAR_SCOPE_ID from SEC_DA_RULE_VALUE_SCOPE where COLUMN_VALUE='C' and DAR_ID=?", darId));
        // Only the edited B row remains, with the viewable label.
        assertTrue(list.contains("<td>B</td><td>乙</td><td>可见，但不可编辑</td>") && !list.contains("<td>C</td>"));
    }

    @Test
    public void warrantsToUsersAndGroups() throws Exception
    {
        String dacId = column("WARRANT", "SPECIFY");
        admin.post(D + "rule.do", "method", "save", "DAR_ID", "", "DAC_ID", dacId, "RULE_NAME", "授权规则", "RULE_TYPE", "ROW");
        String darId = value("select DAR_ID from SEC_DA_RULE where DAC_ID=?", dacId);
        // The ruleMain link is taken from the page with its query string as written, so the test
        // follows the page's own link instead of building one.
        java.util.regex.Matcher ruleMain = java.util.regex.Pattern.compile("href=\"(warrant.do\\?method=ruleMain[^\"]+)\"")
                .matcher(admin.post(D + "warrant.do", "method", "list", "query_c.RULE_NAME", "授权规则"));
        assertTrue(ruleMain.find());
        assertTrue(admin.get(D + ruleMain.group(1)).contains("<h3>规则：授权规则</h3>"));
        assertTrue(admin.get(D + "warrant.do?method=baseInfo&DAR_ID=" + darId).contains("<td>字段WARRANT（C_WARRANT）</td>"));
        // The user grant list must link to the form for adding user grants to this rule.
        assertTrue(admin.get(D + "warrant.do?method=userInfoList&DAR_ID=" + darId).contains("warrant.do?method=add4User&DAR_ID=" + darId));
        // One effective period, appended to each save form by concat.
        String[] dates = { "EFFECT_FROM_DATE", "2024-01-01", "EFFECT_TO_DATE", "2099-12-31" };
        // GU_ID 1,2 makes one grant row per user; user 2's row is then found by GU_ID.
        admin.post(D + "warrant.do", concat(new String[] { "method", "save", "DAA_ID", "", "DAR_ID", darId, "TARGET_TYPE",
                "U", "GU_ID", "1,2", "GU_NAME", "系统管理员,张三" }, dates));
        String daaId = value("select DAA_ID from SEC_DA_AUTH where GU_ID=2 and DAR_ID=?", darId);
        assertTrue(admin.get(D + "warrant.do?method=edit&DAA_ID=" + daaId).contains("value=\"2024-01-01\""));
        // This updates one grant and changes only its from-date, so the two rows below differ in
        // that cell.
        admin.post(D + "warrant.do", "method", "save", "DAA_ID", daaId, "DAR_ID", darId, "TARGET_TYPE", "U", "GU_ID", "2",
                "GU_NAME", "张三", "EFFECT_FROM_DATE", "2025-06-01", "EFFECT_TO_DATE", "2099-12-31");
        String list = admin.get(D + "warrant.do?method=userInfoList&DAR_ID=" + darId);
        // A user grant row shows the target type label, the id, the name and both dates.
        assertTrue(list.contains("<td>用户</td><td>2</td><td>张三</td><td>2025-06-01</td><td>2099-12-31</td>"));
        assertTrue(list.contains("<td>系统管理员</td><td>2024-01-01</td>"));

        // a group grant is copied to the group's users (信息中心 holds zhangsan), and deleted with them
        assertTrue(admin.post(D + "warrant.do", concat(new String[] { "method", "save", "DAA_ID", "", "DAR_ID", darId,
                "TARGET_TYPE", "G", "GU_ID", "3", "GU_NAME", "信息中心" }, dates)).contains("保存成功"));
        // The group grant is the only row of type G for this rule.
        String groupDaaId = value("select DAA_ID from SEC_DA_AUTH where TARGET_TYPE='G' and DAR_ID=?", darId);
        // Group grants are listed on their own page.
        assertTrue(admin.get(D + "warrant.do?method=userGroupInfoList&DAR_ID=" + darId).contains("<td>用户组</td><td>3</td><td>信息中心</td>"));
        // hideUserInfoList shows the per-user copies made from a group grant; user 2 is the
        // group's member here.
        assertTrue(admin.get(D + "warrant.do?method=hideUserInfoList&DAA_ID=" + groupDaaId).contains("<td>用户</td><td>2</td><td>张三</td>"));
        // TARGET_TYPE=G tells delete that the key is a group grant.
        admin.get(D + "warrant.do?method=delete&DAR_ID=" + darId + "&TARGET_TYPE=G&DAA_ID=" + groupDaaId);
        // Two rows are left, as many as the two user grants saved first.
        assertEquals("2", value("select count(*) from SEC_DA_AUTH where DAR_ID=?", darId));
    }

    @Test
    public void getOrCreateDaFindsTheBusinessItCreated() throws Exception
    {
        // The first call creates the business with DBNAME T_NEW. The second call, with the same
        // arguments, must return the same DA_ID instead of a new one.
        DataRecord first = (DataRecord) new com.dortavel.security.delegate.DataAccessDelegate().getOrCreateDa("新建业务",
                "T_NEW", "AREA", "A1", "一区", "edit");
        DataRecord again = (DataRecord) new com.dortavel.security.delegate.DataAccessDelegate().getOrCreateDa("新建业务",
                "T_NEW", "AREA", "A1", "一区", "edit");
        assertEquals(first.getString("DA_ID"), again.getString("DA_ID"));
        // The business is looked up by the name given as the first argument.
        assertEquals("T_NEW", value("select DBNAME from SEC_BUS_TABLE_NAME where NAME='新建业务'"));
    }

    private static String[] concat(String[] a, String[] b)
    {
        // copyOf sizes the array for both parts and leaves nulls at the tail, which arraycopy then
        // fills. For example, a of 12 and b of 4 gives 16 entries, with b at positions 12 to 15.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void mistakesTheCodeChecksForAreShown() throws Exception
    {
        String dacId = column("ERR", "SPECIFY");
        admin.post(D + "rule.do", "method", "save", "DAR_ID", "", "DAC_ID", dacId, "RULE_NAME", "错误规则", "RULE_TYPE", "ROW");
        String darId = value("select DAR_ID from SEC_DA_RULE where DAC_ID=?", dacId);
        // The first grant to user 2 succeeds, so the next save repeats it.
        assertTrue(admin.post(D + "warrant.do", "method", "save", "DAA_ID", "", "DAR_ID", darId, "TARGET_TYPE", "U",
                "GU_ID", "2", "GU_NAME", "张三").contains("保存成功"));
        // A list that holds one already-granted user is refused as a whole, and the message names
        // that user with the id in brackets.
        assertTrue(admin.post(D + "warrant.do", "method", "save", "DAA_ID", "", "DAR_ID", darId, "TARGET_TYPE", "U",
                "GU_ID", "1,2", "GU_NAME", "系统管理员,张三").contains("张三(2)已授权，不能重复授权!"));
        // Still one row, so user 1 from the refused save was not stored either.
        assertEquals("1", value("select count(*) from SEC_DA_AUTH where DAR_ID=?", darId));
        // Y is chosen without a CTRL_LEVEL_Y field, so the save is refused and X is not stored
        // either, as the zero count below shows.
        assertTrue(admin.post(D + "ruleValueScope.do", "method", "save", "DAR_ID", darId, "DAR_SCOPE_ID", "", "COLUMN_VALUE",
                "X", "CTRL_LEVEL_X", "DISABLE", "COLUMN_VALUE", "Y").contains("请为每一个控制字段值指定一个控制级别"));
        assertEquals("0", value("select count(*) from SEC_DA_RULE_VALUE_SCOPE where DAR_ID=?", darId));
        // add without a DAC_ID answers with the missing-column message instead of the form.
        assertTrue(admin.get(D + "rule.do?method=add").contains("请指定控制字段！"));
        // An empty DAC_ID gets the same message from recreate.
        assertTrue(admin.post(D + "ctrlColumnAttr.do", "method", "recreate", "DAC_ID", "").contains("请指定控制字段！"));
        // An unknown DAR_ID is named in the reply.
        assertTrue(admin.get(D + "rule.do?method=delete&DAR_ID=x").contains("不存在控制规则数据：x"));
        // A fresh Browser has not signed in, so the page refuses the action.
        assertTrue(new Browser().get(D + "rule.do?method=listColumn").contains("你无权进行此操作！请与管理员联系。"));
    }
}
