/*
 * Declares the get, save, update, map-based update, ordered query and condition-based delete
 * operations shared by the desktop DAOs, keyed by PK.
 */
package com.caltetor.prj.eip.desktop.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IDesktopDaoSupport<T, PK extends Serializable> {

	T get(PK keys);

	void save(T dskt);

	void update(T dskt);
	
	void update(Map<String, Object> values, Map<String, Object> limitParams);
	
	List<T> query(Map<String,Object> params,Map<String,Boolean> orders);

	void delete(Map<String, Object> params);
}
