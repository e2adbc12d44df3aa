/*
 * Runs native SQL written with Hibernate-style :name parameters on the JDBC connection behind a
 * HibernateTemplate. Each public query or update wraps its private Connection overload in
 * executeWithNativeSession and Session.doReturningWork, so the work runs on the session's own
 * connection. The private overloads share one pattern: find each :name with the same regex,
 * rewrite the SQL with ? placeholders, bind values by position for a fixed set of Java types,
 * execute, then release the statement and result set through close. SQLException becomes
 * RuntimeException, and queries log elapsed time, results and parameters. The table helpers report
 * the outcome as a boolean instead of throwing.
 */
package com.caltetor.prj.core.orm.hibernate.util;

import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.orm.hibernate4.HibernateTemplate;

public final class SQLUtil {
    /**
     * Private constructor, since every member is static.
     */
    private SQLUtil() {
    }

    /**
     * 遍历查询对应的记录集
     *
     * @param sql
     * @param paramsByName
     * @param hibTemplate
     * @return
     */
    public static List<Object> retrieve(final String sql, final Map<String, Object> paramsByName,
            HibernateTemplate hibTemplate) {
        // A null map is rejected even when the SQL has no :name markers and would need no values.
        if (paramsByName == null) {
            throw new RuntimeException("paramsByName is null");
        }

        // With no template there is no session to run on, so the call logs and returns null rather
        // than an empty list, and callers must allow for null.
        if (hibTemplate == null) {
            LogUtil.getLogger().error("hibTemplate is null.");
            return null;
        }

        List<Object> records = (List<Object>) hibTemplate.executeWithNativeSession(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public List<Object> doInHibernate(Session session) {
                // The ReturningWork hands the session's JDBC Connection to the private overload,
                // and both callbacks pass its list through unchanged.
                List<Object> returnVals = (List<Object>) session.doReturningWork(new ReturningWork() {
                    public List<Object> execute(Connection connection) throws SQLException {
                        return SQLUtil.retrieve(sql, paramsByName, connection);
                    }
                });
                return returnVals;
            }
        });

