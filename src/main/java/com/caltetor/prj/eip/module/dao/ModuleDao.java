/*
 * Hibernate queries for Module records: lookups by id or name, child listings by parent id, a
 * paged grid search, a name-uniqueness check, a display-order update and a filtered list.
 * Single-module lookups log through EIPService when several rows match, then return the first.
 * findPage and find share the shownInTree rule: a true flag adds an equality filter and a false
 * flag adds none, so false means no restriction rather than only modules hidden from the tree.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModuleDao extends MainDaoSupport<Module, String> {
	
	/**
	 * 通过模块id或模块名称在系统中获取模块实例
	 * @param moduleIdOrName
	 * @return null | module
	 */
	public Module getModuleByIdOrName(String moduleIdOrName) {
		// The same value is bound to both columns, so a string matches a module whose id or whose
		// name equals it; more than one hit is logged and the first is returned.
		String hql = "from " + Module.class.getName() + " where moduleId = ? or moduleName = ?";
		List<Module> modules = find(hql, new Object[]{moduleIdOrName, moduleIdOrName});
		if (modules == null || modules.size() == 0) {
			return null;
		}
		if (modules.size() > 1) {
			EIPService.getLogService().error("找到 " + modules.size() + " 个模块：" + moduleIdOrName);
		}
		return modules.get(0);
	}

	/**
	 * 获取moduleId下的子模块id
	 * @param moduleId
	 */
	public List<String> getSubModuleIds(String moduleId){
		// Returns direct child ids in displayOrder order; grandchildren are not included.
		String hql = "select moduleId from " + Module.class.getName() + " where parentModuleId = ? order by displayOrder";
		return find(hql, new Object[]{moduleId});
	}

	public List<Module> findByKeyword(String keyword){
		String hql = "from " + Module.class.getName() + " where moduleName like ?";
		return find(hql, new Object[]{"%" + CommonUtil.trim(keyword) + "%"});
	}

	/**
	 * 获取父模块下所有子模块实例
	 * @param parentModuleId
	 * @return 子模块列表
	 */
	public List<Module> findByParentId(String parentModuleId) {
		StringBuffer sb = new StringBuffer("from ");
		sb.append(Module.class.getName()).append(" where parentModuleId = ? ");
		// Unlike getSubModuleIds, this query has no ORDER BY, so the entities come back in
		// whatever order the database returns.
		return find(sb.toString(), new Object[] { parentModuleId });
	}
	
	public List<Module> findPage(JqGrid jqGrid, Module module) {
		if (module != null) {
			String moduleName = module.getModuleName();
			if (StringUtils.isNotBlank(moduleName)) {
				jqGrid.addHqlFilter("moduleName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?",
						new Object[] { "%" + moduleName + "%", "%" + moduleName + "%", "%" + moduleName + "%", "%" + moduleName + "%", "%" + moduleName + "%" });
			}
			boolean shownInTree = module.getShownInTree();
			if (shownInTree) {
				jqGrid.addEq("shownInTree", true);
			}
		}
		
		// The default sort is displayOrder, then moduleName, applied only when the caller chose no
		// sort.
		if (jqGrid.getSortProperties().size() == 0) {
			jqGrid.addSortPropertyAsc("displayOrder");
			jqGrid.addSortPropertyAsc("moduleName");
		}
		return retrievePage(jqGrid);
	}
	
	/**
	 * 验证module名称是唯一的
	 * @param moduleId
	 * @param moduleName
	 * @return true | false
	 */
	public boolean checkNameIsValid(String moduleId, String moduleName) {
		String hql = null;
		List retList = null;
		if (StringUtils.isBlank(moduleId)) {
			hql = "from " + Module.class.getName() + " where moduleName = ?";
			retList = retrieve(hql, new Object[]{moduleName});
		} else {
			// With a moduleId, that module is excluded, so saving it under its own name still
			// passes.
			hql = "from " + Module.class.getName() + " where moduleId != ? and moduleName = ?";
			retList = retrieve(hql, new Object[]{moduleId, moduleName});
		}
		
		if (CollectionUtils.isEmpty(retList)) {
			return true;	
		} else {
			return false;
		}
	}

	/**
	 * 通过moduleName获取Module对象
	 * @param moduleName
	 * @return null 未找到指定Module
	 */
	public Module getModuleByName(String moduleName) {
		String hql = "from " + Module.class.getName() + " where moduleName = ?";
		// The query binds CommonUtil.trim(moduleName), while the duplicate log shows the raw
		// argument.
		List<Module> modules = find(hql, new Object[]{CommonUtil.trim(moduleName)});
		if (modules == null || modules.size() == 0) {
			return null;
		}
		
		if (modules.size() > 1) {
			EIPService.getLogService().error("找到 " + modules.size() + " 个模块:" + moduleName);
		}
		
		return modules.get(0);
	}
	
	/**
	 * 修改模块显示顺序
	 * @param moduleId
	 * @param displayOrder
	 */
	public int changeDisplayOrderById(String moduleId, int displayOrder){
		String hql = "update " + Module.class.getName() + " set displayOrder = ? where moduleId = ?";
		// Runs as an HQL bulk update and returns execUpdate's result, rather than loading and
		// saving the entity.
		return execUpdate(hql, new Object[]{displayOrder, moduleId});
	}

	/**
	 * 按条件查询模块列表
	 * @param module
	 */
	public List<IModule> find(Module module){
		StringBuffer hql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		
		// The constant 1=1 condition lets each optional condition start with and.
		hql.append("from ").append(Module.class.getName()).append(" where 1=1 ");
		
		if (module != null) {
			if (module.getShownInTree()) {
				hql.append(" and shownInTree = ?");
				params.add(true);
			}
		}
		
		// Calls the inherited find(String, Object[]) overload; with no flag set, it returns every
		// module.
		return find(hql.toString(), params.toArray());
	}
}
