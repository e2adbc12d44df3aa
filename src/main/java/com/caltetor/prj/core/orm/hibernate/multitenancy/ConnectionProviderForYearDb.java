/*
 * Year-database provider. It borrows connections from the dataSource_year bean and routes each
 * thread to the database for its year, named tenantId_year. The year is read from the thread-local
 * CurrentDbYearHolder when getConnection asks for the schema, so it must be set on that thread
 * before the connection is taken.
 */
package com.caltetor.prj.core.orm.hibernate.multitenancy;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.sql.DataSource;

public class ConnectionProviderForYearDb extends AbstractConnectionProvider {

	public final static String DATASOURCE_YEAR = "dataSource_year";
	private static final long serialVersionUID = 1L;
	private DataSource dataSource = null;	    
	 @Override
	 public Connection getAnyConnection() throws SQLException {
        if(dataSource == null) {
            dataSource = (DataSource)SpringContextHolder.getBean(DATASOURCE_YEAR);
        }
        //获取数据库连接
        return dataSource.getConnection();
    }
    
	/**
	 * 从CurrentDbYearHolder获取当前对应的年库
	 */
    @Override
    protected String getSchema(String tenantId) {
    	Integer dbYear = CurrentDbYearHolder.getCurrentDbYear();
      	// When the holder is unset, the calendar year at call time is used. Tenant t1 with year Y
      	// gives t1_Y, and an empty tenant gives the bare year digits.
      	if (null == dbYear) {
      		// 如果当前未设置年度,取当前年
    		dbYear = Calendar.getInstance().get(Calendar.YEAR);
    		LogUtil.getLogger().myDebug("未设置当前年库，取当前年度：" + dbYear);
    	}
    	String schema = CommonUtil.trim(tenantId);
    	if(schema.length() > 0) {
    		schema = schema + '_';
    	}
    	schema = schema + dbYear;
    	return schema;
    }
}
