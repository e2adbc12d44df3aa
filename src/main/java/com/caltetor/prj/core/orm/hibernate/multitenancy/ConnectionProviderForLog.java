/*
 * Log-schema provider. It borrows connections from the dataSource_log bean, which is looked up on
 * first use and then kept in a field, and names each tenant's schema tenantId_log.
 */
package com.caltetor.prj.core.orm.hibernate.multitenancy;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 使用Raw JDBC 做schema/dbName多租戶路由及分區
 */
public class ConnectionProviderForLog extends AbstractConnectionProvider{

		public final static String DATASOURCE = "dataSource_log";
		private static final long serialVersionUID = 1L;
		private DataSource dataSource = null;
	    
		 @Override
		 public Connection getAnyConnection() throws SQLException {
	        if(dataSource == null) {
	            dataSource = (DataSource)SpringContextHolder.getBean(DATASOURCE);
	        }
	        //获取数据库连接
	        return dataSource.getConnection();
	    }
	    
	    @Override
	    protected String getSchema(String tenantId) {
	    	String schema = CommonUtil.trim(tenantId);
	    	// After trimming, tenant t1 gives t1_log; an empty id gives plain log with no
	    	// separator and no log entry.
	    	if(schema.length() > 0) {
	    		schema = schema + '_';
	    	}
	    	schema = schema + "log";
	    	return schema;
	    }

}
