/*
 * Checks row filtering of business SQL for other applications from end to end. The class setup
 * creates two small tables and defines a control column with SPECIFY value lists on each. It then
 * makes rules, value scopes and grants through the admin pages, and adds old-model scopes for
 * DataAccessImpl. The tests rewrite a SELECT for user 2 or for the administrator and run the
 * result through ids, so both the SQL text and the rows it returns are checked. SqlBuilder is also
 * called on its own, with a map from ABLE or DISABLE to values.
 */
package com.dortavel.security.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavel.Browser;
import com.dortavel.Db;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.SecurityServiceFactory;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SQL filtering for other applications: rules made on the pages, then a business SELECT run through
 * SecurityServiceFactory.getDataAccessService() (SecurityDataAccessDelegate, SqlBuilder) and through
 * DataAccessImpl for the signed-in user's UserInfo.
 */
public class DataAccessFilterTest
{
    private static final String D = "/security/dataaccess/";

    private static final GeneralDAOImpl dao = new GeneralDAOImpl();

    /** Two business tables: orders restricted by REGION (default: nothing visible), old orders by STATUS (default: all visible) */
    @BeforeClass
    public static void rules() throws Exception
    {
        dao.setJndiName("platform");
        // Orders 1 to 5 are in regions SZ, GZ, BJ, SZ, BJ, with amounts of 50 three times and then
        // 5 twice. Old orders 11 to 13 have the statuses OPEN, LOST, DONE.
        dao.update("create table FT_ORDERS (ORDER_ID number, REGION varchar2(10), AMOUNT number)");
        dao.update("create table FT_ORDERS_OLD (ORDER_ID number, STATUS varchar2(10))");
        dao.update("insert into FT_ORDERS values (1,'SZ',50),(2,'GZ',50),(3,'BJ',50),(4,'SZ',5),(5,'BJ',5)");
        dao.update("insert into FT_ORDERS_OLD values (11,'OPEN'),(12,'LOST'),(13,'DONE')");
        // REGION defaults to DISABLE, so a region that no scope names is hidden. STATUS defaults
        // to VIEWABLE, so a status that no scope names stays visible.
        String ordersColumn = column("FT_ORDERS", "REGION", "DISABLE", "SZ,GZ,BJ");
        String oldColumn = column("FT_ORDERS_OLD", "STATUS", "VIEWABLE", "OPEN,LOST,DONE");

        Browser admin = new Browser();
        admin.signIn("w-admin", "admin123");
        // zhangsan may see the orders of SZ and GZ, and (through his group 信息中心) no LOST old order
        warrant(admin, ordersColumn, "U", "2", "张三", "SZ", "VIEWABLE", "GZ", "EDITABLE");
        // Granted to group 3, so it reaches user 2 only as a member. LOST is hidden, while DONE
        // and OPEN stay visible.
        warrant(admin, oldColumn, "G", "3", "信息中心", "LOST", "DISABLE", "DONE", "VIEWABLE");

        // the older model that DataAccessImpl reads: business 订单 with two REGION scopes, SZ to zhangsan,
        // GZ to his group
        admin.post(D + "busTableNameAction.do", "method", "create", "NAME", "订单", "DBNAME", "FT_ORDERS");
        String btnId = dao.getSingleColValue("select BTN_ID from SEC_BUS_TABLE_NAME where NAME='订单'");
        // A leading slash on the id marks the group target.
        for (String[] scope : new String[][] { { "SZ", "2", "张三" }, { "GZ", "/3", "信息中心" } })
        {
            admin.post(D + "dataAccessAction.do", "method", "create", "BTN_ID", btnId, "COLUMN_NAME", "REGION",
                    "DATA_SCOPE", scope[0], "VALUE_NAME", scope[0], "OPT_TYPE", "view");
            // max(DA_ID) picks the scope just created, which holds as long as new keys are larger
            // than old ones.
            admin.post(D + "dataAccessAuthAction.do", "method", "create", "GU_ID", scope[1], "GU_NAME", scope[2],
                    "DA_ID", dao.getSingleColValue("select max(DA_ID) from SEC_DATA_ACCESS"));
        }
    }

