/*
 * Value object that names one business entity row: the entity name, its key property names and the
 * matching key values, each packed as a comma-separated string. The constructor fills them and
 * setters can change them.
 */
package com.caltetor.prj.trigger.entity;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;

import java.io.Serializable;

/**
 * 触发事件的业务对象 -> 实体类
 * 
 */
public class TriggerBusi implements IBusiEntity,Serializable{

	private static final long serialVersionUID = 1L;
	
	private String entityName;	//业务对应的实体名称
	/**
	 * Stored exactly as given and never split or checked here, so keeping keyProps and keyValues
	 * in matching order and count is up to the caller; "a,b" with "1,2" would mean a=1 and b=2.
	 */
	private String keyProps;	//实体主键属性(以英文逗号分割)
	private String keyValues;	//实体主键属性值(以英文逗号分割)
	
	public TriggerBusi(String entityName,String keyProps,String keyValues){
		this.entityName = entityName;
		this.keyProps = keyProps;
		this.keyValues = keyValues;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setKeyProps(String keyProps) {
		this.keyProps = keyProps;
	}

	public void setKeyValues(String keyValues) {
		this.keyValues = keyValues;
	}
	
	/**
	 * 获取业务对应的实体名称
	 * @return
	 */
	public String getEntityName(){
		return this.entityName;
	}
	
	/**
	 * 获取实体主键属性(以英文逗号分割)
	 * @return
	 */
	public String getKeyProps(){
		return this.keyProps;
	}
	
	/**
	 * 获取实体主键属性值(以英文逗号分割)
	 * @return
	 */
	public String getKeyValues(){
		return this.keyValues;
	}
}
