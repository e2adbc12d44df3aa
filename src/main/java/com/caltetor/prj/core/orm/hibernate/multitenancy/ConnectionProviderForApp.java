/*
 * App-schema provider. It borrows connections from the dataSource_app bean and names each tenant's
 * schema tenantId_app.
 */
package com.caltetor.prj.core.orm.hibernate.multitenancy;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 使用Raw JDBC 做schema/dbName多租戶路由及分區
 */
public class ConnectionProviderForApp extends AbstractConnectionProvider{

		public final static String DATASOURCE = "dataSource_app";
		private static final long serialVersionUID = 1L;
		private DataSource dataSource = null;
	    
		 @Override
		 public Connection getAnyConnection() throws SQLException {
	        // The bean is fetched from the Spring context only while the field is null; later
	        // calls reuse the stored reference.
	        if(dataSource == null) {
	            dataSource = (DataSource)SpringContextHolder.getBean(DATASOURCE);
	        }
	        //获取数据库连接
	        return dataSource.getConnection();
	    }
	    
	    @Override
	    protected String getSchema(String tenantId) {
	    	String schema = CommonUtil.trim(tenantId);
	    	// After trimming, tenant t1 gives t1_app; an empty id is logged as an error and still
	    	// yields plain app.
	    	if(schema.length() > 0) {
	    		schema = schema + '_';
	    	} else {
	    		String errMsg = "tenantId is empty.";
	    		EIPService.getLogService().error(errMsg);
	    	}
	    	schema = schema + "app";
	    	return schema;
	    }

}
