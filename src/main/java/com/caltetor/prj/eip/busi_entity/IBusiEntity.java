/*
 * Contract for a business entity to report its name, business key properties and key values.
 */
package com.caltetor.prj.eip.busi_entity;

public interface IBusiEntity {
	/**
	 * 获取实体名称.
	 */
	String getEntityName();

	/**
	 * 获取实体对应的业务主键属性列表.
	 */
	String getKeyProps();

	/**
	 * 获取实体对应的业务主键属性值.
	 */
	String getKeyValues();
}
