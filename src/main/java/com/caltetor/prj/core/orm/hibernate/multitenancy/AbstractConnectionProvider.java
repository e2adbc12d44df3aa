/*
 * Base Hibernate multi-tenant connection provider that routes each tenant to its own schema or
 * database on a shared pool. Subclasses supply the raw connection and map a tenant id to a schema
 * name. getConnection then switches the connection to that schema through ConnectionSchemaManager,
 * which skips the switch when it has already recorded that schema for the connection.
 */
package com.caltetor.prj.core.orm.hibernate.multitenancy;

import com.caltetor.prj.core.spring.log.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.engine.jdbc.connections.spi.MultiTenantConnectionProvider;
import org.hibernate.service.spi.Stoppable;

/**
 * 使用Raw JDBC 做schema/dbName多租戶路由及分區
 * 例如: ${tenantId}_dw, ${tenantId}_sys etc.
 */
public abstract class AbstractConnectionProvider implements MultiTenantConnectionProvider, Stoppable {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Supplies the raw connection that getConnection then switches to the tenant's schema.
	 */
	public abstract Connection getAnyConnection() throws SQLException;
	
	@Override
	public void releaseAnyConnection(Connection connection) throws SQLException {
		if(connection != null) {
			connection.close();
		}
	}

	protected String getCurrSchema(Connection connection) {
        return ConnectionSchemaManager.getCurrSchema(connection);
    }

    protected void setCurrSchema(Connection connection, String schema) {
        ConnectionSchemaManager.setCurrSchema(connection, schema);
    }
	
	protected abstract String getSchema(String tenantIdentifier);
	
	@Override
	public Connection getConnection(String tenantIdentifier) throws SQLException {
        //获取数据库连接
        final Connection connection = getAnyConnection();
        
        if(null == connection) {
            String errorMsg = "failed to get any connections, tenantIdentifier:" + tenantIdentifier;
            LogUtil.getLogger().error(errorMsg);
            // A null connection is logged and handed back as null rather than thrown as an
            // exception.
            return connection;
        }
        String schema = getSchema(tenantIdentifier);
        // An empty schema name leaves the connection on whatever schema it is already using.
        if (schema.length() > 0) {
            ConnectionSchemaManager.forceSchema(connection, schema);
        }
        return connection;
	}

    @Override
	public void releaseConnection(String tenantIdentifier, Connection connection) throws SQLException {
        if (connection != null) {
            connection.close();
        }
	}

	@Override
	public boolean supportsAggressiveRelease() {
		// Lets Hibernate release connections after each statement; each reacquisition goes through
		// getConnection again, and the schema cache keeps repeated switches to the same schema
		// cheap.
		return true;
	}

	@Override
	public boolean isUnwrappableAs(@SuppressWarnings("rawtypes") Class unwrapType) {
		// True when unwrapType is this class or one of its supertypes, such as
		// MultiTenantConnectionProvider.class; unwrap returns null in every other case.
		return unwrapType.isAssignableFrom(getClass());
	}

	@Override
	public <T> T unwrap(Class<T> unwrapType) {
		if (isUnwrappableAs(unwrapType)) {
			return unwrapType.cast(this);
		}
		return null;
	}
	/**
     * Stop the service.
     */
	@Override
    public void stop() {
        
    }
}
