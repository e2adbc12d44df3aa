package com.caltetor.prj.core.orm.hibernate.multitenancy;

import com.caltetor.prj.eip_service.EIPService;

import org.hibernate.context.spi.CurrentTenantIdentifierResolver;

/**
 * Resolves the current tenant identifier from the schema prefix of the context service.
 * 
 */
public class TenantIdResolver implements CurrentTenantIdentifierResolver {
    
    /**
     * Resolve current tenant identifier
     * 
     * @return The current tenant identifier
     */
    @Override
    public String resolveCurrentTenantIdentifier() {
    	// This prefix becomes the tenant id that each connection provider turns into a schema
    	// name, for example "t1" into "t1_sys".
        return EIPService.getContextService().getSchemaPrefix();
    }

    
    /**
     * Validate the current tenant identifier.
     * 
     * @return If {@code true} tenant validation is done ...
     */
    @Override
    public boolean validateExistingCurrentSessions() {
        // true makes Hibernate check that an existing current session's tenant matches the
        // resolved tenant.
        return true;
    }
}
