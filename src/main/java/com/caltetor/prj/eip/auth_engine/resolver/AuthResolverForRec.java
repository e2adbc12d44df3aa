/*
 * Record-level resolver: check passes the user and the context's operation, entity id and entity
 * to RecAutorityService. constructHqlFilter returns null instead of a filter.
 */
package com.caltetor.prj.eip.auth_engine.resolver;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.auth_engine.service.RecAutorityService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import org.springframework.stereotype.Service;

/**
 * 记录级权限解析器<br>
 */
@Service
public class AuthResolverForRec extends AuthResolver {
	
    @Override
    public boolean check(UserProfile userProfile, ResolverContext context) {
        // The service is fetched from the Spring context on each call and not held in a field.
        RecAutorityService recAutorityService = SpringContextHolder.getBean(RecAutorityService.class);
        return recAutorityService.canAccess(userProfile, context.getOper(), context.getEntityId(), context.getEntity());
    }

    @Override
    public String constructHqlFilter(UserProfile userProfile, ResolverContext context) {
        return null;
    }


}
