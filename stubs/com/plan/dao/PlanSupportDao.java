// Stand-in for the com.plan framework (an older framework of the platform): its data access object, over the
// application's own "platform" database.
package com.plan.dao;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.plan.commons.Row;
import com.plan.commons.RowImpl;
import com.plan.exceptions.GeneralException;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Plain JDBC on a connection of the "platform" data source. Query rows carry the column labels
 * that the database reports; CLOB values are read as text, BLOB values as bytes.
 */
public class PlanSupportDao
{
    /** The Row entry naming the table that save() writes to. */
    public static final String TABLE_NAME = "tableName";

    private static final String JNDI_NAME = "platform";
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*(\\.[A-Za-z_][A-Za-z0-9_$#]*)?");

    public List findRows(String sql) throws GeneralException
    {
        return findRows(sql, null);
    }

    /** Runs the query with the values of params bound to its ? marks, in the row's column order. */
    public List findRows(String sql, Row params) throws GeneralException
    {
        try (Connection conn = GeneralDAOImpl.openConnection(JNDI_NAME);
             PreparedStatement ps = conn.prepareStatement(sql))
        {
            if (params != null)
            {
                int i = 1;
                for (Object value : params.values())
                {
                    ps.setObject(i++, value);
                }
            }
            List rows = new ArrayList();
            try (ResultSet rs = ps.executeQuery())
            {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next())
                {
                    Row row = new RowImpl();
                    for (int c = 1; c <= meta.getColumnCount(); c++)
                    {
                        row.addColumn(meta.getColumnLabel(c), read(rs.getObject(c)));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
        catch (SQLException ex)
        {
            throw new GeneralException("查询出错：" + sql + "，" + ex.getMessage(), ex);
        }
    }

    /** The first column of the first row as a long. */
    public long findLong(String sql) throws GeneralException
    {
        List rows = findRows(sql);
        if (rows.isEmpty())
        {
            throw new GeneralException("查询没有结果：" + sql);
        }
        Object value = ((Row) rows.get(0)).values().iterator().next();
        if (value == null)
        {
            throw new GeneralException("查询结果为空值：" + sql);
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    /** Inserts the row into the table named by its "tableName" entry; its other entries are the columns. */
    public int save(Row row) throws GeneralException
    {
        String table = row.getString(TABLE_NAME);
        checkName(table);
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List values = new ArrayList();
        for (Object o : row.entrySet())
        {
            Map.Entry entry = (Map.Entry) o;
            String column = (String) entry.getKey();
            if (TABLE_NAME.equalsIgnoreCase(column))
            {
                continue;
            }
            checkName(column);
            columns.append(columns.length() > 0 ? ", " : "").append(column);
            marks.append(marks.length() > 0 ? ", " : "").append('?');
            values.add(entry.getValue());
        }
        if (values.isEmpty())
        {
            throw new GeneralException("没有要保存的字段：" + table);
        }
        String sql = "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
        try (Connection conn = GeneralDAOImpl.openConnection(JNDI_NAME);
             PreparedStatement ps = conn.prepareStatement(sql))
        {
            for (int i = 0; i < values.size(); i++)
            {
                ps.setObject(i + 1, values.get(i));
            }
            return ps.executeUpdate();
        }
        catch (SQLException ex)
        {
            throw new GeneralException("保存出错：" + sql + "，" + ex.getMessage(), ex);
        }
    }

    /**
     * Deletes the rows of the table whose primary key is one of ids, in one transaction; the key
     * column is read from the database's metadata. Returns the number of rows deleted.
     */
    public int delete(String table, String[] ids) throws GeneralException
    {
        checkName(table);
        try (Connection conn = GeneralDAOImpl.openConnection(JNDI_NAME))
        {
            String sql = "DELETE FROM " + table + " WHERE " + primaryKey(conn, table) + " = ?";
            conn.setAutoCommit(false);
            int deleted = 0;
            try (PreparedStatement ps = conn.prepareStatement(sql))
            {
                for (String id : ids)
                {
                    ps.setString(1, id);
                    deleted += ps.executeUpdate();
                }
                conn.commit();
            }
            catch (SQLException ex)
            {
                conn.rollback();
                throw ex;
            }
            return deleted;
        }
        catch (SQLException ex)
        {
            throw new GeneralException("删除出错：" + table + "，" + ex.getMessage(), ex);
        }
    }

    private static String primaryKey(Connection conn, String table) throws SQLException, GeneralException
    {
        String name = table.substring(table.indexOf('.') + 1);
        String schema = table.indexOf('.') < 0 ? null : table.substring(0, table.indexOf('.'));
        for (String candidate : new String[] {name, name.toUpperCase(), name.toLowerCase()})
        {
            List<String> keys = new ArrayList<String>();
            try (ResultSet rs = conn.getMetaData().getPrimaryKeys(null,
                    schema == null ? null : schema.toUpperCase(), candidate))
            {
                while (rs.next())
                {
                    keys.add(rs.getString("COLUMN_NAME"));
                }
            }
            if (keys.size() == 1)
            {
                return keys.get(0);
            }
            if (keys.size() > 1)
            {
                throw new GeneralException("表 " + table + " 的主键不止一列");
            }
        }
        throw new GeneralException("表 " + table + " 没有主键");
    }

    private static void checkName(String name) throws GeneralException
    {
        if (name == null || !NAME.matcher(name).matches())
        {
            throw new GeneralException("不合法的表名或字段名：" + name);
        }
    }

    private static Object read(Object value) throws SQLException
    {
        if (value instanceof Clob)
        {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        if (value instanceof Blob)
        {
            Blob blob = (Blob) value;
            return blob.getBytes(1, (int) blob.length());
        }
        return value;
    }
}
