/*
 * Generic DAO contract: lookup by String id, save, whole-entity or map-driven update, map-filtered
 * ordered query, and map-filtered delete.
 */
package com.caltetor.prj.eip.portal.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ISysDaoSupport<T, PK extends Serializable> {

    public T get(String id);

    public void save(T t);
    
    public void update(T t);

    public void update(Map<String, Object> values, Map<String, Object> limitParams);

    public List<T> query(Map<String, Object> params, Map<String, Boolean> orders);
    
    public void delete(Map<String, Object> params);
}
