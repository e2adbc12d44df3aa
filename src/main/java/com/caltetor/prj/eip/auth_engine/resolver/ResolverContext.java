/*
 * Carries the inputs of one permission check as plain mutable fields with a getter and a setter
 * each. No method validates or copies, so resolvers read exactly what the engine set, including
 * null for any field left unset and 0 for checkLevel.
 */
package com.caltetor.prj.eip.auth_engine.resolver;

import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IOper;

import java.util.Map;

/**
 * 权限解析器上下文：权限引擎交给各解析器的检查参数。
 */
public class ResolverContext {

	/** 本次检查共用的缓冲区 */
	private Map<String, Object> buffer;

	/** 检查级别 */
	private int checkLevel;

	/** 业务实体对象 */
	private Object entity;

	/** 业务实体ID */
	private String entityId;

	/** 被检查的操作 */
	private IOper oper;

	/** 操作所属的业务对象（构造HQL过滤条件时） */
	private IDomainObject domainObject;

	/** HQL中主实体的别名 */
	private String masterEntityAlias;

	/**
	 * The buffer map is held by reference, so an entry a resolver writes into it is seen by the
	 * caller and by every other resolver given the same map.
	 */
	public Map<String, Object> getBuffer() {
		return buffer;
	}

	public void setBuffer(Map<String, Object> buffer) {
		this.buffer = buffer;
	}

	public int getCheckLevel() {
		return checkLevel;
	}

	public void setCheckLevel(int checkLevel) {
		this.checkLevel = checkLevel;
	}

	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public IOper getOper() {
		return oper;
	}

	public void setOper(IOper oper) {
		this.oper = oper;
	}

	public IDomainObject getDomainObject() {
		return domainObject;
	}

	public void setDomainObject(IDomainObject domainObject) {
		this.domainObject = domainObject;
	}

	public String getMasterEntityAlias() {
		return masterEntityAlias;
	}

	public void setMasterEntityAlias(String masterEntityAlias) {
		this.masterEntityAlias = masterEntityAlias;
	}
}
