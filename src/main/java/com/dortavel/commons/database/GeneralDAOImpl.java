/*
 * Implements GeneralDAO over plain JDBC, with connections opened through DriverManager from
 * per-name settings. Every statement passes through withStatement: it takes a connection from
 * connection(), prepares and binds the SQL, runs a StatementWork, closes the statement and gives
 * the connection to release, which closes it unless it is the held conn. A held conn exists only
 * after startTransaction, getDaoConnection, setConnection or setDAO; without one, each call opens
 * and closes its own connection and commits on its own. Insert and update columns come from the
 * table structure, read once per data source and table and cached in tableColumns.
 */
package com.dortavel.commons.database;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 通用数据访问实现。数据源以 JNDI 名称指定，名称对应的 JDBC 连接在 database.properties 中配置
 * （NAME.driver、NAME.url、NAME.user、NAME.password，以及首次连接时执行的脚本 NAME.init）。
 * 新增、修改只写入表中存在的字段；空串按空值写入。有主键名的新增总是取序列（默认 SEQ_表名）的下一个值
 * 作主键，写入所给的记录并返回它：同一记录可反复用来新增多行，每行得到新主键。
 */
public class GeneralDAOImpl implements GeneralDAO
{
    private static final String SETTINGS = "database.properties";

    /**
     * Kept for the life of the class once loaded; a missing file leaves it null, so each later
     * connection reads again and fails again.
     */
    private static Properties settings;

    /** 已执行过初始化脚本的数据源 */
    private static final Set<String> initialized = new HashSet<String>();

    /** 数据源.表名 到 表的字段名（大写）与类型 */
    private static final Map<String, Map<String, Integer>> tableColumns = new HashMap<String, Map<String, Integer>>();

    /**
     * Each new DAO uses the platform data source until setJndiName changes it.
     */
    protected String jndiName = "platform";

    private String tableName;

    private String pkName;

    /** 事务中或外部给定的连接 */
    private Connection conn;

    /** conn 是否由外部给定 */
    private boolean externalConnection;

    /**
     * Parameters for the next findRecords only; that call takes them and resets this field to
     * null.
     */
    private List<Value> pstmtValues;

    public void setJndiName(String jndiName)
    {
        this.jndiName = jndiName;
    }

