// Stands in for the Oracle database (its JDBC driver): hands every call on to H2 in Oracle mode
// and does only what H2 lacks: "begin <call>; end;" blocks, the (+) outer joins the code uses,
// and Oracle's error code 17011 for a read past the end of a result set.
package oraclestandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Driver for URLs "jdbc:oraclestandin:" followed by an H2 URL without "jdbc:h2:".
 */
public class OracleStandInDriver implements Driver
{
    private static final String PREFIX = "jdbc:oraclestandin:";
    private static final Pattern BLOCK = Pattern.compile("(?is)\\s*begin\\s+(.*?)\\s*;\\s*end\\s*;?\\s*");
    private static final Pattern FROM_WHERE = Pattern.compile("(?is)(.*?\\bfrom\\s+)(.*?)(\\s+where\\s+)(.*)");
    private static final Pattern OUTER = Pattern.compile("(?i)((\\w+)\\.\\w+\\s*=\\s*(\\w+)\\.\\w+)\\s*\\(\\+\\)");
    private static final Pattern OUTER_AND = Pattern.compile(
        "(?i)\\s+and\\s+\\w+\\.\\w+\\s*=\\s*\\w+\\.\\w+\\s*\\(\\+\\)|\\w+\\.\\w+\\s*=\\s*\\w+\\.\\w+\\s*\\(\\+\\)\\s*and\\s+");

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleStandInDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String h2Url = "jdbc:h2:" + url.substring(PREFIX.length());
        if (h2Url.toUpperCase().indexOf(";MODE=") < 0)
            h2Url += ";MODE=Oracle";
        // Oracle takes YEAR and DAY as column names; H2 only when told so.
        if (h2Url.toUpperCase().indexOf(";NON_KEYWORDS=") < 0)
            h2Url += ";NON_KEYWORDS=YEAR,DAY";
        return (Connection) wrap(new org.h2.Driver().connect(h2Url, info), Connection.class);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        // Fixed at 1.0, unlike Oracle's driver, which reports its own release.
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

    /** Turns the code's Oracle-only statements into H2's; hands all else on unchanged. */
    static String toH2(String sql)
    {
        Matcher block = BLOCK.matcher(sql);
        if (block.matches())
        {
            String call = block.group(1);
            return "CALL " + (call.endsWith(")") ? call : call + "()");
        }
        if (sql.indexOf("(+)") < 0)
            return sql;
        // FROM a, b, c WHERE ... x.col = b.col(+) ...  ->  FROM a, x LEFT JOIN b ON x.col = b.col, c WHERE ...
        Matcher fw = FROM_WHERE.matcher(sql);
        fw.matches();
        ArrayList tables = new ArrayList(Arrays.asList(fw.group(2).trim().split("\\s*,\\s*")));
        Matcher outer = OUTER.matcher(fw.group(4));
        while (outer.find())
        {
            String joined = (String) tables.remove(indexOf(tables, outer.group(3)));
            int left = indexOf(tables, outer.group(2));
            tables.set(left, tables.get(left) + " LEFT JOIN " + joined + " ON " + outer.group(1));
        }
        String where = OUTER_AND.matcher(fw.group(4)).replaceAll("");
        return fw.group(1) + String.join(", ", tables) + fw.group(3) + where;
    }

    /** Index of the FROM list entry whose table or alias is the given name. */
    private static int indexOf(ArrayList tables, String alias)
    {
        for (int i = 0; i < tables.size(); i++)
        {
            String[] words = ((String) tables.get(i)).split("\\s+");
            if (words[words.length - 1].equalsIgnoreCase(alias))
                return i;
        }
        return -1;
    }

    static Object wrap(Object target, Class type)
    {
        return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class[] { type }, new Handler(target));
    }

    /** Hands each call on to the H2 object, rewriting SQL on the way in and wrapping what comes out. */
    static class Handler implements InvocationHandler
    {
        private final Object target;

        Handler(Object target)
        {
            this.target = target;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (name.equals("equals"))
                return Boolean.valueOf(proxy == args[0]);
            if (args != null && args.length > 0 && args[0] instanceof String
                && (name.startsWith("prepare") || name.startsWith("execute")))
                args[0] = toH2((String) args[0]);
            Object result;
            try
            {
                result = method.invoke(target, args);
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                // H2's "No data is available" is Oracle's "exhausted result set"
                if (cause instanceof SQLException && ((SQLException) cause).getErrorCode() == 2000)
                    throw new SQLException(cause.getMessage(), ((SQLException) cause).getSQLState(), 17011, cause);
                // Any other H2 error keeps H2's error code, where Oracle's driver gives its own
                // ORA error numbers.
                throw cause;
            }
            Class type = method.getReturnType();
            if (result != null && (type == Connection.class || type == ResultSet.class || Statement.class.isAssignableFrom(type)))
                return wrap(result, type);
            return result;
        }
    }
}
