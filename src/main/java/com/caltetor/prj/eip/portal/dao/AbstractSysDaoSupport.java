/*
 * Generic Hibernate DAO base that builds HQL update, delete and paged queries, and Criteria list
 * queries, from maps keyed by entity property names. Subclasses supply only getEntityClass(),
 * whose class name becomes the entity in every generated statement. Map keys are spliced into the
 * HQL text and map values are bound as named parameters, so keys must be valid property names.
 * Statements run through SysDaoSupport's execUpdate, findPage and getHibernateTemplate.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public abstract class AbstractSysDaoSupport<T, PK extends Serializable> extends SysDaoSupport<T, PK> {

    /**
     * <p>方法说明　：获取entity的类对象</p>
     * 
     * @return
     */
    public abstract Class<T> getEntityClass();
    
    /**
     * <p>方法说明　：更新方法</p>
     * <p>参数说明　：
     *      <li>values参数-格式：["propName" : "xxx", "propName": "xxx", ...]  参数中，key是val中的属性名</li>
     *      <li>limitParams参数-格式：["propName" : "xxx", "propName": "xxx", ...]  参数中，key是参数名，value是参数值</li>
     * </p>
     * 
     * @param values        参数中，key是val中的属性名
     * @param limitParams   参数中，key是参数名，value是参数值
     */
    public void update(Map<String, Object> values, Map<String, Object> limitParams) {
        // Example: values {height: 300} and limitParams {desktopId: D1} build "update <entity> set
        // height = :set_height where 1=1  and desktopId = :desktopId". The set_ prefix keeps a
        // property that appears in both maps from clashing with itself.
        StringBuilder hql = new StringBuilder("update ").append(getEntityClass().getName()).append(" set ");
        if (null != values) {
            Set<Entry<String, Object>> setValues = values.entrySet();
            boolean isFirst = true;
            for (Entry<String, Object> entry : setValues) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    hql.append(", ");
                }
                hql.append(entry.getKey()).append(" = :set_").append(entry.getKey());
            }
        }
        // The where clause depends on values, not limitParams. A null limitParams throws
        // NullPointerException here; an empty one leaves only 1=1, which updates every row of the
        // entity.
        if (values != null) {
            hql.append(" where 1=1 ");
            Set<Entry<String, Object>> setParams = limitParams.entrySet();
            for (Entry<String, Object> entry : setParams) {
                hql.append(" and ").append(entry.getKey()).append(" = :").append(entry.getKey());
            }
        }
        // values.size() runs without a null check, so a null values map throws
        // NullPointerException here.
        Map<String, Object> dataParams = new HashMap<String, Object>(values.size() + limitParams.size());
        for (Entry<String, Object> entry : values.entrySet()) {
            dataParams.put("set_" + entry.getKey(), entry.getValue());
        }
        // The where parameters are added unprefixed, matching the :name placeholders built above.
        dataParams.putAll(limitParams);
        execUpdate(hql.toString(), dataParams);
    }
    
    public void delete(Map<String, Object> params) {
        // A null or empty filter would delete every row, so it is refused with
        // IllegalArgumentException before any HQL is built.
        if (null == params || params.isEmpty()) {
            throw new IllegalArgumentException("删除全部数据比较危险，此操作被禁止，必须传入参数");
        }
        // Example: {panelId: P1} builds "delete from <entity> where 1=1  and panelId = :panelId".
        StringBuilder hql = new StringBuilder("delete from ").append(getEntityClass().getName()).append(" where 1=1 ");
        if (null != params) {
            Set<Entry<String, Object>> setParams = params.entrySet();
            for (Entry<String, Object> entry : setParams) {
                hql.append(" and ").append(entry.getKey()).append(" = :").append(entry.getKey());
            }
        }
        execUpdate(hql.toString(), params);
    }
    
    /**
     * Builds a Criteria query: names in likeSearhNames use like with the value as given, so the
     * caller supplies any % wildcards, and all other names use equality. In orders, true sorts
     * ascending and false descending.
     */
    public List<T> query(Map<String, Object> params, List<String> likeSearhNames, Map<String, Boolean> orders) {
        DetachedCriteria dc = DetachedCriteria.forClass(getEntityClass());
        if (null != params) {
            Set<Entry<String, Object>> setParams = params.entrySet();
            for (Entry<String, Object> entry : setParams) {
                if (null != likeSearhNames && likeSearhNames.contains(entry.getKey())) {
                    dc.add(Restrictions.like(entry.getKey(), entry.getValue()));
                } else {
                    dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
                }
            }
        }
        if (null != orders) {
            Set<Entry<String, Boolean>> setOrders = orders.entrySet();
            for (Entry<String, Boolean> entry : setOrders) {
                dc.addOrder(entry.getValue() ? Order.asc(entry.getKey()) : Order.desc(entry.getKey()));
            }
        }
        // Returns every match in one list, with no paging.
        return getHibernateTemplate().findByCriteria(dc);
    }
    
    /**
     * Plain filter: no like fields and no ordering.
     */
    public List<T> query(Map<String, Object> params) {
        return query(params, null, null);
    }
    
    /**
     * Filter plus ordering, with every field matched by equality.
     */
    public List<T> query(Map<String, Object> params, Map<String, Boolean> orders) {
        return query(params, null, orders);
    }
    
    /**
     * Paged form with every field matched by equality.
     */
    public ListPage<T> query(ListPage<T> listPage, Map<String, Object> params, Map<String, Boolean> orders) {
        return query(listPage, params, null, orders);
    }
    
    public ListPage<T> query(ListPage<T> listPage, Map<String, Object> params, List<String> likeSearhNames, Map<String, Boolean> orders) {
        // Paged HQL form: the same field rules as the Criteria query, but written as text with
        // named parameters bound by findPage.
        StringBuilder hql = new StringBuilder(" from ").append(getEntityClass().getName()).append(" where 1=1 ");
        if (null != params) {
            Set<Entry<String, Object>> setParams = params.entrySet();
            for (Entry<String, Object> entry : setParams) {
                hql.append(" and ").append(entry.getKey());
                if (null != likeSearhNames && likeSearhNames.contains(entry.getKey())) {
                    hql.append(" like :");
                } else {
                    hql.append(" = :");
                }
                hql.append(entry.getKey());
            }
        }
        if (null != orders) {
            Set<Entry<String, Boolean>> setOrders = orders.entrySet();
            boolean isFirst = true;
            for (Entry<String, Boolean> entry : setOrders) {
                // 多个排序字段只能有一个order by，其余用逗号连接
                hql.append(isFirst ? " order by " : ", ");
                isFirst = false;
                // Here true appends desc and false asc, so {displayOrder: true} gives " order by
                // displayOrder desc".
                hql.append(entry.getKey()).append(" ").append(entry.getValue() ? "desc" : "asc");
            }
        }
        return findPage(listPage, hql.toString(), params);
    }
}
