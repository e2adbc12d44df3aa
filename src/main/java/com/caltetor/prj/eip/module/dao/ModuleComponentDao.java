/*
 * Hibernate queries for ModuleComponent records: a paged grid search filtered by keyword and
 * module ids, a name-uniqueness check, and a lookup by component name. findPage adds its filters
 * to the caller's JqGrid and then runs it through retrievePage.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleComponent;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModuleComponentDao extends MainDaoSupport<ModuleComponent, String> {

	public List<ModuleComponent> findPage(JqGrid jqGrid, ModuleComponent moduleComponent, Set<String> moduleIds) {
		String componentName = moduleComponent.getComponentName();
		if (StringUtils.isNotBlank(componentName)) {
			// The keyword is matched as a substring against the name and all four display-name
			// columns.
			jqGrid.addHqlFilter("componentName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?",
					new Object[] { "%" + componentName + "%", "%" + componentName + "%", "%" + componentName + "%", "%" + componentName + "%", "%" + componentName + "%" });
		}
		
		if (CollectionUtils.isNotEmpty(moduleIds)) {
			// Joins one moduleId placeholder per id with or; for example, two ids give moduleId =
			// ? or moduleId = ?.
			StringBuffer sb = new StringBuffer();
			int i = 1;
			for (String moduleId : moduleIds) {
				if (i < moduleIds.size()) {
					sb.append("moduleId = ? or "); 
				} else {
					sb.append("moduleId = ?"); 
				}
				i++;
			}
			jqGrid.addHqlFilter(sb.toString(), moduleIds.toArray());
		}
		
		// No default sort is added here, unlike the module and operation grids.
		return retrievePage(jqGrid);
	}

	/**
	 * A blank componentId checks the name against all components. With an id present that
	 * component itself is excluded from the check.
	 */
	public boolean checkNameIsValid(String componentId, String componentName) {
		String hql = null;
		if (StringUtils.isBlank(componentId)) {
			hql = "from " + ModuleComponent.class.getName() + " where  componentName = ?";
			List retList = retrieve(hql, new Object[]{componentName});
			if (CollectionUtils.isEmpty(retList)) {
				return true;
			} else {
				return false;
			}
		} else {
			hql = "from " + ModuleComponent.class.getName() + " where  componentName = ? and id <> ?";
			List retList = retrieve(hql, new Object[]{componentName, componentId});
			return CollectionUtils.isEmpty(retList);
		}
	}
	
	/**
	 * 通过name在ModuleComponent中返回对应的组件
	 * @param componentName
	 * @return null or ModuleComponent
	 */
	public ModuleComponent getByName(String componentName) {
		// If several components share the name, the first row returned wins; no match gives null.
		String hql = "from " + ModuleComponent.class.getName() + " where  componentName = ?";
		List<ModuleComponent> list = retrieve(hql, new Object[]{componentName});
		if (CollectionUtils.isEmpty(list)) {
			return null;
		} else {
			return list.get(0);
		}
	}
}