    /** A business table definition with one control column (values given by the SPECIFY source); returns DAC_ID */
    private static String column(String table, String code, String defaultLevel, String values) throws Exception
    {
        DataRecord bizTable = new DataRecord();
        bizTable.setString("DAT_ID", "");
        bizTable.setString("BIZ_CODE", table);
        bizTable.setString("BIZ_NAME", table);
        bizTable.setString("DB_NAME", table);
        // BIZ_CODE, BIZ_NAME and DB_NAME all get the table name.
        String datId = ((DataRecord) dao.create(bizTable, "SEC_DA_BIZ_TABLE", "DAT_ID")).getString("DAT_ID");
        DataRecord column = new DataRecord();
        column.setString("DAC_ID", "");
        column.setString("DAT_ID", datId);
        column.setString("COLUMN_CODE", code);
        column.setString("VALUE_SOURCE_TYPE", "SPECIFY");
        column.setString("DEFAULT_CTRL_LEVEL", defaultLevel);
        String dacId = ((DataRecord) dao.create(column, "SEC_DA_CTRL_COLUMN", "DAC_ID")).getString("DAC_ID");
        // The same string serves as the value list and the name list, so each value's display name
        // is the value itself.
        for (String[] attr : new String[][] { { "SPECIFY_VALUE_LIST", values }, { "SPECIFY_NAME_LIST", values } })
        {
            DataRecord rec = new DataRecord();
            rec.setString("DAAC_ID", "");
            rec.setString("DAC_ID", dacId);
            rec.setString("ATTR_CODE", attr[0]);
            rec.setString("ATTR_VALUE", attr[1]);
            dao.create(rec, "SEC_DA_CTRL_COLUMN_ATTR", "DAAC_ID");
        }
        return dacId;
    }

    /** On the pages: a row rule on the column, its value scopes (value, level...), granted to a user or group */
    private static void warrant(Browser admin, String dacId, String targetType, String guId, String guName,
            String... scopes) throws Exception
    {
        // The rule name includes the DAC_ID, so each column's rule has its own name.
        admin.post(D + "rule.do", "method", "save", "DAR_ID", "", "DAC_ID", dacId, "RULE_NAME", "规则" + dacId,
                "RULE_TYPE", "ROW");
        // max(DAR_ID) for this column is the rule just saved.
        String darId = Db.value("select max(DAR_ID) from SEC_DA_RULE where DAC_ID=?", dacId);
        List<String> form = new ArrayList<String>(Arrays.asList("method", "save", "DAR_ID", darId, "DAR_SCOPE_ID", ""));
        // scopes come in value, level pairs. For example, SZ, VIEWABLE, GZ, EDITABLE adds
        // COLUMN_VALUE SZ, CTRL_LEVEL_SZ VIEWABLE, COLUMN_VALUE GZ and CTRL_LEVEL_GZ EDITABLE. An
        // odd count throws on scopes[i + 1].
        for (int i = 0; i < scopes.length; i += 2)
            form.addAll(Arrays.asList("COLUMN_VALUE", scopes[i], "CTRL_LEVEL_" + scopes[i], scopes[i + 1]));
        admin.post(D + "ruleValueScope.do", form.toArray(new String[0]));
        admin.post(D + "warrant.do", "method", "save", "DAA_ID", "", "DAR_ID", darId, "TARGET_TYPE", targetType,
                "GU_ID", guId, "GU_NAME", guName, "EFFECT_FROM_DATE", "2020-01-01", "EFFECT_TO_DATE", "2099-12-31");
    }

    private static List<String> ids(String sql) throws Exception
    {
        List<String> ids = new ArrayList<String>();
        // The order by clause is appended to the whole statement, so a UNION is sorted as one
        // result, and column 1 of each row becomes a string.
        for (Object row : dao.findRecords(sql + " order by 1"))
            ids.add(((Row) row).getString(1));
        return ids;
    }

    /**
     * Three branches: the aliased orders table, the old orders inside an aliased subquery, and the
     * orders table without an alias, so each form of table reference is rewritten.
     */
    private static final String SQL = "select o.ORDER_ID from FT_ORDERS o where o.AMOUNT > 10"
            + " union select t.ORDER_ID from (select ORDER_ID, STATUS from FT_ORDERS_OLD) t"
            + " union select ORDER_ID from FT_ORDERS where AMOUNT < 10";

    @Test
    public void businessSelectComesBackRestrictedForTheSignedInUser() throws Exception
    {
        UserInfo zhangsan = new UserDelegate().getUserInfoByAccount("zhangsan");
        // SEC_USERS does not occur in the SQL, and listing it changes nothing.
        String sql = SecurityServiceFactory.getDataAccessService().getSQLWithDataAuth(SQL, zhangsan,
                Arrays.asList("FT_ORDERS", "FT_ORDERS_OLD", "SEC_USERS"));
        // SZ and GZ are the ABLE values for user 2; they are added with the query's alias to the
        // existing condition.
        assertTrue(sql.contains("FROM FT_ORDERS o WHERE o.AMOUNT > 10 AND o.REGION IN ('SZ', 'GZ') UNION"));
        // The group's DISABLE value goes into the subquery, next to the table itself, as NOT IN.
        assertTrue(sql.contains("FROM (SELECT ORDER_ID, STATUS FROM FT_ORDERS_OLD WHERE STATUS NOT IN ('LOST')) t"));
        // Rows 1, 2 and 4 are in SZ or GZ across both order branches, and 11 and 13 are not LOST.
        // Rows 3 and 5 (BJ) and 12 (LOST) are filtered out.
        assertEquals(Arrays.asList("1", "2", "4", "11", "13"), ids(sql));
    }

