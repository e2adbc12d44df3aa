/*
 * Records which schema each JDBC connection was last switched to, and issues the switch statement
 * only when the requested schema differs. connectionSchemas maps a connection's hashCode to its
 * schema. knownConnections weakly holds the connection objects themselves, so a lookup answers
 * only for a connection that was actually recorded. forceSchema reads the cache, runs the
 * product's switch statement, then writes the cache back.
 */
package com.caltetor.prj.core.orm.hibernate.multitenancy;

import com.caltetor.prj.core.spring.log.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.HibernateException;

/**
 * 使用Raw JDBC 做schema/dbName多租戶路由及分區
 */
public final class ConnectionSchemaManager {

    private ConnectionSchemaManager(){
    }
    
    /**
     * Keyed by connection.hashCode(); entries leave only through the whole-map clear in
     * getCurrSchema, not when a connection closes.
     */
    private static Map<Integer,String> connectionSchemas = new ConcurrentHashMap<Integer,String>();
    
    /**
     * Connection objects whose schema has been recorded; entries vanish when a connection is collected.
     */
    private static final Map<Connection,Boolean> knownConnections = Collections.synchronizedMap(new WeakHashMap<Connection,Boolean>());
    
    public static String getCurrSchema(Connection connection) {
        if(null == connection) {
            LogUtil.getLogger().error("connection is null.");
            return null;
        }
        
        //如果超过2000,清空
        int MAX_POOL_SIZE = 2000;
        // Once the map holds more than 2000 entries, all of them are dropped, so the next
        // forceSchema on each connection reissues its switch statement once and records it again.
        if(connectionSchemas.size() > MAX_POOL_SIZE) {
            connectionSchemas.clear();
        }
        // A connection that setCurrSchema never saw returns null even if another object shares its
        // hashCode, which makes forceSchema issue the switch.
        if(!knownConnections.containsKey(connection)) {
            return null;
        }
        return connectionSchemas.get(connection.hashCode());
    }
    
    public static void setCurrSchema(Connection connection, String schema) {
        if(null == connection) {
            LogUtil.getLogger().error("connection is null.");
            return;
        }
        knownConnections.put(connection, Boolean.TRUE);
        connectionSchemas.put(connection.hashCode(), schema);
    }
	
    /**
     * <pre>
     * MySQL         USE ?
     * Microsoft SQL Server / SQLServer USE ?
     * Oracle        alter session set current_schema= ? 
     * </pre> 
     */
    private static String getAlterStatement(Connection connection) {
        if(null == connection) {
            LogUtil.getLogger().error("connection is null");
            return null;
        }
        String productName;
        try {
            
            productName = connection.getMetaData().getDatabaseProductName();
            // The driver's product name is compared case-insensitively; both spellings of SQL
            // Server get USE.
            if("MySQL".equalsIgnoreCase(productName)) {
                return "USE";
            } else if("Microsoft SQL Server".equalsIgnoreCase(productName)){
                return "USE";
            } else if("SQLServer".equalsIgnoreCase(productName)){
                return "USE";
            } else if("Oracle".equalsIgnoreCase(productName)){
                return "alter session set current_schema=";
            } else {
                LogUtil.getLogger().error("unsupported DB type:" + productName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Unknown products and metadata failures both end here after logging, so they also get
        // USE.
        return "USE";
    }
    
    public static void forceSchema(Connection connection, String schema) {
        // A null schema is logged and ignored; a schema that is blank after trimming is ignored
        // without a log entry.
        if(null == schema) {
            LogUtil.getLogger().error("schema is null");
            return;
        }
        schema = schema.trim();
        if(schema.length() > 0) {
            
            String currSchema = getCurrSchema(connection);
            //下面的判断以减少跟数据库交互为目的. 而不是判断其它类型的schema
            if(!schema.equals(currSchema)) {
                try {
                    PreparedStatement preStatement = connection.prepareStatement(getAlterStatement(connection) + " " + schema);
                    try {
                        preStatement.execute();
                    } finally {
                        preStatement.close();
                    }
                    
                    // The new name is recorded only after the statement succeeds, so a failed
                    // switch never leaves it in the cache.
                    setCurrSchema(connection, schema);
                } catch (Throwable t) {
                    // An empty record cannot equal any non-empty trimmed schema, so the next call
                    // on this connection retries the switch.
                    setCurrSchema(connection, "");  //出现异常时,改为需每次检查
                    throw new HibernateException( "Could not alter JDBC connection to specified schema [" + schema + "]", t );
                }
            }
        }
    }
}
