/*
 * Runs Hibernate HQL queries over ModuleDomainObject records through MainDaoSupport: a paged
 * jqGrid listing, a name uniqueness check, conversion between comma-separated names and ids, and
 * lookups by module. findPage changes the caller's JqGrid in place, adding filters and a default
 * sort, and then passes it to retrievePage. The other methods build HQL from the entity class name
 * and bind every value through ? placeholders.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 领域对象dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleDomainObjectDao extends MainDaoSupport<ModuleDomainObject, String> {

	/**
	 * 分页查询
	 * 
	 * @param jqGrid
	 * @param moduleDomainObject
	 * @param moduleIds
	 * @return
	 */
	public List<ModuleDomainObject> findPage(JqGrid jqGrid, ModuleDomainObject moduleDomainObject, Set<String> moduleIds) {
		// 领域对象名称
		String domainObjectName = moduleDomainObject.getDomainObjectName();

		// 拼装领域对象名称作为查询条件
		if (StringUtils.isNotBlank(domainObjectName)) {
			// One search text fills all five placeholders, so "ord" binds "%ord%" five times and
			// matches it as a substring of the name or any of the four display names.
			jqGrid.addHqlFilter(
					"domainObjectName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?",
					new Object[] { "%" + domainObjectName + "%", "%" + domainObjectName + "%", "%" + domainObjectName + "%",
							"%" + domainObjectName + "%", "%" + domainObjectName + "%" });
		}

		// The loop writes one "moduleId = ?" per id and adds " or " until the counter reaches the
		// set size, so three ids give "moduleId = ? or moduleId = ? or moduleId = ?", bound from
		// toArray of the same set.
		if (CollectionUtils.isNotEmpty(moduleIds)) {
			// 获取moduleId的过滤条件
			StringBuffer sb = new StringBuffer();
			// moduleId的索引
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

		// 构建排序
		if (jqGrid.getSortProperties().size() == 0) {
			// The default order, by module and then by name, is added only when the caller set no
			// sort of its own.
			jqGrid.addSortPropertyAsc("moduleId");
			jqGrid.addSortPropertyAsc("domainObjectName");
		}

		return retrievePage(jqGrid);

	}

	/**
	 * 校验领域对象是否重名，返回true，则为领域对象不重名，可以使用
	 * 
	 * @param domainObjectId
	 * @param domainObjectName
	 * @return
	 */
	public boolean checkNameIsValid(String domainObjectId, String domainObjectName) {
		String hql = null;
		List retList = null;
		// A blank id means a new record, so any row with the name is a clash. Otherwise the
		// record's own row is excluded, so saving it with its name unchanged still passes.
		if (StringUtils.isBlank(domainObjectId)) {
			hql = "from " + ModuleDomainObject.class.getName() + " where  domainObjectName = ?";
			retList = retrieve(hql, domainObjectName);
		} else {
			hql = "from " + ModuleDomainObject.class.getName() + " where  domainObjectName = ? and domainObjectId != ?";
			retList = retrieve(hql, domainObjectName, domainObjectId);
		}
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据领域对象名称返回其ID
	 * 
	 * @param domainObjectNames
	 * @return
	 */
	public String getIdsByNames(String domainObjectNames) {
		if (StringUtils.isNotBlank(domainObjectNames)) {
			String[] array = domainObjectNames.split(",");
			// ",".split(",") yields an empty array, so input made only of commas returns null
			// without a query.
			if (!ArrayUtils.isEmpty(array)) {
				StringBuffer sb = new StringBuffer();
				// The leading 1=1 lets the conditions be appended uniformly. For "a,b" the query
				// ends with "domainObjectName = ? or  domainObjectName = ?" and binds both names.
				sb.append("from " + ModuleDomainObject.class.getName() + " where 1=1 and ");
				int i = 0;
				for (String domainObjectName : array) {
					i++;
					if (i < array.length) {
						sb.append(" domainObjectName = ? or ");
					} else {
						sb.append(" domainObjectName = ? ");
					}
				}
				List<ModuleDomainObject> list = retrieve(sb.toString(), array);
				StringBuffer ids = new StringBuffer();
				// There is no order by, so ids come in the database's row order. Names without a
				// record are skipped, and if nothing matches the result is an empty string, not
				// null.
				for (ModuleDomainObject entity : list) {
					ids.append(entity.getDomainObjectId()).append(",");
				}
				String ret = ids.toString();
				// Strips the one trailing comma left by the loop, so "id1,id2," becomes "id1,id2".
				if (org.apache.commons.lang3.StringUtils.endsWith(ids, ",")) {
					return StringUtils.substring(ret, 0, ids.length() - 1);
				} else {
					return ret;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 根据领域对象ID返回其名称
	 * 
	 * @param domainObjectIds
	 * @return
	 */
	public String getNamesByIds(String domainObjectIds) {
		// Works as the reverse of getIdsByNames. Blank input or input of only commas gives null,
		// and the names come back comma-joined in row order.
		if (StringUtils.isBlank(domainObjectIds)) {
			return null;
		}
		String[] array = domainObjectIds.split(",");
		if (ArrayUtils.isEmpty(array)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("from " + ModuleDomainObject.class.getName() + " where 1=1 and ");
		int i = 0;
		for (String domainObjectId : array) {
			i++;
			if (i < array.length) {
				sb.append(" domainObjectId = ? or ");
			} else {
				sb.append(" domainObjectId = ? ");
			}
		}
		List<ModuleDomainObject> list = retrieve(sb.toString(), array);
		StringBuffer names = new StringBuffer();
		for (ModuleDomainObject entity : list) {
			names.append(entity.getDomainObjectName()).append(",");
		}
		String ret = names.toString();
		if (org.apache.commons.lang3.StringUtils.endsWith(names, ",")) {
			return StringUtils.substring(ret, 0, names.length() - 1);
		} else {
			return ret;
		}
	}
	
	/**
	 * 按照名称获得指定领域对象
	 * 
	 * @param domainObjectName
	 * @param moduleId
	 * @return
	 */
	public ModuleDomainObject getDomainObject(String domainObjectName, String moduleId) {
		String hql = new StringBuilder().append("from ").append(ModuleDomainObject.class.getName())
				.append(" where  domainObjectName = ?").append(" and moduleId = ?").toString();
		List<ModuleDomainObject> domainObjects = find(hql, domainObjectName, moduleId);
		// If several rows share the name and module, the first row returned is used.
		if (domainObjects == null || domainObjects.size() == 0) {
			return null;
		} else {
			return domainObjects.get(0);
		}
	}	
	
	 /**
    * 获得某模块下面所有领域对象id
    * 
    * @param moduleId
    * @return
    */
   public List<String> getDomainObjectIds(String moduleId) {
       String hql = "select domainObjectId from " + ModuleDomainObject.class.getName() + " where moduleId = ?";
       return find(hql, moduleId);
   }

}
