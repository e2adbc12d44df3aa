/*
 * No-op implementation of the entity service: every method returns null or false. A caller relying
 * on it gets no retriever, finds no properties, and receives no values or URLs.
 */
package com.caltetor.prj.eip.busi_entity.service;

import com.caltetor.prj.eip_service.module.entity.IDomainObject;

public class MockBusiEntityService implements IBusiEntityService{
	/**
	 * These four-argument overloads are not part of the interface and also return null.
	 */
	public Object getPropValue(int budgetYear, Class<?> entityClass, Object entityId, String propName) {
		return null;
	}
	
	
	@Override
	public boolean propExists(String entityName, String propName) {
		return false;
	}
	
	@Override
	public Object getPropValue(Object entityObj, String propertyName) {
		return null;
	}
	public Object getPropValue(int budgetYear, String entityClassName, Object entityId, String propName) {
		return null;
	}


	@Override
	public IPropRetriever getPropRetriever(int year, String entityClassName, Object entityId) {
		return null;
	}


	@Override
	public String getViewerUrl(int budgetYear, IDomainObject domainObject, Object busiEntityId) {
		return null;
	}


	@Override
	public String getViewerUrl(int budgetYear, Class<?> busiEntityClass, Object busiEntityId) {
		return null;
	}


	@Override
	public String getViewerUrl(int budgetYear, String busiEntityClassName, Object busiEntityId) {
		return null;
	}
}
