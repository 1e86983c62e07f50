/*
 * Stand-in for the Oracle server's SQL dialect on top of H2: a JDBC driver for URLs
 * "jdbc:oracle-on-h2:<the rest of an H2 URL>" that opens the H2 database (in Oracle mode) and passes
 * every SQL text through OracleJoins, which turns Oracle's old outer-join marks "(+)" into the
 * LEFT JOINs that H2 understands and its START WITH ... CONNECT BY into H2's recursive queries, and
 * Oracle's TRUNC(date,'DD') into H2's TRUNC(date) (both cut a date to its day). All other SQL goes to
 * H2 unchanged.
 * Not part of the application: database.properties names it as the driver of the Oracle-mode data sources.
 */
package standin.h2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleOnH2Driver implements Driver
{
    private static final String PREFIX = "jdbc:oracle-on-h2:";

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleOnH2Driver());
        }
        catch (SQLException ex)
        {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
        return (Connection) wrap(h2, Connection.class);
    }

    /** 把 SQL 文本交给 OracleJoins 改写后再交给 H2；Connection 建立的 Statement 同样包装 */
    private static Object wrap(final Object target, Class<?> type)
    {
        return Proxy.newProxyInstance(OracleOnH2Driver.class.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                    {
                        String name = method.getName();
                        if (args != null && args.length > 0 && args[0] instanceof String
                                && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch")
                                        || name.equals("nativeSQL")))
                            args[0] = OracleJoins.toAnsi((String) args[0])
                                    .replaceAll("(?i)\\bTRUNC\\(([^(),']+),\\s*'DD'\\s*\\)", "TRUNC($1)");
                        try
                        {
                            Object result = method.invoke(target, args);
                            if (name.equals("createStatement"))
                                return wrap(result, Statement.class);
                            return result;
                        }
                        catch (InvocationTargetException ex)
                        {
                            throw ex.getCause();
                        }
                    }
                });
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
