package com.caltetor.prj.eip_service.log.util;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * Implements every logging method as a no-op.
 */
class MockLogService implements ILogService {
	/**
	 * This is the category when none is given. The factory overwrites it for named requests.
	 */
	private String logCategory = "eip";
	public String getLogCategory() {return logCategory;}
	public void setLogCategory(String paramVal) {logCategory = paramVal;}
	@Override
	public void error(final Object message) {
		// intentional empty function
	}
	@Override
	public void error(final Object message ,final Throwable t) {
		// intentional empty function
	}
	@Override
	public void error(final Object message ,final UserProfile userProfile ,final Object relatedEntity) {
		// intentional empty function
	}
	/**
	 * The rtWarn and rtInfo overloads and the user-taking warn, info and debug overloads below are
	 * not part of ILogService. They can be reached only through this package-private type.
	 */
	public void rtWarn(final Object message) {
		// intentional empty function
	}
	public void rtWarn(final Object message ,final Throwable t) {
		// intentional empty function
	}
	public void rtWarn(final Object message ,final UserProfile userProfile ,final Object relatedEntity) {
		// intentional empty function
	}
	public void rtWarn(final Object message ,final UserProfile userProfile) {
		// intentional empty function
	}
	public void rtInfo(final Object message) {
		// intentional empty function
	}
	public void rtInfo(final Object message ,final Throwable t) {
		// intentional empty function
	}
	public void rtInfo(final Object message ,final UserProfile userProfile ,final Object relatedEntity) {
		// intentional empty function
	}
	public void rtInfo(final Object message ,final UserProfile userProfile) {
		// intentional empty function
	}
	@Override
	public void myDebug(final Object message) {
		// intentional empty function
	}
	@Override
	public void myDebug(final Object message ,final Throwable t) {
		// intentional empty function
	}
	@Override
	public void exprDebug(final Object message) {
		// intentional empty function
	}
	@Override
	public void exprDebug(final Object message ,final Throwable t) {
		// intentional empty function
	}
	@Override
	public void warn(final Object message) {
		// intentional empty function
	}
	@Override
	public void warn(final Object message ,final Throwable t) {
		// intentional empty function
	}
	@Override
	public void info(final Object message) {
		// intentional empty function
	}
	@Override
	public void info(final Object message ,final Throwable t) {
		// intentional empty function
	}
	public void info(java.lang.String schematicLog ,IOper operEntity ,UserProfile authUser) {
		// intentional empty function
	}
	public void info(java.lang.String schematicLog ,IOper operEntity ,UserProfile authUser ,IBusiEntity busiEntity) {
		// intentional empty function
	}
	@Override
	public void debug(final Object message) {
		// intentional empty function
	}
	@Override
	public void debug(final Object message ,final Throwable t) {
		// intentional empty function
	}
	@Override
	public void error(Object logPrefix ,Object message ,UserProfile userProfile ,Object relatedEntity) {
		// intentional empty function
	}
	@Override
	public void error(Object message ,UserProfile userProfile) {
		// intentional empty function
	}
	public void rtWarn(Object logPrefix ,Object message ,UserProfile userProfile ,Object relatedEntity) {
		// intentional empty function
	}
	public void rtInfo(Object logPrefix ,Object message ,UserProfile userProfile ,Object relatedEntity) {
		// intentional empty function
	}
	public void warn(Object message ,UserProfile userProfile) {
		// intentional empty function
	}
	public void warn(Object message ,UserProfile userProfile ,Object relatedEntity) {
		// intentional empty function
	}
	public void info(Object message ,UserProfile userProfile) {
		// intentional empty function
	}
	public void info(Object message ,UserProfile userProfile ,Object relatedEntity) {
		// intentional empty function
	}
	public void debug(Object message ,UserProfile userProfile) {
		// intentional empty function
	}
	public void debug(Object message ,UserProfile userProfile ,Object relatedEntity) {
		// intentional empty function
	}
	/**
	 * Both levels report off, so callers that guard message building with these checks skip it
	 * entirely.
	 */
	@Override
	public boolean isDebugEnabled() {
		return false;
	}
	@Override
	public boolean isInfoEnabled() {
		return false;
	}
	/**
	 * These IBusiEntity overloads are chosen over the Object ones only when called on this type
	 * with an IBusiEntity argument. Both kinds do nothing.
	 */
	public void info(UserProfile authUser ,java.lang.String oper ,java.lang.String section ,IBusiEntity busiData ,java.lang.String message) {
	}
	public void warn(UserProfile authUser ,java.lang.String oper ,java.lang.String section ,IBusiEntity busiData ,java.lang.String message) {
	}
	public void error(UserProfile authUser ,java.lang.String oper ,java.lang.String section ,IBusiEntity busiData ,java.lang.String message) {
	}
	@Override
	public void info(UserProfile authUser ,java.lang.String oper ,java.lang.String section ,Object busiData ,java.lang.String message) {}
	@Override
	public void warn(UserProfile authUser ,java.lang.String oper ,java.lang.String section ,Object busiData ,java.lang.String message) {}
	@Override
	public void error(UserProfile authUser ,java.lang.String oper ,java.lang.String section ,Object busiData ,java.lang.String message) {}
}
