/*
 * Holds the key/value settings read from /DBService.properties on the classpath and serves them by
 * key. The static initializer loads them once when the class is first used. After that,
 * getProperties returns the cached set and reloads only if none is held. get trims the stored
 * value and treats USER_FILE_PATH as a special key.
 */
package com.caltetor.prj.db_service;

import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DBServiceProperties {

    public static final String PROPERTIES_FILE = "/DBService.properties";

    private DBServiceProperties() {
    }

    /**
     * Null only before the first load; loadProperties sets it to a new Properties before reading,
     * so a missing or unreadable file still leaves an empty set in place.
     */
    private static Properties serviceProperties = null;

    /** 数据库类型 */
    public static final String PROP_USER_DBMS = "USER_DBMS";

    /** 数据库驱动程序名称 */
    public static final String PROP_DB_DRIVER_NAME = "USER_DB_DRIVER";

    /** 用户的数据库实例名 */
    public static final String PROP_USER_DBNAME = "USER_DBNAME";

    /** 用户名 */
    public static final String PROP_USER_NAME = "USER_NAME";

    /** 用户的数据库实例的密码 */
    public static final String PROP_PASSWORD = "PASSWORD";

    /** 数据库服务器的IP地址 */
    public static final String PROP_IP = "IP";

    /** 路径 */
    public static final String PROP_USER_FILE_PATH = "USER_FILE_PATH";

    /** 用户服务ID(文件服务ID) */
    public static final String PRODUCT_USER_ID = "USER_ID";
    
    /** 字符串文件名称 */
    public static final String STRING_FILE_NAME = "STRING_FILE_NAME";

    /** 数据库地址 */
    public static final String PROP_DB_URL = "DB_URL";

    static {
        loadProperties();
    }

    private static void loadProperties() {
        // Makes a repeat call a no-op once a set is held; reloadProperties clears the field first
        // to force a new read.
        if( serviceProperties != null )
            return;
        InputStream in = null;
        try {
            in = DBServiceProperties.class.getResourceAsStream( PROPERTIES_FILE );
            // Created before the stream check, so callers get an empty set instead of null when
            // the file is absent; a read that fails partway keeps whatever keys were already
            // loaded.
            serviceProperties = new Properties();
            if( in == null )
                XLogger.getLogger().error( "DBService.properties not found." );
            else
                serviceProperties.load( in );
        }
        catch( FileNotFoundException fnfe ) {
            XLogger.getLogger().error(fnfe.getMessage());
        }
        catch( IOException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        finally {
            try {
                if( in != null )
                    in.close();
            }
            catch( IOException e ) {
                XLogger.getLogger().error(e.getMessage());
            }
        }
        // Printed after every attempt, including one where the file was not found.
        System.out.println( "load DBService.properties." );
    }

    public static Properties getProperties() {
        if( serviceProperties != null )
            return serviceProperties;
        reloadProperties();
        return serviceProperties;
    }

    private static void reloadProperties() {
        serviceProperties = null;
        loadProperties();
    }

    /**
     * The key is matched without regard to case, so "user_file_path" also takes this branch. The
     * install path comes first, but getInstallPath always returns an empty string here, so the
     * value from the properties file is used.
     */
    public static String get( String key ) {
        if( CommonUtil.trim( key ).equalsIgnoreCase( PROP_USER_FILE_PATH ) ) {
            String result = getInstallPath();
            if( result.length() > 0 ) {
                return result;
            }
        }
        return CommonUtil.trim( (String) getProperties().get( key ) );
    }

    private static String getInstallPath() {
        return "";
    }

}
