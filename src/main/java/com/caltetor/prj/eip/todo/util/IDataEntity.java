/*
 * Entity contract: one table's metadata plus column values as a name-keyed map, serialisable.
 */
package com.caltetor.prj.eip.todo.util;

import java.io.Serializable;
import java.util.Map;

public interface IDataEntity extends Serializable 
{
	/**
	 * 获取实体的元数据（唯一实例）
	 * 
	 * @return
	 */
	public IDataEntityMeta getMetaData();
	
	/**
	 * 获取实体的字段值map
	 * 
	 * @return
	 */
	public Map<String, Object> getValueMap();
}