        return records;
    }

    /**
     * 遍历查询对应的记录集，若只包含一个字段，则以此字段值构造列表，若包含多个字段，则每条记录对应一个Object数组
     *
     * @param sql
     * @param paramsByName
     * @param conn
     * @return
     */
    private static List<Object> retrieve(String sql, Map<String, Object> paramsByName, Connection conn) {
        if (paramsByName == null) {
            throw new RuntimeException("paramsByName is null");
        }

        if (conn == null) {
            LogUtil.getLogger().error("conn is null.");
            return null;
        }

        // 便于PrepareStatement使用, 因为hibernate的参数格式是:xxx, 而PreparedStatement的参数格式是?
        Map<Integer, Object> paramsByIndex = new HashMap<Integer, Object>();
        Map<Integer, String> paramIndexAndNameMap = new HashMap<Integer, String>();
        // Matches a colon followed by word characters; in where a = :x and b = :y it finds x, then
        // y, numbered 1 and 2 in order of appearance, and a name used twice gets two indexes that
        // are both bound to its value.
        String regex = ":(\\w+)\\b";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sql);
        int idx = 1;
        while (m.find()) {
            String paramName = CommonUtil.trim(m.group(1));
            // A marker with no key in the map fails before any statement is prepared, and the
            // message shows the whole map rather than the missing name; a key that is present with
            // a null value is accepted and bound as SQL NULL.
            if (paramsByName.containsKey(paramName) == false) {
                throw new RuntimeException("未能找到对应的参数值:" + paramsByName);
            }

            Object paramVal = paramsByName.get(paramName);
            paramsByIndex.put(new Integer(idx), paramVal);
            paramIndexAndNameMap.put(idx, paramName);
            ++idx;
        }

        // The same regex turns every marker into ?, so the i-th ? lines up with index i recorded
        // above.
        String newSql = sql.replaceAll(regex, "?");
        List<Object> list = new ArrayList<Object>();

        int colCount = 0;
        long startTime = System.currentTimeMillis();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(newSql);
            // Indexes come from a HashMap key set in no fixed order, which is harmless because
            // each value goes to its own numbered position.
            Set<Integer> paramIndexes = paramsByIndex.keySet();
            for (Integer paramIndex : paramIndexes) {
                Object paramVal = paramsByIndex.get(paramIndex);
                if (paramVal == null) {
                    ps.setNull(paramIndex, java.sql.Types.CHAR);
                    continue;
                }

                if (paramVal instanceof String) {
                    ps.setString(paramIndex, (String) paramVal);
                } else if (paramVal instanceof Integer) {
                    ps.setInt(paramIndex, (Integer) paramVal);
                } else if (paramVal instanceof Long) {
                    ps.setLong(paramIndex, (Long) paramVal);
                } else if (paramVal instanceof Date) {
                    // A java.util.Date is bound as java.sql.Date, whereas execUpdate binds a
                    // Timestamp; any type other than String, Integer, Long and Date, Double
                    // included, fails the whole call.
                    ps.setDate(paramIndex, new java.sql.Date(((Date) paramVal).getTime()));
                } else {
                    throw new RuntimeException("尚未支持的类型:" + paramVal.getClass().getName());
                }
            }

            rs = ps.executeQuery();
            // Row shape follows the column count: with two or more columns each row becomes an
            // Object[] in column order, with one column the bare value is added, so select id
            // gives [1, 2] and select id, name gives [[1, a], [2, b]]; with zero columns each row
            // is logged and skipped.
            colCount = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                if (colCount > 1) {
                    Object[] result = new Object[colCount];
                    for (int i = 1; i <= colCount; ++i) {
                        result[i - 1] = rs.getObject(i);
                    }
                    list.add(result);
                } else if (colCount == 1) {
                    list.add(rs.getObject(1));
                } else {
                    LogUtil.getLogger().error("SQL语句中没有返回任何列:" + sql);
                }

            }
            // The close in finally is still needed for the failure path, because if binding or
            // execution throws, only finally releases the resources; JDBC treats a second close as
            // a no-op.
            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            close(rs, ps);
        }

        // The log summary holds only a row count for multi-column results; otherwise it joins
        // every value with commas and writes null for SQL NULL.
        String valDesc = "";
        if (colCount > 1) {
            valDesc = list.size() + "条记录";
        } else {

            for (Object val : list) {
                if (valDesc.length() > 0) {
                    valDesc += ",";
                }
                String valStr = "";
                if (val == null) {
                    valStr = "null";
                } else {
                    valStr = val.toString();
                }
                valDesc += valStr;
            }
        }

        // Elapsed time is in milliseconds and covers preparing, binding and reading all rows.
        String logMsg = "SQL执行耗时:" + (System.currentTimeMillis() - startTime) + ", 执行结果:" + valDesc + ", SQL:" + sql + "\r\n"
                + "查询参数:" + constructQueryParamString(paramsByName);
        LogUtil.getLogger().exprDebug(logMsg);
        return list;
    }

    /**
     * 查询指定SQL返回的double值, 返回的字段名须为result.
     *
     * @param sql
     * @param paramsByName
     * @param hibTemplate
     * @return
     */
    @SuppressWarnings("unchecked")
    public static double[] queryDoubleResults(final String sql, final Map<String, Object> paramsByName,
            HibernateTemplate hibTemplate) {
        if (paramsByName == null) {
            throw new RuntimeException("paramsByName is null");
        }

        // Here a missing template yields an empty array, not null.
        if (hibTemplate == null) {
            LogUtil.getLogger().error("hibTemplate is null.");
            return new double[0];
        }

        double[] result = (double[]) hibTemplate.executeWithNativeSession(new HibernateCallback() {
            public double[] doInHibernate(Session session) {
                double[] returnVals = (double[]) session.doReturningWork(new ReturningWork() {
                    public double[] execute(Connection connection) throws SQLException {
                        return SQLUtil.queryDoubleResults(sql, paramsByName, connection);
                    }
                });
                return returnVals;
            }
        });

        return result;
    }

    /**
     * Parses and binds exactly as retrieve does, but reads only the column labelled result from
     * each row.
     */
    private static double[] queryDoubleResults(String sql, Map<String, Object> paramsByName, Connection conn) {
        if (paramsByName == null) {
            throw new RuntimeException("paramsByName is null");
        }

        if (conn == null) {
            LogUtil.getLogger().error("hibTemplate is null.");
            return new double[0];
        }

        // 便于PrepareStatement使用, 因为hibernate的参数格式是:xxx, 而PreparedStatement的参数格式是?
        Map<Integer, Object> paramsByIndex = new HashMap<Integer, Object>();
        Map<Integer, String> paramIndexAndNameMap = new HashMap<Integer, String>();

        String regex = ":(\\w+)\\b";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sql);
        int idx = 1;
        while (m.find()) {
            String paramName = CommonUtil.trim(m.group(1));
            if (paramsByName.containsKey(paramName) == false) {
                throw new RuntimeException("未能找到对应的参数值:" + paramsByName);
            }

            Object paramVal = paramsByName.get(paramName);
            paramsByIndex.put(new Integer(idx), paramVal);
            paramIndexAndNameMap.put(idx, paramName);
            ++idx;
        }

        String newSql = sql.replaceAll(regex, "?");
        List<Double> list = new ArrayList<Double>();

        long startTime = System.currentTimeMillis();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(newSql);
            Set<Integer> paramIndexes = paramsByIndex.keySet();
            for (Integer paramIndex : paramIndexes) {
                Object paramVal = paramsByIndex.get(paramIndex);
                if (paramVal == null) {
                    ps.setNull(paramIndex, java.sql.Types.CHAR);
                    continue;
                }

                if (paramVal instanceof String) {
                    ps.setString(paramIndex, (String) paramVal);
                } else if (paramVal instanceof Integer) {
                    ps.setInt(paramIndex, (Integer) paramVal);
                } else if (paramVal instanceof Long) {
                    ps.setLong(paramIndex, (Long) paramVal);
                } else if (paramVal instanceof Date) {
                    ps.setDate(paramIndex, new java.sql.Date(((Date) paramVal).getTime()));
                } else {
                    throw new RuntimeException("尚未支持的类型:" + paramVal.getClass().getName());
                }
            }

            rs = ps.executeQuery();
            while (rs.next()) {
                // getDouble returns 0.0 for SQL NULL, so a null row looks like zero; a query with
                // no column labelled result makes getDouble throw, which surfaces as
                // RuntimeException.
                list.add(rs.getDouble("result"));
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            // Like retrieve, this method rethrows the failure unchecked.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            close(rs, ps);
        }

        String valDesc = "";
        for (Double val : list) {
            if (valDesc.length() > 0) {
                valDesc += ",";
            }
            valDesc += val.toString();
        }

        String logMsg = "SQL执行耗时:" + (System.currentTimeMillis() - startTime) + ", 执行结果:" + valDesc + ", SQL:" + sql + "\r\n"
                + "查询参数:" + constructQueryParamString(paramsByName);
        LogUtil.getLogger().exprDebug(logMsg);

        // No rows gives a zero-length array, never null.
        if (list == null || list.size() == 0) {
            return new double[0];
        }
        // Unboxes into a primitive array with the same length and order as the rows.
        double[] values = new double[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            values[i] = list.get(i).doubleValue();
        }

        return values;
    }

    /**
     * Joins name:value pairs with a comma and space in HashMap iteration order, e.g. {x=1, y=null}
     * gives x:1, y:null; values are shown through string concatenation.
     */
    private static String constructQueryParamString(Map<String, Object> queryParams) {
        if (queryParams == null) {
            return "";
        }

        String paramStr = "";
        Set<String> paramNames = queryParams.keySet();
        for (String paramName : paramNames) {
            if (paramStr.length() > 0) {
                paramStr += ", ";
            }
            paramStr += paramName + ":" + queryParams.get(paramName);
        }
        return paramStr;
    }

    /**
     * Each close is tried on its own, so a failure closing the result set still lets the statement
     * close; errors are only printed, so they never replace an exception already being thrown.
     */
    private static void close(ResultSet rs, PreparedStatement ps) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            if (ps != null) {
                ps.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行SQL Update操作(insert, update, delete)
     *
     * @param sql
     * @param paramsByName
     * @param hibTemplate
     * @return
     */
    public static int execUpdate(final String sql, final Map<String, Object> paramsByName,
            HibernateTemplate hibTemplate) {
        // Unlike the query methods, a missing template throws. paramsByName may be null here,
        // because the Connection overload treats null as an empty map.
        if (hibTemplate == null) {
            throw new RuntimeException("hibTemplate is null");
        }

        // The Integer returned by the callback is unboxed into the int count.
        int updateCounts = (Integer) hibTemplate.executeWithNativeSession(new HibernateCallback() {
            public Integer doInHibernate(Session session) {
                Integer returnVal = (Integer) session.doReturningWork(new ReturningWork() {
                    public Integer execute(Connection connection) throws SQLException {
                        return SQLUtil.execUpdate(sql, paramsByName, connection);
                    }
                });
                return returnVal;
            }
        });

        return updateCounts;
    }

    /**
     * Unlike retrieve, a name missing from the map is not an error: get returns null and that
     * position is bound as SQL NULL, with a debug line naming it.
     */
    private static int execUpdate(String sql, Map<String, Object> paramsByName, Connection conn) {
        if (conn == null) {
            throw new RuntimeException("hibTemplate is null");
        }

        PreparedStatement ps = null;
        try {
            Map<Integer, String> paramIndexAndNameMap = new HashMap<Integer, String>();

            String regex = ":(\\w+)\\b";
            // The SQL is rewritten before scanning, but both steps use the same regex, so the i-th
            // ? matches the i-th recorded name.
            String newSql = sql.replaceAll(regex, "?");

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(sql);
            // idx ends one past the last marker, so the binding loop covers positions 1 to idx-1;
            // with no markers idx stays 1 and nothing is bound.
            int idx = 1;
            while (m.find()) {
                String paramName = CommonUtil.trim(m.group(1));
                paramIndexAndNameMap.put(idx, paramName);
                ++idx;
            }

            ps = conn.prepareStatement(newSql);
            // 参数集合为null时按空集合处理
            Map<String, Object> params = paramsByName;
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            // Binding covers every placeholder position, each taking the value of the name found
            // there. For "a = :x and b = :x" there are two placeholders and both take the value
            // of x.
            for (int i = 1; i < idx; ++i) {
                String paramName = paramIndexAndNameMap.get(i);
                Object paramVal = params.get(paramName);

                if (paramVal == null) {
                    ps.setNull(i, java.sql.Types.CHAR);
                    LogUtil.getLogger().myDebug("第" + i + "个参数值(" + paramName + ")为null.");
                    continue;
                }

                if (paramVal instanceof String) {
                    ps.setString(i, (String) paramVal);
                } else if (paramVal instanceof Double) {
                    ps.setDouble(i, (Double) paramVal);
                } else if (paramVal instanceof Integer) {
                    ps.setInt(i, (Integer) paramVal);
                } else if (paramVal instanceof Long) {
                    ps.setLong(i, (Long) paramVal);
                } else if (paramVal instanceof Date) {
                    // A Date keeps its milliseconds because the Timestamp is built from getTime.
                    ps.setTimestamp(i, new Timestamp(((Date) paramVal).getTime()));
                } else {
                    throw new RuntimeException("尚未支持的类型:" + paramVal.getClass().getName());
                }
            }

            // Returns the row count reported by the driver.
            int updateCount = ps.executeUpdate();
            ps.close();
            return updateCount;
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.getLogger().error("SQL语句执行出错, SQL:" + sql);

            // Before rethrowing, the error log lists every supplied parameter on its own line, or
            // none when the map was null.
            Map<String, Object> params = paramsByName;
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            Set<String> paramNames = params.keySet();
            for (String paramName : paramNames) {
                Object paramVal = params.get(paramName);
                LogUtil.getLogger().error(" " + paramName + ":" + paramVal);
            }
            // 捕获SQLException，并抛出 RunTimeException
            throw new RuntimeException(e);
        } finally {
            // Only the statement needs releasing, so null is passed for the result set.
            close(null, ps);
        }
    }

    /**
     * 获取用于Log的SQL语句 其中paramsByName的Key已经去掉:, 仅为字母与数字的组合
     *
     * @param sql
     * @param paramsByName
     * @return
     */
    private static String getSQLForLogMsg(String sql, Map<String, Object> paramsByName) {
        // Inlines values into the SQL text for display: null is written as null, Integer and
        // Double are written bare, and anything else is quoted, so :id with 5 becomes 5 and :name
        // with abc becomes 'abc'. Replacement goes by each map key, not by the markers found in
        // the SQL.
        String newSql = sql;

        Set<String> params = paramsByName.keySet();
        for (String paramName : params) {
            Object val = paramsByName.get(paramName);
            String valStr = "";
            if (val == null) {
                valStr = "null";
            } else if ((val instanceof Integer) || (val instanceof Double)) {
                valStr = val.toString();
            } else {
                valStr = "'" + val.toString() + "'";
            }
            // 替换前去掉参数名首尾空格
            newSql = newSql.replaceAll(":" + CommonUtil.trim(paramName), valStr);
        }

        return newSql;
    }

    /**
     * 批量执行同一SQL语句, 每个Map对应一组参数值
     *
     * @param sql
     * @param paramMaps
     * @param hibTemplate
     * @return
     */
    public static int[] batchUpdate(final String sql, final List<Map<String, Object>> paramMaps,
            HibernateTemplate hibTemplate) {
        // Both arguments are required, and a null list or template throws instead of returning.
        if (paramMaps == null) {
            throw new RuntimeException("paramMaps is null");
        }

        if (hibTemplate == null) {
            throw new RuntimeException("hibTemplate is null");
        }

        int[] updateCounts = (int[]) hibTemplate.executeWithNativeSession(new HibernateCallback() {
            public int[] doInHibernate(Session session) {
                int[] returnVals = (int[]) session.doReturningWork(new ReturningWork() {
                    public int[] execute(Connection connection) throws SQLException {
                        return SQLUtil.batchUpdate(sql, paramMaps, connection);
                    }
                });
                return returnVals;
            }
        });

        return updateCounts;
    }

    /**
     * @param sql
     * @param paramMaps:每个Map表示对应的记录的参数值
     * @param conn
     * @return
     */
    private static int[] batchUpdate(String sql, List<Map<String, Object>> paramMaps, Connection conn) {
        // Every map shares one prepared statement and fills every position before it is added as a
        // batch entry; a single executeBatch then sends them all and returns one count per map in
        // list order. Each map in the list must be non-null.
        if (paramMaps == null) {
            throw new RuntimeException("paramMaps is null");
        }

        if (conn == null) {
            throw new RuntimeException("conn is null");
        }

        long startTime = System.currentTimeMillis();
        PreparedStatement ps = null;
        try {
            Map<Integer, String> paramIndexAndNameMap = new HashMap<Integer, String>();

            String regex = ":(\\w+)\\b";
            String newSql = sql.replaceAll(regex, "?");

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(sql);
            int idx = 1;
            while (m.find()) {
                String paramName = CommonUtil.trim(m.group(1));
                paramIndexAndNameMap.put(idx, paramName);
                ++idx;
            }

            ps = conn.prepareStatement(newSql);

            for (Map<String, Object> paramsByName : paramMaps) {
                // Every placeholder is bound from the map by the name found at its position, as in
                // execUpdate. Here a Date is bound as a Timestamp built from a pattern with no
                // fraction of a second, so milliseconds are dropped.
                for (int i = 1; i < idx; ++i) {
                    String paramName = paramIndexAndNameMap.get(i);
                    Object paramVal = paramsByName.get(paramName);
                    // A missing name or null value binds SQL NULL, as in execUpdate.
                    if (paramVal == null) {
                        ps.setNull(i, java.sql.Types.CHAR);
                    } else if (paramVal instanceof String) {
                        ps.setString(i, (String) paramVal);
                    } else if (paramVal instanceof Integer) {
                        ps.setInt(i, (Integer) paramVal);
                    } else if (paramVal instanceof Double) {
                        ps.setDouble(i, (Double) paramVal);
                    } else if (paramVal instanceof Long) {
                        ps.setLong(i, (Long) paramVal);
                    } else if (paramVal instanceof Date) {
                        // 时间类型以Timestamp方式设置
                        ps.setTimestamp(i, Timestamp.valueOf(CommonUtil.format((Date) paramVal,
                                "yyyy-MM-dd HH:mm:ss")));
                    } else if (paramVal instanceof Boolean) {
                        // 处理boolean类型
                        Boolean boolVal = (Boolean) paramVal;
                        // A Boolean is stored as the text T or F, not as a SQL boolean, and only
                        // batchUpdate accepts this type.
                        if (boolVal == true) {
                            ps.setString(i, "T");
                        } else {
                            ps.setString(i, "F");
                        }
                    } else {
                        throw new RuntimeException("尚未支持的类型:" + paramVal.getClass().getName());
                    }
                }
                // addBatch captures this map's values, and the next map then overwrites the same
                // positions.
                ps.addBatch();
            }

            int[] updateCounts = ps.executeBatch();
            ps.close();
            // Timing is logged only when there are more than 1000 parameter maps, which keeps
            // small batches out of the debug log.
            int SIZE = 1000;
            if (paramMaps.size() > SIZE) {
                String logMsg = "SQL批量执行耗时:" + (System.currentTimeMillis() - startTime) + ", 执行语句数量:"
                        + paramMaps.size();
                LogUtil.getLogger().myDebug(logMsg);
            }
            return updateCounts;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            close(null, ps);
        }
    }

    /**
     * 检查指定的表是否存在
     *
     * @param tableName
     * @param hibTemplate
     * @return
     */
    public static boolean tableExists(final String tableName, HibernateTemplate hibTemplate) {
        // A name that is blank after trimming answers false without touching the database.
        if (CommonUtil.trim(tableName).length() == 0) {
            return false;
        }

        if (hibTemplate == null) {
            LogUtil.getLogger().error("hibTemplate is null.");
            return false;
        }

        boolean exists = (Boolean) hibTemplate.executeWithNativeSession(new HibernateCallback() {
            public Boolean doInHibernate(Session session) {
                boolean tableExists = false;
                try {
                    // The where 1 <> 1 filter matches no rows, so the query returns no data yet
                    // still fails when the table is missing; any Error or Exception, whatever its
                    // cause, is read as not existing. tableName is put into the SQL as given.
                    String sql = "select * from " + tableName + " where 1 <> 1";
                    session.createSQLQuery(sql).list();
                    tableExists = true;
                } catch (Error e) {
                    tableExists = false;
                } catch (Exception e) {
                    tableExists = false;
                }

                return tableExists;
            }
        });

        return exists;
    }

    /**
     * 删除指定的表.
     *
     * @param tableName
     * @param hibTemplate
     * @return
     */
    public static boolean dropTable(final String tableName, HibernateTemplate hibTemplate) {
        if (CommonUtil.trim(tableName).length() == 0) {
            return false;
        }

        if (hibTemplate == null) {
            LogUtil.getLogger().error("hibTemplate is null.");
            return false;
        }

        boolean exists = (Boolean) hibTemplate.executeWithNativeSession(new HibernateCallback() {
            public Boolean doInHibernate(Session session) {
                boolean tableExists = false;
                try {
                    String sql = "drop table " + tableName;
                    // Returns true only if the drop statement ran without throwing, so the flag
                    // named tableExists here means the drop succeeded; any failure, a missing
                    // table included, gives false.
                    session.createSQLQuery(sql).executeUpdate();
                    tableExists = true;
                } catch (Error e) {
                    tableExists = false;
                } catch (Exception e) {
                    tableExists = false;
                }

                return tableExists;
            }
        });

        return exists;
    }

    private static Map<String, String> dbNameMap = new HashMap<String, String>();

    /**
     * 应用数据库名称
     *
     * @return
     */
    public static String getDbAppName() {
        String sessionFactoryId = "&mainSessionFactory";
        return getDbName(sessionFactoryId);
    }

    /**
     * 指定年份的数据库名称
     *
     * @param budgetYear
     * @return
     */
    public static String getDbYearName(int budgetYear) {
        // The year is appended after an underscore, so a budgetYear of 7 gives the id
        // &yearSessionFactory_7.
        String sessionFactoryId = "&yearSessionFactory" + "_" + budgetYear;
        return getDbName(sessionFactoryId);
    }

    /**
     * 系统数据库名称
     *
     * @return
     */
    public static String getDbSysName() {
        String sessionFactoryId = "&sysSessionFactory";
        return getDbName(sessionFactoryId);
    }

    /**
     * 数据仓库数据库名称
     *
     * @return
     */
    public static String getDbDwName() {
        String sessionFactoryId = "&dwSessionFactory";
        return getDbName(sessionFactoryId);
    }

    /**
     * 尚未实现, 调用时总是抛出异常
     *
     * @param sessionFactoryId
     * @return
     */
    private static String getDbName(String sessionFactoryId) {
        throw new RuntimeException("尚未实现");
    }
}
