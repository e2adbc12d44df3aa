/*
 * Grants every request: both check overloads return true without reading their arguments, and each
 * getHqlFilter overload returns a condition that is true for every row, so queries built with it
 * are not narrowed.
 */
package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AuthEnginePass extends AbstractAuthEngine {

	@Override
	public boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		return true;
	}
	
	@Override
	public boolean check(int dbYear, IPageElement pageElement, AuthCheckType visible, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		return true;
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper) {
		// Same text as AuthEngineNormal.FILTER_OF_NO_LIMIT; the user and operation are ignored, so
		// even null arguments give this result.
		return "1=1";
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, Map<String, Object> buffer) {
		return "1=1";
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias) {
		return "1=1";
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias, Map<String, Object> buffer) {
		return "1=1";
	}

}
