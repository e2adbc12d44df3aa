/*
 * Per-entity property reader: init binds a year and id and returns the retriever to query.
 */
package com.caltetor.prj.eip.busi_entity.service;

public interface IPropRetriever {
	String getId();
	
	IPropRetriever init(int year, Object entityId);
	
	Object getPropValue(String propName);
	
	boolean propExists(String propName);
}