    public String getJndiName()
    {
        return jndiName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setPkName(String pkName)
    {
        this.pkName = pkName;
    }

    public String getPkName()
    {
        return pkName;
    }

    public void setPstmtValues(List<Value> values)
    {
        this.pstmtValues = values;
    }

    public void setConnection(Connection conn)
    {
        // Passing null drops the reference without closing the connection and returns the DAO to
        // opening its own connections.
        this.conn = conn;
        this.externalConnection = conn != null;
    }

    /** 执行语句时使用另一个 DAO 的当前连接，与之同在一个事务中 */
    public void setDAO(GeneralDAO dao)
    {
        // Does nothing unless the other DAO is a GeneralDAOImpl already holding a connection; the
        // borrowed connection counts as external, so endTransaction here leaves it open for its
        // owner.
        if (dao instanceof GeneralDAOImpl && ((GeneralDAOImpl) dao).conn != null)
            setConnection(((GeneralDAOImpl) dao).conn);
    }

    public Connection getDaoConnection() throws GeneralFailureException
    {
        try
        {
            // From here on the connection stays in conn, so release stops closing it and
            // statements share it until endTransaction; auto-commit is left unchanged.
            if (conn == null)
                conn = openConnection(jndiName);
            return conn;
        }
        catch (SQLException ex)
        {
            throw new GeneralFailureException("连接数据库失败：" + ex.getMessage(), ex);
        }
    }

    /** 按 JNDI 名称打开一个连接；该数据源第一次连接时执行其初始化脚本 */
    public static Connection openConnection(String jndiName) throws SQLException
    {
        // For the name platform the keys are platform.url, platform.driver, platform.user,
        // platform.password and platform.init; a missing url fails, while user and password
        // default to empty strings.
        Properties props = getSettings();
        String url = props.getProperty(jndiName + ".url");
        if (url == null)
            throw new SQLException("未配置数据源：" + jndiName);
        String driver = props.getProperty(jndiName + ".driver");
        try
        {
            // The driver class is loaded only when configured; otherwise DriverManager must find a
            // driver for the url by itself.
            if (driver != null)
                Class.forName(driver);
        }
        catch (ClassNotFoundException ex)
        {
            throw new SQLException("找不到数据库驱动：" + driver, ex);
        }
        Connection connection = DriverManager.getConnection(url, props.getProperty(jndiName + ".user", ""),
                props.getProperty(jndiName + ".password", ""));
        // The lock is held while the script runs, so a second caller connecting for the first time
        // waits until the script has finished; add returns true only for the first caller.
        synchronized (initialized)
        {
            String script = props.getProperty(jndiName + ".init");
            if (script != null && initialized.add(jndiName))
            {
                Statement stmt = connection.createStatement();
                try
                {
                    // RUNSCRIPT is an H2 command, so an init entry works only on an H2 data
                    // source; the script path goes into the SQL as written.
                    stmt.execute("RUNSCRIPT FROM '" + script + "' CHARSET 'UTF-8'");
                }
                finally
                {
                    stmt.close();
                }
            }
        }
        return connection;
    }

    private static synchronized Properties getSettings() throws SQLException
    {
        if (settings == null)
        {
            Properties props = new Properties();
            InputStream in = GeneralDAOImpl.class.getClassLoader().getResourceAsStream(SETTINGS);
            if (in == null)
                throw new SQLException("找不到数据源配置文件：" + SETTINGS);
            try
            {
                props.load(new java.io.InputStreamReader(in, "UTF-8"));
                in.close();
            }
            catch (IOException ex)
            {
                throw new SQLException("读取数据源配置文件出错：" + ex.getMessage(), ex);
            }
            settings = props;
        }
        return settings;
    }

    /** 语句执行完后放回连接：事务中或外部给定的连接保留，其余关闭 */
    private void release(Connection connection)
    {
        // Identity comparison with the held conn: a connection opened for one statement is a
        // different object and is closed, while the held one stays open.
        if (connection != conn)
        {
            try
            {
                connection.close();
            }
            catch (SQLException ex)
            {
                LogUtil.error("关闭数据库连接出错", ex);
            }
        }
    }

    private Connection connection() throws SQLException
    {
        return conn != null ? conn : openConnection(jndiName);
    }

    private static void bind(PreparedStatement ps, List<?> params) throws SQLException
    {
        // Parameters bind from index 1. Value wrappers are unwrapped and String[] values joined
        // with commas; null and the empty string bind as VARCHAR NULL, so an empty form field
        // clears the column; a java.util.Date that is neither java.sql.Date nor Timestamp binds as
        // a Timestamp, keeping its time of day.
        for (int i = 0; i < params.size(); i++)
        {
            Object value = params.get(i);
            if (value instanceof Value)
                value = ((Value) value).getValue();
            if (value instanceof String[])
                value = DataRecord.toText(value);
            if (value == null || "".equals(value))
                ps.setNull(i + 1, java.sql.Types.VARCHAR);
            else if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                    && !(value instanceof java.sql.Timestamp))
                ps.setTimestamp(i + 1, new java.sql.Timestamp(((java.util.Date) value).getTime()));
            else
                ps.setObject(i + 1, value);
        }
    }

    /** 用一个预编译语句做的事 */
    private interface StatementWork<T>
    {
        T run(PreparedStatement ps) throws SQLException;
    }

