/*
 * Reads and writes ComOperation records through Hibernate. It supports a criteria query built from
 * equality and null filters with optional sort keys, a bulk HQL delete by desktop ID, a paged HQL
 * listing built from optional filters, and a distinct list of names of active system operations
 * that have no parent. getListByListPage relies on getHql having already added the derived
 * like-pattern keys to the caller's parameters map before the same map goes to retrievePage.
 */
package com.caltetor.prj.eip.com_operation.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 通用操作Dao具体实现类
 */
@Repository
public class ComOperationDao extends MainDaoSupport<ComOperation, String>
		implements IComOperationDao {
	
	/**
	 * Each params entry becomes a restriction on the property named by its key, and a null value
	 * becomes an is-null test. Each orders value picks ascending (true) or descending (false). For
	 * example, params {moduleId:"m1", parentId:null} with orders {displayOrder:true} gives
	 * moduleId = 'm1' and parentId is null, ordered by displayOrder ascending. params must not be
	 * null, orders may be.
	 */
	@SuppressWarnings("unchecked")
	public List queryByParam(Map<String, Object> params,
			Map<String, Boolean> orders) {
		DetachedCriteria dc = DetachedCriteria.forClass(getEntityClass());
		Set<Entry<String, Object>> setParams = params.entrySet();
		for (Entry<String, Object> entry : setParams) {
			if (entry.getValue() == null) {
				dc.add(Restrictions.isNull(entry.getKey()));
			} else {
				dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
			}
		}
		if (orders != null) {
			Set<Entry<String, Boolean>> setOrders = orders.entrySet();
			for (Entry<String, Boolean> entry : setOrders) {
				// Sort keys are applied in the map's iteration order, so pass an ordered map when
				// there are several. A null Boolean value throws NullPointerException.
				dc.addOrder(entry.getValue().booleanValue() ? Order.asc(entry
						.getKey()) : Order.desc(entry.getKey()));
			}
		}
		return this.getHibernateTemplate().findByCriteria(dc);
	}

	public void clearData() {
		this.clear();		
	}

	// 按桌面ID批量删除通用操作
	public void delete(Map<String, Object> params) {
		// The caller's map must supply the named parameter desktopId.
		String hql = "delete from ComOperation where desktopId = :desktopId";
		this.execUpdate(hql,params);	
		
	}
	
	public ListPage<ComOperation> getListByListPage(ListPage<ComOperation> listPage,Map<String,Object> parameters){
		// getHql may add keys displayname1 to displayname4 to parameters, and those keys are what
		// the like clauses bind to here.
		String hql = this.getHql(parameters);
		return retrievePage(listPage, hql, parameters);
	}
	
	/**
	 * The query starts with "where 1=1" so that every optional filter can be appended with " and".
	 * A filter is added only when its key is present and its value is non-blank. Each value is
	 * cast to String, so a non-String value throws ClassCastException.
	 */
	private String getHql(Map<String, Object> parameters)
	  {
	    String hql = new StringBuilder()
	      .append("from ")
	      .append(ComOperation.class.getName())
	      .append(" operation where 1=1 ")
	      .toString();

	    if (parameters != null) {
	      if ((parameters.containsKey("displayname")) && (StringUtils.isNotBlank((String)parameters.get("displayname")))) {
	        hql = new StringBuilder()
	          .append(hql)
	          .append(" and (operation.nameZh like :displayname1" +
	          		" or operation.nameEn like :displayname2" +
	          		" or operation.name3 like :displayname3" +
	          		" or operation.name4 like :displayname4)")
	          .toString();
	        // Each of the four like placeholders needs its own key, so the same wrapped value is
	        // stored four times. For example, displayname "mail" stores "%mail%" under
	        // displayname1 to displayname4.
	        parameters.put("displayname1", new StringBuilder()
	          .append("%").append(parameters.get("displayname")).append("%")
	          .toString());
	        parameters.put("displayname2", new StringBuilder()
	        .append("%").append(parameters.get("displayname")).append("%")
	        .toString());
	        parameters.put("displayname3", new StringBuilder()
	        .append("%").append(parameters.get("displayname")).append("%")
	        .toString());
	        parameters.put("displayname4", new StringBuilder()
	        .append("%").append(parameters.get("displayname")).append("%")
	        .toString());
	      }
	      if ((parameters.containsKey("moduleId")) && (StringUtils.isNotBlank((String)parameters.get("moduleId")))) {
	        hql = new StringBuilder()
	          .append(hql)
	          .append(" and operation.moduleId = :moduleId ")
	          .toString();
	      }
	      if ((parameters.containsKey("operationType")) && (StringUtils.isNotBlank((String)parameters.get("operationType")))) {
	        hql = new StringBuilder()
	          .append(hql)
	          .append(" and operation.operationType = :operationType")
	          .toString();
	      }
	    }
	    
	    // This is appended after all optional filters so that the order by clause stays at the
	    // end. It orders by moduleId, then comOperationId.
	    hql = new StringBuilder()
	    .append(hql)
	    .append(" and operation.parentId != null ")
	    .append("order by operation.moduleId,operation.comOperationId")
	    .toString();

	    return hql;
	  }

	public List<Object[]> getAllComOperations(String operationType) {
		// The positional values bind in order: isSystem = true, operationType, isActive = true.
		// Each row is an Object[] of nameZh, nameEn, name3, name4.
		return retrieve("select distinct nameZh,nameEn,name3,name4 from " + ComOperation.class.getName() + " where parentId = null and isSystem = ? and operationType = ? and isActive = ?", new Object[]{true, operationType, true});
	}

}
