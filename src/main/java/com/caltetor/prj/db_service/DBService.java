/*
 * Static entry point for year-database access: it hands out Hibernate sessions (per year, default,
 * system and log) through HibernateUtil, and sends every year-database lookup and permission
 * question to the YearDatabaseImpl bean. The class keeps no state of its own; the bean is fetched
 * from the Spring context on each call, so the context must be up before any year-database method
 * here is used.
 */
package com.caltetor.prj.db_service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.hibernate.HibernateUtil;
import com.caltetor.util.CodeTable;

import org.hibernate.Session;

public class DBService {

    /**
     * Looked up on every call rather than cached, so each call gets whatever bean the Spring
     * context holds at that moment.
     */
    private static YearDatabaseImpl getYearDatabaseImpl() {
        return SpringContextHolder.getBean(YearDatabaseImpl.class);
    }

    private static final String SESS_FACTORY_PREFIX = "yearSessionFactory_";

    private DBService() {
    }

    /**
     * The year picks the session factory by name, e.g. year 2015 gives "yearSessionFactory_2015",
     * so a factory with that exact name must be registered.
     */
    public static Session getSession( int year ) {
        String sessionFactory = SESS_FACTORY_PREFIX + year;
        return HibernateUtil.getCurrentSession( sessionFactory );
    }

    public static Session getSession() {
        return HibernateUtil.getCurrentSession();
    }

    public static Session getSysSession() {
        return HibernateUtil.getCurrentSysSession();
    }

    public static Session getLogSession() {
        return HibernateUtil.getCurrentLogSession();
    }

    public static YearDatabase getYearDatabase( int year ) {
    	return getYearDatabaseImpl().getYearDatabase( year );
    }

    public static CodeTable getYearDatabaseCodeTable() {
        return getYearDatabaseImpl().getActiveYearDatabaseCodeTableFromBuffer();
    }

    public static CodeTable getAllYearDatabaseCodeTable() {
        return getYearDatabaseImpl().getCodeTableFromBuffer();
    }

    /**
     * Same answer as yearDatabaseExists; both names lead to one check.
     */
    public static boolean isExistsYearDatabase( int year ) {
        return yearDatabaseExists( year );
    }

    /**
     * 判断指定的年度库是否存在
     *
     * @param year
     *            年度
     * @return true-存在；false-不存在
     */
    public static boolean yearDatabaseExists( int year ) {
        return getYearDatabaseImpl().yearDatabaseExists( year );
    }

    public static boolean canOperExec( UserProfile user, int year ) {
        return getYearDatabaseImpl().canOperExec( user, year );
    }

    public static boolean canOperateYearDatabase( UserProfile user, int year ) {
        return getYearDatabaseImpl().canOperateYearDatabase( user, year );
    }

}
