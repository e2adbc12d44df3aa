/*
 * Refuses every request: both check overloads return false without reading their arguments, and
 * each getHqlFilter overload returns null instead of a condition string.
 */
package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AuthEngineReject extends AbstractAuthEngine {
	@Override
	public boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		return false;
	}
	
	@Override
	public boolean check(int dbYear, IPageElement pageElement, AuthCheckType visible, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		return false;
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper) {
		// This is null, not a condition, unlike AuthEngineNormal, which answers bad input with its
		// never-true filter; so a caller cannot paste this result straight into a where clause.
		return null;
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, Map<String, Object> buffer) {
		return null;
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias) {
		return null;
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias, Map<String, Object> buffer) {
		return null;
	}

}
