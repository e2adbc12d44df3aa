/*
 * Serializable record exposing its table metadata and a map of its values.
 */
package com.caltetor.prj.eip.swf.util;

import java.io.Serializable;
import java.util.Map;

public interface IDataEntity extends Serializable {
	
	public IDataEntityMeta getMetaData();
	
	public Map<String, Object> getValueMap();
	
}
