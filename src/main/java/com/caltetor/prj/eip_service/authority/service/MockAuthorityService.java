/*
 * Implements IAuthorityService so that it denies everything: each canAccess overload returns false
 * and each getHqlFilter overload returns null. Besides the interface methods, it declares extra
 * overloads without @Override. These take string ids, a dbYear int, or one Object holding an
 * entity or its id, and they are reachable only through this class type.
 */
package com.caltetor.prj.eip_service.authority.service;

import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * MockAuthorityService
 *
 */
public class MockAuthorityService implements IAuthorityService {


	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper) {
		// Returns null, not an empty condition string, so callers building HQL from it need a null
		// check.
		return null;
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias) {
		return null;
	}

	@Override
	public boolean canAccess(UserProfile userProfile, IOper oper) {
		return false;
	}

	/**
	 * Extra overload in which a single Object carries either the entity or its id.
	 */
	public boolean canAccess(UserProfile userProfile, IOper oper, Object entityOrEntityId) {
		return false;
	}

	/**
	 * Same as the previous overload but scoped by an int dbYear. Still false.
	 */
	public boolean canAccess(int dbYear, UserProfile userProfile, IOper oper, Object entityOrEntityId) {
		return false;
	}

	@Override
	public boolean canAccess(UserProfile userProfile, IPageElement pageElement) {
		return false;
	}

	public boolean canAccess(int dbYear, UserProfile userProfile, IPageElement pageElement, Object entityOrEntityId) {
		return false;
	}

	/**
	 * Takes only an operation id, with no module id. Not part of the interface.
	 */
	public String getHqlFilter(UserProfile userProfile, String operId) {
		return null;
	}

	/**
	 * This overload and the next three take one string that may name either an operation or a page
	 * element.
	 */
	public boolean canAccess(UserProfile userProfile, String operOrPageElementId) {
		return false;
	}

	public boolean canAccess(UserProfile userProfile, String operOrPageElementId, Object entityOrEntityId) {
		return false;
	}

	public boolean canAccess(int dbYear, UserProfile userProfile, String operOrPageElementId, Object entityOrEntityId) {
		return false;
	}

	public boolean canAccess(UserProfile userProfile, IPageElement pageElement, Object entityOrEntityId) {
		return false;
	}

	@Override
	public boolean canAccess(UserProfile userProfile, IOper oper, String entityId, Object entityObj) {
		return false;
	}

	/**
	 * Takes the module and operation as strings instead of an IOper.
	 */
	public boolean canAccess(UserProfile userProfile, String moduleId, String oper, String entityId, Object entityObj) {
		return false;
	}

	@Override
	public boolean canAccess(UserProfile userProfile, IPageElement pageElement, String entityId, Object entityObj) {
		return false;
	}

	public boolean canAccess(UserProfile userProfile, String operOrPageElementId, String entityId, Object entityObj) {
		return false;
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, String moduleId, String operId) {
		return null;
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, String moduleId, String operId, String entityAlias) {
		return null;
	}

}