    @Test
    public void dataAccessImplGivesTheUsersScopes() throws Exception
    {
        DataAccess da = new DataAccessImpl();
        UserInfo zhangsan = new UserDelegate().getUserInfoByAccount("zhangsan");
        // SZ comes from the direct scope and GZ from the group scope, and the values appear
        // sorted.
        assertEquals("REGION in ('GZ','SZ')", da.calculateRule(zhangsan, "FT_ORDERS", "REGION", "view"));
        // getAuthRegion returns a comma list whose order is not fixed, so it is compared as a
        // sorted set.
        assertEquals("[GZ, SZ]", new java.util.TreeSet<String>(Arrays.asList(da.getAuthRegion(zhangsan, "订单").split(","))).toString());
        try
        {
            // The administrator has no old-model scope, so calculateRule throws, and the message
            // sits on the exception's cause.
            da.calculateRule(new UserDelegate().getUserInfoByAccount("w-admin"), "FT_ORDERS", "REGION", "view");
            fail();
        }
        catch (GeneralFailureException ex)
        {
            assertEquals("未分配数据访问权限！", ex.getCause().getMessage());
        }
    }

    @Test
    public void userWithoutWarrantGetsTheDefaults() throws Exception
    {
        UserInfo admin = new UserDelegate().getUserInfoByAccount("w-admin");
        // No rule applies to the administrator on the old orders and the STATUS default is
        // viewable, so the SQL comes back unchanged, still in lower case, unlike the upper-cased
        // text a rewrite returns.
        String old = "select t.ORDER_ID from (select ORDER_ID, STATUS from FT_ORDERS_OLD) t";
        assertEquals(old, SecurityServiceFactory.getDataAccessService().getSQLWithDataAuth(old, admin,
                Arrays.asList("FT_ORDERS_OLD")));
        try
        {
            // With no grant, the REGION default of DISABLE shuts the administrator out of
            // FT_ORDERS altogether.
            SecurityServiceFactory.getDataAccessService().getSQLWithDataAuth(SQL, admin, Arrays.asList("FT_ORDERS"));
            fail();
        }
        catch (GeneralFailureException ex)
        {
            assertEquals("您无权访问当前数据资源！请联系系统管理员。", ex.getMessage());
        }
    }

    @Test
    public void sqlBuilderNarrowsAnInOfTheSameColumnAndReachesUnionsInsideSubQueries() throws Exception
    {
        HashMap able = new HashMap();
        // ABLE maps to the values allowed; DISABLE below maps to the values refused.
        able.put("ABLE", new ArrayList<String>(Arrays.asList("SZ", "GZ")));
        // The query's own IN on REGION is cut down to the values also in ABLE: SZ and BJ meet SZ
        // and GZ only in SZ.
        assertEquals("SELECT * FROM FT_ORDERS o WHERE o.AMOUNT > 1 AND o.REGION IN ('SZ')", new SqlBuilder().buildSQL(
                "select * from FT_ORDERS o where o.AMOUNT > 1 and o.REGION in ('SZ','BJ')", "FT_ORDERS", "REGION", able));
        // The original OR stays grouped apart from the added filter. Orders 1 and 2 pass, while BJ
        // order 3, which matches the first half of the OR, is not let through.
        assertEquals(Arrays.asList("1", "2"), ids(new SqlBuilder().buildSQL(
                "select o.ORDER_ID from FT_ORDERS o where o.REGION in ('BJ') or o.AMOUNT > 10", "FT_ORDERS", "REGION", able)));
        HashMap disable = new HashMap();
        disable.put("DISABLE", new ArrayList<String>(Arrays.asList("LOST")));
        // Each branch of the union inside the subquery gets its own NOT IN.
        assertEquals("SELECT x.ORDER_ID FROM (SELECT ORDER_ID FROM FT_ORDERS_OLD WHERE STATUS NOT IN ('LOST')"
                + " UNION ALL SELECT ORDER_ID FROM FT_ORDERS_OLD WHERE STATUS NOT IN ('LOST')) x",
                new SqlBuilder().buildSQL("select x.ORDER_ID from (select ORDER_ID from FT_ORDERS_OLD union all"
                        + " select ORDER_ID from FT_ORDERS_OLD) x", "FT_ORDERS_OLD", "STATUS", disable));
        try
        {
            // An empty map is refused with the parameters message.
            new SqlBuilder().buildSQL("select * from FT_ORDERS", "FT_ORDERS", "REGION", new HashMap());
            fail();
        }
        catch (GeneralFailureException ex)
        {
            assertEquals("处理SQL出错，参数（表名、字段名称、权限数据范围）不能为空！", ex.getMessage());
        }
    }
}
