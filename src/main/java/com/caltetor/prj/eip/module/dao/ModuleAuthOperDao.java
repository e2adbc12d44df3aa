/*
 * Hibernate queries over ModuleAuthOper records: a paged grid search, name-uniqueness checks, and
 * lookups by module, by domain object or by operation name. findPage adds HQL filters and a
 * default sort to the caller's JqGrid before retrievePage runs it, so the grid is changed in
 * place. The single-result lookups log through EIPService when no row or more than one row
 * matches, then return the first row or null.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModuleAuthOperDao extends MainDaoSupport<ModuleAuthOper, String> {

	public List<ModuleAuthOper> findPage(JqGrid jqGrid, ModuleAuthOper moduleAuthOper, Set<String> moduleIds) {
		String operName = moduleAuthOper.getOperName();
		if (StringUtils.isNotBlank(operName)) {
			// One keyword is matched as a substring against the name and all four display-name
			// columns, so the same wildcard value is bound five times.
			jqGrid.addHqlFilter("operName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?",
					new Object[] { "%" + operName + "%", "%" + operName + "%", "%" + operName + "%", "%" + operName + "%", "%" + operName + "%" });
		}
		
		if (CollectionUtils.isNotEmpty(moduleIds)) {
			// Builds an OR chain with one placeholder per id, e.g. ids {a, b, c} give moduleId = ?
			// or moduleId = ? or moduleId = ?, bound in the set's iteration order by toArray.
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

		// The default ordering applies only when the caller set no sort column.
		if (jqGrid.getSortProperties().size() == 0) {
			jqGrid.addSortPropertyAsc("moduleId");
			jqGrid.addSortPropertyAsc("operName");
		}
		
		return retrievePage(jqGrid);
	}

	/**
	 * Returns true when no other operation in the same module has this name; with an operId, that
	 * record is excluded so an unchanged name still passes on edit.
	 */
	public boolean checkNameIsValid(String moduleId, String operId, String operName) {
		String hql = null;
		List retList = null;
		if (StringUtils.isBlank(operId)) {
			hql = "from " + ModuleAuthOper.class.getName() + " where  operName = ? and moduleId = ? ";
			retList = retrieve(hql, new Object[]{operName, moduleId});
		} else {
			hql = "from " + ModuleAuthOper.class.getName() + " where operId != ? and operName = ? and moduleId = ?";
			retList = retrieve(hql, new Object[]{operId, operName, moduleId});
		}
		
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Matches operName across all modules and returns the first hit or null.
	 */
	public ModuleAuthOper getByOperName(String operName) {
		String hql = "from " + ModuleAuthOper.class.getName() + " where  operName = ?";
		List<ModuleAuthOper> list  = retrieve(hql, new Object[]{operName});
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 通过domainObjectId， operName获取ModuleAuthOper对象
	 * @param domainObjectId
	 * @param operName
	 * @return null 未找到指定ModuleAuthOper
	 */
	public ModuleAuthOper getOper(String domainObjectId, String operName) {
		if (domainObjectId == null) {
			EIPService.getLogService().error("domainObjectId is null.");
			return null;
		}
		
		// The name goes through CommonUtil.trim before the emptiness check; an empty result logs
		// an error and returns null.
		operName = CommonUtil.trim(operName);
		if (operName.length() == 0) {
			EIPService.getLogService().error("operName is empty.");
			return null;
		}

		String hql = new StringBuilder().append("from ").append(ModuleAuthOper.class.getName())
				.append(" where domainObjectName = ? ")
				.append(" and operName = ?").toString();
		List<ModuleAuthOper> authOpers = find(hql, new Object[]{domainObjectId, operName});
		if (authOpers == null || authOpers.size() == 0) {
			EIPService.getLogService().warn("未找到权限项:" + operName + ", 业务对象:" + domainObjectId);
			return null;
		}
		// Duplicates are logged as an error but not rejected; the first row is still returned.
		if (authOpers.size() > 1) {
			EIPService.getLogService().error("找到 " + authOpers.size() + " 满足条件的权限项: " + operName + ", 业务对象:" + domainObjectId);
		}
		
		return authOpers.get(0);
	}
	
	/**
	 * 通过operName, module获取ModuleAuthOper对象
	 * @param operName
	 * @param module
	 * @return null 未找到指定ModuleAuthOper
	 */
	public ModuleAuthOper getOper(String operName, IModule module) {
		if (module == null) {
			EIPService.getLogService().error("module is null.");
			return null;
		}
		
		operName = CommonUtil.trim(operName);
		if (operName.length() == 0) {
			EIPService.getLogService().error("operName is empty.");
			return null;
		}

		String hql = new StringBuilder().append("from ").append(ModuleAuthOper.class.getName())
				.append(" where moduleId = ? ")
				.append(" and operName = ?").toString();
		// The query matches on the module's id, while the log messages show its name.
		List<ModuleAuthOper> authOpers = find(hql, new Object[]{module.getModuleId(), operName});
		if (authOpers == null || authOpers.size() == 0) {
			EIPService.getLogService().warn("未找到权限项:" + operName + ", 功能模块:" + module.getName());
			return null;
		}
		if (authOpers.size() > 1) {
			EIPService.getLogService().error("找到 " + authOpers.size() + " 满足条件的权限项: " + operName + ", 功能模块:" + module.getName());
		}
		
		return authOpers.get(0);
	}

	/**
	 * 按操作名关键字模糊查询
	 * @param keyword 关键字
	 */
	public List<ModuleAuthOper> findByKeyword(String keyword){
		// The keyword is wrapped in % on both sides, so any operName containing it matches.
		String hql = "from " + ModuleAuthOper.class.getName() + " where operName like ?";
		return find(hql, new Object[]{"%" + CommonUtil.trim(keyword) + "%"});
	}

	/**
	 * 通过moduleId在ModuleAuthOper中获取对应的操作id集合
	 * @param moduleId
	 */
	public List<String> findOperIdsByModuleId(String moduleId){
		// Selects only the operId column, so the list holds ids rather than entities.
		String hql = "select operId from " + ModuleAuthOper.class.getName() + " where moduleId = ?";
		return find(hql, new Object[]{CommonUtil.trim(moduleId)});
	}

	/**
	 * 检查业务对象下是否已存在该权限项
	 * @param domainObjectId
	 * @param operName
	 */
	public boolean isExsitAuthOper(String domainObjectId,String operName){
		// Checks the same pair of columns that getOper(String, String) queries, without
		// normalising either value.
		String hql = "from " + ModuleAuthOper.class.getName() + " where domainObjectName = ? and  operName = ?";
		List<ModuleAuthOper> entities = find(hql, new Object[]{domainObjectId,operName});
		if(CollectionUtils.isEmpty(entities)){
			return false;
		}
		return true;
	}
	
	/**
	 * 通过domainObjectId、operName在ModuleAuthOper中获取对应的操作id集合
	 * @param domainObjectId
	 * @param operName
	 */
	public List<String> getOperIds(String domainObjectId, String operName){
		String hql = "select operId from " + ModuleAuthOper.class.getName() + 
				" where domainObjectName = ? and operName = ?";
		// Both values pass through CommonUtil.trim here, unlike in isExsitAuthOper.
		return find(hql, new Object[]{CommonUtil.trim(domainObjectId), CommonUtil.trim(operName)});
	}
}
