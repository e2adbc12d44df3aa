/*
 * Entity service contract: creating a property retriever for a year, class name and id, checking
 * and reading a property by name on an entity object, and building detail-view URLs from a domain
 * object, a class or a class name.
 */
package com.caltetor.prj.eip.busi_entity.service;

import com.caltetor.prj.eip_service.module.entity.IDomainObject;

//与实体相关的服务
public interface IBusiEntityService {
	
	IPropRetriever getPropRetriever(int year, String entityClassName, Object entityId);
	
	boolean propExists(String entityName, String propName);
	
	
	/**
	 * 获取实体属性值.
	 * @param entityObj 实体对象
	 * @param propertyName 属性名称
	 * @return 属性值
	 */
	Object getPropValue(Object entityObj, String propertyName);
	
	/**
	 * 获取指定领域对象实体详情URL.
	 */
	String getViewerUrl(int budgetYear, IDomainObject domainObject, Object busiEntityId);
	
	/**
	 * 获取指定类型实体详情URL.
	 */
	String getViewerUrl(int budgetYear, Class<?> busiEntityClass, Object busiEntityId);
	
	/**
	 * 获取指定类型实体详情URL.
	 */
	String getViewerUrl(int budgetYear, String busiEntityClassName, Object busiEntityId);
}
