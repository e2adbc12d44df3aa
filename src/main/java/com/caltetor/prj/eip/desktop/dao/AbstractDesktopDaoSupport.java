package com.caltetor.prj.eip.desktop.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 桌面设置基础DAO
 */
public abstract class AbstractDesktopDaoSupport<T, PK extends Serializable> extends MainDaoSupport<T,PK> {
	
	/**
	 * Every statement built in this class uses this entity. Update and delete take its name from
	 * getName(), so the HQL names the entity by its fully qualified class name.
	 */
	public abstract Class<T> getEntityClass();
	
	/**
	 * 更新数据
	 * @param values 新的数据内容
	 * @param limitParams 更新参数，一般为查询条件
	 */
	public void update(Map<String,Object> values, Map<String,Object> limitParams) {
		// Each key serves as both the property name and the named parameter, so keys must be
		// mapped property names. For example, {"isActive": false} gives "set isActive =
		// :isActive".
		StringBuilder hql = new StringBuilder("update ").append(getEntityClass().getName())
				.append(" set ");
		
		if (values != null) {
			Set<Map.Entry<String,Object>> setValues = values.entrySet();
			boolean isFirst = true;
			for(Map.Entry<String, Object> entry : setValues) {
				if (isFirst) {
					isFirst = false;
				} else {
					hql.append(", ");
				}
				hql.append(entry.getKey()).append(" = :").append(entry.getKey());
			}
		}
		
		
		if (values != null) {
			// Starting with "1=1" lets every condition be appended the same way with " and ",
			// whether or not it is the first.
			hql.append(" where 1=1 ");
			Set<Map.Entry<String,Object>> setParams = limitParams.entrySet();
			for(Map.Entry<String, Object> entry : setParams) {
				hql.append(" and ").append(entry.getKey())
					.append(" = :limit_").append(entry.getKey());
			}
		}
		
		// Where conditions are bound under a "limit_" prefix, so a key that appears in both maps
		// gets its new value in the set clause and its old value in the where clause.
		Map<String, Object> dataParams = new HashMap<String, Object>(values.size()+limitParams.size());
		dataParams.putAll(values);
		for (Map.Entry<String, Object> entry : limitParams.entrySet()) {
			dataParams.put("limit_" + entry.getKey(), entry.getValue());
		}
		
		super.execUpdate(hql.toString(), dataParams);
	}
	
	/**
	 * 按条件删除数据
	 * @param params key为参数名，value为参数值
	 */
	public void delete(Map<String,Object> params) {
		if (params == null || params.isEmpty()) {
			throw new IllegalArgumentException("删除全部数据比较危险，此操作被禁止，必须传入参数");
		}
		// Null or empty params are rejected above, so the statement never has "1=1" as its only
		// condition.
		StringBuilder hql = new StringBuilder("delete from ").append(getEntityClass().getName()) .append(" where 1=1 ");
		
		if (params != null) {
			Set<Map.Entry<String,Object>> setParams = params.entrySet();
			for(Map.Entry<String, Object> entry : setParams) {
				hql.append(" and ").append(entry.getKey())
					.append(" = :").append(entry.getKey());
			}
		}
		
		super.execUpdate(hql.toString(), params);
	}
	
	/**
	 * 根据条件动态查询数据<br/>
	 * @param params key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @param orders key为参与排序的字段名，value为排序类型，true=按从小到大升序排列; false=按从大到小降序排列
	 * @return
	 */
	public List<T> query(Map<String,Object> params, List<String> likeSearhNames, Map<String,Boolean> orders) {
		// In the criteria variant, names listed in likeSearhNames are compared with like and the
		// value is passed unchanged. Callers must therefore include any % wildcards themselves.
		DetachedCriteria dc = DetachedCriteria.forClass(getEntityClass());
		
		if (params != null) {
			Set<Map.Entry<String,Object>> setParams = params.entrySet();
			for (Map.Entry<String, Object> entry : setParams) {
				if (likeSearhNames != null && likeSearhNames.contains(entry.getKey())) {
					dc.add(Restrictions.like(entry.getKey(), entry.getValue()));
				}else{
					dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
				}
			}
		}
		
		
		if (orders != null) {
			Set<Map.Entry<String, Boolean>> setOrders = orders.entrySet();
			for (Map.Entry<String, Boolean> entry : setOrders) {
				// Orders are added in map iteration order, so pass a LinkedHashMap for a defined
				// priority. A null Boolean value fails on unboxing.
				dc.addOrder( entry.getValue() ? Order.asc(entry.getKey()) :  Order.desc(entry.getKey()) );
			}
		}
		
		return getHibernateTemplate().findByCriteria(dc);
	}
	
	
	/**
	 * 根据条件动态查询数据<br/>
	 * @param params key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @return
	 */
	public List<T> query(Map<String,Object> params) {
		return query(params,null,null);
	}
	
	/**
	 * 根据条件动态查询数据<br/>
	 * @param params key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @param orders key为参与排序的字段名，value为排序类型，true=按从小到大升序排列; false=按从大到小降序排列
	 * @return
	 */
	public List<T> query(Map<String,Object> params, Map<String,Boolean> orders) {
		return query(params,null,orders);
	}
	
	/**
	 * 根据条件动态查询数据<br/>
	 * @param params key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @param orders key为参与排序的字段名，value为排序类型，true=按从小到大升序排列; false=按从大到小降序排列
	 * @return
	 */
	public ListPage<T> query(ListPage<T> listPage,Map<String,Object> params, Map<String,Boolean> orders) {
		return query(listPage,params,null,orders);
	}
	
	/**
	 * 根据条件动态查询数据<br/>
	 * @param params key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @param likeSearhNames 需要like的参数名，一般会从params中筛选
	 * @param orders key为参与排序的字段名，value为排序类型，true=按从小到大升序排列; false=按从大到小降序排列
	 * @return
	 */
	public ListPage<T> query(ListPage<T> listPage, Map<String,Object> params,List<String> likeSearhNames, Map<String,Boolean> orders) {
		// The paged variant builds HQL text, and findPage binds params under the same names as the
		// keys. Like values need their own wildcards here too.
		StringBuilder hql = new StringBuilder(" from ").append(getEntityClass().getName())
				.append(" where 1=1 ");
		
		if (params != null) {
			Set<Map.Entry<String,Object>> setParams = params.entrySet();
			for(Map.Entry<String, Object> entry : setParams) {
				hql.append(" and ").append(entry.getKey());
				if (likeSearhNames != null && likeSearhNames.contains(entry.getKey())) {
					hql.append(" like :");
				}else{
					hql.append(" = :");
				}
				hql.append(entry.getKey());
			}
		}
		
		
		if (orders != null) {
			Set<Map.Entry<String,Boolean>> setOrders = orders.entrySet();
			boolean isFirstOrder = true;
			for(Map.Entry<String,Boolean> entry : setOrders) {
				// 只有第一个排序字段前加 order by，其余用逗号分隔
				hql.append(isFirstOrder ? " order by " : ", ").append(entry.getKey())
					.append(" ").append(entry.getValue() ? "asc" : "desc");
				isFirstOrder = false;
			}
		}
		
		return findPage(listPage, hql.toString(), params);
	}
}
