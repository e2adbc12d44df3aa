/*
 * Builds the ordered list of resolvers for an operation. When the operation's domain object
 * supports record-level permission, the record resolver comes first. The function-level resolver
 * is always appended. Both come from the Spring context.
 */
package com.caltetor.prj.eip.auth_engine.resolver;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IOper;

import java.util.ArrayList;
import java.util.List;

public final class AuthResolverFactory {

	private AuthResolverFactory() {
		
	}
	
	public static List<AuthResolver> getAuthResolvers(IOper oper) {
		List<AuthResolver> resolvers = new ArrayList<AuthResolver>();
		// The domain object is found by the operation's name. When it is missing, this is logged
		// and the list holds only the function resolver.
		IDomainObject obj = EIPService.getModuleService().getDomainObject(oper.getDomainObjectName());
		
		if(obj==null){
			LogUtil.getRoleDebugLogService().debug("[\u6743\u9650\u5f15\u64ce]\u8be5\u6743\u9650\u9879"+oper.getDisplayName()+"\u6ca1\u6709\u914d\u7f6e\u7ba1\u7406\u7684\u4e1a\u52a1\u5bf9\u8c61");
		}
		if (obj != null
				&& obj.getSupportedRecordAuth()) {
			LogUtil.getRoleDebugLogService().debug("[\u6743\u9650\u5f15\u64ce]\u5f53\u524d\u4e1a\u52a1\u5bf9\u8c61"+obj.getDisplayName()+"\u652f\u6301\u8bb0\u5f55\u7ea7\u6743\u9650");
			AuthResolver recAuthResolver = SpringContextHolder.getBean(AuthResolverForRec.class);
			resolvers.add(recAuthResolver);
		}
		
		// 功能级权限
		AuthResolver funcAuthResolver = SpringContextHolder.getBean(AuthResolverForFunc.class);
		resolvers.add(funcAuthResolver);
		
		return resolvers;
	}
}
