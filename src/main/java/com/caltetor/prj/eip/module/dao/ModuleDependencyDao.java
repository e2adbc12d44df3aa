/*
 * Looks up one ModuleDependency by owning moduleId and dependedModuleId, returning the first match
 * or null.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModuleDependency;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModuleDependencyDao extends MainDaoSupport<ModuleDependency, String> {

	public ModuleDependency get(String moduleId, String dependedModuleName) {
		// The second argument is compared with the dependedModuleId column.
		String hql = "from " + ModuleDependency.class.getName() + " where moduleId = ? and dependedModuleId = ?";
		List<ModuleDependency> list = find(hql, new Object[]{moduleId, dependedModuleName});
		
		if (CollectionUtils.isEmpty(list)) {
			return null;
		} else {
			return list.get(0);
		}
	}
	
}
