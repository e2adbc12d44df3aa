/*
 * Builds Hibernate queries that read PersonalHomepage rows, on top of the generic CRUD and paging
 * inherited from MainDaoSupport. queryByParam turns a map of property filters into a Criteria
 * query, and getMyBusinessGridByModuleId builds an HQL query for paged grid results. Both read
 * from the same entity table, and only the HQL query fixes the parent id to "WDYW".
 */
package com.caltetor.prj.eip.personal_homepage.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 个人主页维护Hibernate Dao实现类
 *
 */
@Repository
public class PersonalHomepageDao extends MainDaoSupport<PersonalHomepage,String> implements IPersonalHomepageDao{

	@Override
	public List queryByParam(Map<String, Object> params,Map<String, Boolean> orders) {
		DetachedCriteria dc = DetachedCriteria
				.forClass(this.getEntityClass());
		Set<Map.Entry<String, Object>> setParams = params.entrySet();
		// Each entry adds one restriction, and all of them are ANDed. A null value becomes IS
		// NULL, because an equality test against null would match nothing. An empty map adds no
		// restriction and returns every row.
		for (Map.Entry<String, Object> entry : setParams) {	
			if(entry.getValue() == null){
				dc.add(Restrictions.isNull(entry.getKey()));
			}else{
				dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
			}
		}
		if(orders!=null){
			Set<Map.Entry<String, Boolean>> setOrders = orders.entrySet(); 
			 // Sort keys are applied in the map's iteration order. For a stable multi-column sort,
			 // pass an ordered map such as LinkedHashMap. A value of true sorts ascending and
			 // false sorts descending.
			 for (Map.Entry<String, Boolean> entry : setOrders) {			
				 dc.addOrder(entry.getValue()?Order.asc(entry.getKey()):Order.desc(entry.getKey()));
			 }
		}
		return this.getHibernateTemplate().findByCriteria(dc);
	}

	public void clearData() {
		this.clear();
	}

	@Override
	public ListPage<PersonalHomepage> getMyBusinessGridByModuleId(JqGrid jqGrid, String moduleId,String type) {
		String parentId="WDYW";
		StringBuffer hql = new StringBuffer();
		hql.append("from ").append(PersonalHomepage.class.getName())
				.append(" where ").append(PersonalHomepage.PROP_PARENT_ID).append(" = ? and ")
				.append("moduleId").append(" = ? ");
		// The parameter array must have exactly one value per "?" in the query. That is why the
		// type value is added only when its clause is appended. For example, type "2" gives three
		// placeholders and three values, while a null or empty type gives two of each and returns
		// all types for the module.
		if(StringUtils.isNotEmpty(type)){
			hql.append(" and ").append(PersonalHomepage.PROP_HOMEPAGE_TYPE).append(" = ?");
			return this.retrievePage(jqGrid,hql.toString(),
					new Object[]{parentId,moduleId,type});
		}else{
			return this.retrievePage(jqGrid,hql.toString(),
					new Object[]{parentId,moduleId});
		}
	}
}
