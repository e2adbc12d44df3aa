/*
 * Runs HQL queries over ModuleDomainObjectTable records through MainDaoSupport: a paged listing,
 * uniqueness checks for table names and master relations, and lookups by domain object or table
 * name. findPage adds keyword, module and domain-object filters to the caller's JqGrid and passes
 * it to retrievePage. Unlike the domain-object listing, it adds no default sort. The check methods
 * return true when no conflicting row exists, and they exclude the table's own row when a table id
 * is given.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 领域对象表dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleDomainObjectTableDao extends MainDaoSupport<ModuleDomainObjectTable, String> {

	public List<ModuleDomainObjectTable> findPage(JqGrid jqGrid, ModuleDomainObjectTable moduleDomainObjectTable, Set<String> moduleIds) {
		// 表名称
		String tableName = moduleDomainObjectTable.getTableName();

		// 拼装表名称作为查询条件
		if (StringUtils.isNotBlank(tableName)) {
			// The keyword fills five placeholders, so it matches as a substring of the table name
			// or any display name.
			jqGrid.addHqlFilter(
					"tableName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?",
					new Object[] { "%" + tableName + "%", "%" + tableName + "%", "%" + tableName + "%", "%" + tableName + "%",
							"%" + tableName + "%" });
		}

		if (CollectionUtils.isNotEmpty(moduleIds)) {
			// 获取moduleId的过滤条件
			StringBuffer sb = new StringBuffer();
			// moduleId的索引
			int i = 1;
			// Uses one "moduleId = ?" per id, joined by "or", with the ids bound from toArray of
			// the same set.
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

		// The domain object id is an exact match and is applied only when it is not blank.
		if (StringUtils.isNotBlank(moduleDomainObjectTable.getDomainObjectId())) {
			jqGrid.addEq("domainObjectId", moduleDomainObjectTable.getDomainObjectId());
		}

		return retrievePage(jqGrid);
	}

	/**
	 * 校验表是否重名，返回true，则为可用
	 * 
	 * @param tableId
	 * @param tableName
	 * @return
	 */
	public boolean checkNameIsValid(String tableId, String tableName) {
		String hql = null;
		List retList = null;
		if (StringUtils.isBlank(tableId)) {
			hql = "from " + ModuleDomainObjectTable.class.getName() + " where  tableName = ?";
			retList = retrieve(hql, tableName);
		} else {
			hql = "from " + ModuleDomainObjectTable.class.getName() + " where tableId != ? and tableName = ?";
			// Binds tableId first and tableName second, which matches this query's placeholder
			// order. That order differs from the blank-id branch.
			retList = retrieve(hql, tableId, tableName);
		}
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 通过领域对象ID获取当前领域对象下的表ID
	 * 
	 * @param domainObjectId
	 * @return
	 */
	public List<String> getDomainObjectTableIdsByDomainObjectId(String domainObjectId) {
		String hql = "select tableId from " + ModuleDomainObjectTable.class.getName() + " where domainObjectId = ?";
		return find(hql, domainObjectId);
	}

	// 通过表名称获取对应table
	public ModuleDomainObjectTable getTable(String tableName) {
		String hql = "from " + ModuleDomainObjectTable.class.getName() + " where tableName = ?";
		List<ModuleDomainObjectTable> list = find(hql, tableName);
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		// Duplicate names are logged to the EIP_APPMANAGE log, but the first row is still returned
		// to the caller.
		if (list.size() > 1) {
			EIPService.getLogService("EIP_APPMANAGE")
					.error(MessageFormat.format("表[{}]存在多条记录", tableName));
		}
		return list.get(0);
	}

	/**
	 * 校验表的映射关系是否可用
	 * 
	 * @param domainObjectId
	 * @param tableId
	 * @param relationType
	 * @return
	 */
	public boolean checkRelationTypeIsValid(String domainObjectId, String tableId, int relationType) {

		// 只有关系类型为1时才校验唯一性
		if (relationType != IDomainObjectTable.RelationType.MASTER) {
			return true;
		}

		// This point is reached only for a master relation. The check fails when the domain object
		// already has another row with relation type 1, not counting the table's own row when it
		// is being edited.
		String hql = null;
		List retList = null;
		if (StringUtils.isBlank(tableId)) {
			hql = "from " + ModuleDomainObjectTable.class.getName() + " where  domainObjectId = ? and relationType = ?";
			retList = retrieve(hql, domainObjectId, 1);
		} else {
			hql = "from " + ModuleDomainObjectTable.class.getName()
					+ " where tableId != ? and domainObjectId = ?  and relationType = ?";
			retList = retrieve(hql, tableId, domainObjectId, 1);
		}
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}

}