    /** 取连接、预编译 sql、绑定参数后交给 work；出错时以 failure 开头的消息抛出 */
    private <T> T withStatement(String sql, List<?> params, String failure, StatementWork<T> work)
            throws GeneralFailureException
    {
        // The statement is closed before the connection is released, and release runs in finally
        // after success or failure. A SQLException is logged with the SQL and rethrown as
        // GeneralFailureException prefixed with failure; unchecked exceptions pass through
        // unwrapped but still release the connection.
        Connection connection = null;
        try
        {
            connection = connection();
            PreparedStatement ps = connection.prepareStatement(sql);
            try
            {
                bind(ps, params);
                return work.run(ps);
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException ex)
        {
            LogUtil.error(failure + "：" + sql, ex);
            throw new GeneralFailureException(failure + "：" + ex.getMessage(), ex);
        }
        finally
        {
            if (connection != null)
                release(connection);
        }
    }

    /** 执行查询，结果为 Row 的列表 */
    private List<Row> query(String sql, List<?> params) throws GeneralFailureException
    {
        return withStatement(sql, params, "查询数据出错", new StatementWork<List<Row>>()
        {
            public List<Row> run(PreparedStatement ps) throws SQLException
            {
                ResultSet rs = ps.executeQuery();
                ResultSetMetaData meta = rs.getMetaData();
                List<Row> rows = new ArrayList<Row>();
                while (rs.next())
                {
                    Row row = new Row();
                    // Each Column carries the column label (the alias when one is given), the JDBC
                    // type and the raw getObject value.
                    for (int i = 1; i <= meta.getColumnCount(); i++)
                        row.addColumn(new Column(meta.getColumnLabel(i), meta.getColumnType(i), rs.getObject(i)));
                    rows.add(row);
                }
                return rows;
            }
        });
    }

    private int execute(String sql, List<?> params) throws GeneralFailureException
    {
        return withStatement(sql, params, "保存数据出错", new StatementWork<Integer>()
        {
            public Integer run(PreparedStatement ps) throws SQLException
            {
                // Returns the number of affected rows.
                return ps.executeUpdate();
            }
        });
    }

    /** 表的字段名（大写）与 JDBC 类型，按表中的顺序 */
    private Map<String, Integer> columnsOf(String table) throws GeneralFailureException
    {
        // The key joins the data source name as set and the upper-cased table, so the same table
        // under two data sources is read separately.
        final String key = jndiName + "." + table.toUpperCase();
        synchronized (tableColumns)
        {
            Map<String, Integer> columns = tableColumns.get(key);
            if (columns != null)
                return columns;
        }
        // Only the cache lookup is locked: two threads that miss it may both read the structure,
        // and the later put wins. where 1=0 returns no rows but still gives the metadata; names
        // are upper-cased and kept in table order.
        return withStatement("select * from " + table + " where 1=0", new ArrayList<Object>(),
                "读取表 " + table + " 的结构出错", new StatementWork<Map<String, Integer>>()
                {
                    public Map<String, Integer> run(PreparedStatement ps) throws SQLException
                    {
                        ResultSetMetaData meta = ps.executeQuery().getMetaData();
                        Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
                        for (int i = 1; i <= meta.getColumnCount(); i++)
                            columns.put(meta.getColumnName(i).toUpperCase(), meta.getColumnType(i));
                        synchronized (tableColumns)
                        {
                            tableColumns.put(key, columns);
                        }
                        return columns;
                    }
                });
    }

    /** 记录中属于该表的字段（大写） */
    private List<String> recordColumns(DataRecord rec, String table) throws GeneralFailureException
    {
        List<String> names = new ArrayList<String>();
        // Follows the table's column order, not the record's, matching case-insensitively through
        // containsKey; record fields the table lacks are ignored. Example: a record with user_name
        // and note against a table USER_ID, USER_NAME gives [USER_NAME].
        for (String column : columnsOf(table).keySet())
            if (rec.containsKey(column))
                names.add(column);
        return names;
    }

    public Object create(DataRecord rec) throws GeneralFailureException
    {
        return create(rec, tableName, pkName);
    }

    public Object create(DataRecord rec, String tableName) throws GeneralFailureException
    {
        return create(rec, tableName, null, null);
    }

    public Object create(DataRecord rec, String tableName, String pkName) throws GeneralFailureException
    {
        // Default sequence name: table SEC_USERS gives SEQ_SEC_USERS.
        return create(rec, tableName, pkName, "SEQ_" + tableName);
    }

    public Object create(DataRecord rec, String tableName, String pkName, String seqName)
            throws GeneralFailureException
    {
        // With a key name, a new value is always drawn and overwrites any key already in the
        // record. If the sequence query returns no row, the key becomes the empty string, which
        // binds as NULL.
        if (pkName != null)
            rec.setString(pkName, getSingleColValue("select " + seqName + ".nextval from dual"));
        // An insert with no matching columns fails before any SQL is sent.
        List<String> names = recordColumns(rec, tableName);
        if (names.isEmpty())
            throw new GeneralFailureException("没有可保存到表 " + tableName + " 的数据");
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (String name : names)
        {
            cols.append(cols.length() > 0 ? "," : "").append(name);
            marks.append(marks.length() > 0 ? "," : "").append('?');
            params.add(rec.getObject(name));
        }
        // Example: fields USER_ID and USER_NAME give insert into SEC_USERS (USER_ID,USER_NAME)
        // values (?,?) with the record's two values bound in that order.
        execute("insert into " + tableName + " (" + cols + ") values (" + marks + ")", params);
        // Returns the caller's own record, now holding the generated key.
        return rec;
    }

    public int update(DataRecord rec) throws GeneralFailureException
    {
        String pkValue = rec.getString(pkName);
        // getString gives the empty string for a missing or null key, so a record without its key
        // is refused instead of updating nothing.
        if ("".equals(pkValue))
            throw new GeneralFailureException("没有指定要修改的记录");
        List<Object> params = new ArrayList<Object>();
        String sets = setClause(rec, tableName, params);
        // The key value is the last parameter, after those setClause added, matching the
        // placeholder in the where clause.
        params.add(pkValue);
        return execute("update " + tableName + " set " + sets + " where " + pkName + "=?", params);
    }

    public int update(DataRecord rec, String tableName, String condition) throws GeneralFailureException
    {
        List<Object> params = new ArrayList<Object>();
        String sets = setClause(rec, tableName, params);
        // A null or blank condition updates every row; the condition is inserted as written, and
        // only the set values are bound.
        return execute("update " + tableName + " set " + sets
                + (condition == null || condition.trim().length() == 0 ? "" : " where " + condition), params);
    }

    /** 修改语句的 set 部分（主键除外），值放入 params */
    private String setClause(DataRecord rec, String table, List<Object> params) throws GeneralFailureException
    {
        StringBuilder sets = new StringBuilder();
        for (String name : recordColumns(rec, table))
        {
            // The key column is left out only when updating this DAO's own table; in another table
            // a column with that name is written like any other.
            if (name.equalsIgnoreCase(pkName) && table.equalsIgnoreCase(tableName))
                continue;
            sets.append(sets.length() > 0 ? "," : "").append(name).append("=?");
            params.add(rec.getObject(name));
        }
        // An update that would set nothing is refused before any SQL is built.
        if (sets.length() == 0)
            throw new GeneralFailureException("没有可保存到表 " + table + " 的数据");
        return sets.toString();
    }

    public int update(String sql) throws GeneralFailureException
    {
        // Logged because the statement runs as written, with no bound values.
        LogUtil.info(sql);
        return execute(sql, new ArrayList<Object>());
    }

    public int delete(String pkValue) throws GeneralFailureException
    {
        List<Object> params = new ArrayList<Object>();
        params.add(pkValue);
        // Uses the configured table and key with the value bound, and returns the count of deleted
        // rows.
        return execute("delete from " + tableName + " where " + pkName + "=?", params);
    }

    public int delete(String tableName, String condition) throws GeneralFailureException
    {
        // Goes through update(sql), so the statement is logged and the condition is used as
        // written.
        return update("delete from " + tableName + " where " + condition);
    }

    public List findRecords(String sql) throws GeneralFailureException
    {
        // The prepared values are cleared before the query runs, so they apply to one call even
        // when it fails.
        List<?> params = pstmtValues == null ? new ArrayList<Object>() : pstmtValues;
        pstmtValues = null;
        return query(sql, params);
    }

    public List findRecords(String tableName, String condition) throws GeneralFailureException
    {
        // Also takes any values given to setPstmtValues, so they can fill placeholders in
        // condition.
        return findRecords("select * from " + tableName
                + (condition == null || condition.trim().length() == 0 ? "" : " where " + condition));
    }

    public Row findFirstRecord(String sql) throws GeneralFailureException
    {
        // The whole result is read even though only the first row is kept; no rows gives null.
        List rows = findRecords(sql);
        return rows.isEmpty() ? null : (Row) rows.get(0);
    }

    public Object findRecordByID(String pkValue) throws GeneralFailureException
    {
        return findRecordByID(tableName, pkName, pkValue);
    }

    public Object findRecordByID(String tableName, String pkName, String pkValue) throws GeneralFailureException
    {
        List<Object> params = new ArrayList<Object>();
        params.add(pkValue);
        // Binds only the key value and leaves any values given to setPstmtValues for the next
        // findRecords.
        List<Row> rows = query("select * from " + tableName + " where " + pkName + "=?", params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Object getRecordByID(String pkValue) throws GeneralFailureException
    {
        return findRecordByID(pkValue);
    }

    /** 第一列各行的值，以逗号连接 */
    public String getColValue(String sql) throws GeneralFailureException
    {
        return getColValue(sql, ",");
    }

    /** 第一列各行的值，以 separator 连接 */
    public String getColValue(String sql, String separator) throws GeneralFailureException
    {
        StringBuilder text = new StringBuilder();
        // Example: first-column values a, b and c with separator ";" give "a;b;c"; no rows give
        // the empty string.
        for (Object row : findRecords(sql))
            text.append(text.length() > 0 ? separator : "").append(firstValue((Row) row));
        return text.toString();
    }

    /** 第一行第一列的值，无结果时为空串 */
    public String getSingleColValue(String sql) throws GeneralFailureException
    {
        Row row = findFirstRecord(sql);
        return row == null ? "" : firstValue(row);
    }

    private static String firstValue(Row row) throws GeneralFailureException
    {
        return row.getString(1);
    }

    /** 计数查询（select count(*) ...）所得的数：第一行第一列的值，无结果时为 0 */
    public int getResultSetCount(String sql) throws GeneralFailureException
    {
        String count = getSingleColValue(sql);
        // Integer.parseInt throws NumberFormatException for a value that is not a plain integer,
        // such as 3.0.
        return count.length() == 0 ? 0 : Integer.parseInt(count);
    }

    /** 默认的列表：本表按查询条件列出全部字段，链接带主键；各子类按需另行给出 */
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
    {
        // Index 0 holds the where fragment, index 1 the link parameters.
        List link = DbUtil.getWhereAndLink(rec);
        List<String> columns = new ArrayList<String>(columnsOf(tableName).keySet());
        ListUtil ls = new ListUtil();
        ls.setJndiName(jndiName);
        // where 2>1 is always true, so the fragment, which starts with " and ", can be appended
        // whether or not it is empty.
        ls.setSql("select * from " + tableName + " where 2>1" + link.get(0));
        // The titles are the upper-cased column names in table order.
        ls.setTitle(columns.toArray(new String[columns.size()]));
        ls.setSelfLink("list.do?" + link.get(1));
        ls.setRequestData(rec);
        // The key column's position is passed 1-based: columns USER_ID, USER_NAME with key user_id
        // give {1}. With no key name, or when the table lacks that column, no key link is set.
        if (pkName != null && columns.contains(pkName.toUpperCase()))
            ls.setQueryStringCode(new int[] { columns.indexOf(pkName.toUpperCase()) + 1 }, new String[] { pkName });
        return ls;
    }

    public void startTransaction() throws GeneralFailureException
    {
        try
        {
            // Reuses a held connection, including one given from outside, so its auto-commit is
            // switched off too.
            if (conn == null)
                conn = openConnection(jndiName);
            conn.setAutoCommit(false);
        }
        catch (SQLException ex)
        {
            throw new GeneralFailureException("开始事务出错：" + ex.getMessage(), ex);
        }
    }

    public void commitTransaction() throws GeneralFailureException
    {
        try
        {
            // Without an open transaction this does nothing, because statements have already
            // committed under auto-commit.
            if (conn != null && !conn.getAutoCommit())
                conn.commit();
        }
        catch (SQLException ex)
        {
            throw new GeneralFailureException("提交事务出错：" + ex.getMessage(), ex);
        }
    }

    public void rollback()
    {
        try
        {
            if (conn != null && !conn.getAutoCommit())
                conn.rollback();
        }
        catch (SQLException ex)
        {
            // Failures are only logged, so a rollback inside a catch block does not replace the
            // exception being handled.
            LogUtil.error("回滚事务出错", ex);
        }
    }

    /** 结束事务：未提交的改动撤消；自己打开的连接关闭，外部给定的连接保留 */
    public void endTransaction() throws SQLException
    {
        // External connections are left as they are, in whatever auto-commit state they have.
        if (conn != null && !externalConnection)
        {
            Connection connection = conn;
            // conn is cleared before anything can throw, so even if the rollback fails the DAO
            // goes back to a connection per statement, and the connection is still closed in
            // finally.
            conn = null;
            try
            {
                if (!connection.getAutoCommit())
                    connection.rollback(); // setAutoCommit(true) would commit what was not committed
                connection.setAutoCommit(true);
            }
            finally
            {
                connection.close();
            }
        }
    }

    public void startDaoTransaction() throws GeneralFailureException
    {
        // The Dao-prefixed methods are aliases; only endDaoTransaction differs, wrapping
        // SQLException in GeneralFailureException.
        startTransaction();
    }

    public void commitDaoTransaction() throws GeneralFailureException
    {
        commitTransaction();
    }

    public void endDaoTransaction() throws GeneralFailureException
    {
        try
        {
            endTransaction();
        }
        catch (SQLException ex)
        {
            throw new GeneralFailureException("结束事务出错：" + ex.getMessage(), ex);
        }
    }
}
