/*
 * Carries one named value so it can travel inside a serializable container. The constructor does
 * all the work: a simple type is kept as the object itself in originalObj, while any other type is
 * first copied through EntityProxyHandler.duplicate, skipping the excluded properties, and then
 * stored as Java-serialized bytes. getParamObj returns the kept object when there is one,
 * otherwise it rebuilds the value from the bytes with SerializationUtil.unserialize. Name, class
 * and generic type are stored as given, for readers that need to interpret the value.
 */
package com.caltetor.prj.eip.rest;

import com.caltetor.prj.eip.rest.util.SerializationUtil;
import com.caltetor.prj.log4j.XLogger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Param implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A simple value that is not Serializable is only logged, so both storage fields stay null and
	 * getParamObj later returns null. A null copy also returns early with no bytes, while a
	 * non-serializable copy throws instead.
	 */
	public Param(String pName, Class pClass, Class gnrcType, Object pObj, String[] excludedProps) {
		paramName = pName;
		paramClass = pClass;
		genericType = gnrcType;
		if (EntityProxyHandler.isSimpleType(pClass)) {
			if (pObj instanceof Serializable) {
				setOriginalObj((Serializable) pObj);
			} else {
				XLogger.getLogger().error("class is simple type, but not serializable:" + pClass.getName());
			}
		} else {
			Object paramObj = duplicate(pClass, gnrcType, pObj, excludedProps);
			if( paramObj == null ) {
				return;
			}
			
			if( paramObj instanceof Serializable == false ) {
				throw new RuntimeException("not a Serializable instance:" + paramObj.getClass().getName());
			}
			
			byte[] bytes = SerializationUtil.serialize((Serializable) paramObj);
			setParamObjBytes(bytes);
		}
	}
	
	/**
	 * Chooses the copy strategy by exact class equality, so ArrayList passed as pClass skips the
	 * List branch and goes to the plain object duplicate. For the three container branches, gType
	 * supplies the element class.
	 */
	private Object duplicate(Class pClass, Class gType, Object pObj, String[] excludedProps) {
		if( pObj == null ) {
			XLogger.getLogger().error("pObj is null.");
			return null;
		}
		
		if( pClass.equals(List.class) ) {
			return EntityProxyHandler.duplicate((List) pObj, gType, excludedProps);
		}
		
		if( pClass.equals(Set.class) ) {
			return EntityProxyHandler.duplicate((Set) pObj, gType, excludedProps);
		}
		
		if( pClass.equals(Map.class) ) {
			return EntityProxyHandler.duplicate((Map) pObj, gType, excludedProps);
		}
		
		if( EntityProxyHandler.isSimpleType(pClass) ) {
			return pObj.toString();
		}
		
		return EntityProxyHandler.duplicate(pObj, pClass, excludedProps);
		
	}

	private String paramName;
	
	public String getParamName() {
		return paramName;
	}
	public void setParamName(String paramVal) {
		paramName = paramVal;
	}

	private Class<?> paramClass;
	
	public Class<?> getParamClass() {
		return paramClass;
	}
	public void setParamClass(Class<?> paramVal) {
		paramClass = paramVal;
	}
	
	private Class<?> genericType;
	
	public Class<?> getGenericType() {
		return genericType;
	}
	public void setGenericType(Class<?> paramVal) {
		genericType = paramVal;
	}

	/**
	 * Set only on the simple-type path, and checked first by getParamObj, so it takes precedence
	 * over paramObjBytes.
	 */
	private Serializable originalObj = null;

	private Serializable getOriginalObj() { return originalObj; }

	private void setOriginalObj(Serializable paramVal) {
		originalObj = paramVal;
	}
	
	private byte[] paramObjBytes;
	public byte[] getParamObjBytes() {
		return paramObjBytes;
	}
	public void setParamObjBytes(byte[] paramVal) {
		paramObjBytes = paramVal;
	}

	/**
	 * Falls back to deserializing paramObjBytes, and returns null with a log entry when neither
	 * form was stored.
	 */
	public Object getParamObj() {
		if( getOriginalObj() != null ) {
			return getOriginalObj();
		}
		if( getParamObjBytes() == null ) {
			XLogger.getLogger().error("getParamObjBytes() returns null.");
			return null;
		}
		return SerializationUtil.unserialize(getParamObjBytes());
	}

}
