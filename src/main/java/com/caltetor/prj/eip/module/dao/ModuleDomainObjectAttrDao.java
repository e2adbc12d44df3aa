/*
 * Reads and maintains domain object attributes through the inherited Hibernate helpers, with each
 * method building HQL against the ModuleDomainObjectAttr entity. findPage adds filters and a
 * default sort to the JqGrid it is given, then reads one page. checkNameIsValid reports whether a
 * name is still free within one domain object. The table methods delete or list the attributes of
 * a table, and getDomainObjectAttr looks an attribute up by any of its display names or synonyms.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 业务对象属性dao层接口实现
 */
@Repository
public class ModuleDomainObjectAttrDao extends MainDaoSupport<ModuleDomainObjectAttr, String> {

	/**
	 * 分页查询: the attribute name matches name, display names and synonyms; a domain object and a
	 * table given on the filter narrow it; moduleIds (when not empty) are the modules searched.
	 */
	public List<ModuleDomainObjectAttr> findPage(JqGrid jqGrid, ModuleDomainObjectAttr attr, Set<String> moduleIds) {
		String attrName = attr.getAttrName();
		if (StringUtils.isNotBlank(attrName)) {
			// The text is wrapped in % so it matches anywhere, and the same pattern is bound to
			// all nine placeholders.
			String like = "%" + attrName + "%";
			jqGrid.addHqlFilter(
					"attrName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?"
							+ " or synonymZh like ? or synonymEn like ? or synonym3 like ? or synonym4 like ?",
					new Object[] { like, like, like, like, like, like, like, like, like });
		}
		if (StringUtils.isNotBlank(attr.getDomainObjectId())) {
			jqGrid.addEq("domainObjectId", attr.getDomainObjectId());
		}
		if (StringUtils.isNotBlank(attr.getTableId())) {
			jqGrid.addEq("tableId", attr.getTableId());
		}
		if (CollectionUtils.isNotEmpty(moduleIds)) {
			// This builds one "moduleId = ?" term per id, joined by "or". For 3 ids, i is 1 and 2
			// on the first two ids, which add " or ", and i is 3 on the last, giving "moduleId = ?
			// or moduleId = ? or moduleId = ?".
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
			// The parameters come from the same set, so they line up one-to-one with the
			// placeholders built above.
			jqGrid.addHqlFilter(sb.toString(), moduleIds.toArray());
		}
		// The default order by module, object and name applies only when the caller set no sort.
		if (jqGrid.getSortProperties().size() == 0) {
			jqGrid.addSortPropertyAsc("moduleId");
			jqGrid.addSortPropertyAsc("domainObjectId");
			jqGrid.addSortPropertyAsc("attrName");
		}
		return retrievePage(jqGrid);
	}

	/**
	 * 校验同一业务对象下属性名是否重名，返回true则可用. A blank attrId checks every attribute of the
	 * object; otherwise the attribute's own row is left out.
	 */
	public boolean checkNameIsValid(String domainObjectId, String attrId, String attrName) {
		List<?> retList;
		// A blank attrId means the attribute is not yet saved, so it has no row of its own to
		// exclude.
		if (StringUtils.isBlank(attrId)) {
			String hql = "from " + ModuleDomainObjectAttr.class.getName() + " where domainObjectId = ? and attrName = ?";
			retList = retrieve(hql, domainObjectId, attrName);
		} else {
			String hql = "from " + ModuleDomainObjectAttr.class.getName()
					+ " where domainObjectId = ? and attrName = ? and attrId != ?";
			retList = retrieve(hql, domainObjectId, attrName, attrId);
		}
		// The result is true only when no other attribute of the object already uses attrName.
		return CollectionUtils.isEmpty(retList);
	}

	/** 删除表的所有属性 */
	public int deleteByTableId(String tableId) {
		return deleteByProperty("tableId", tableId);
	}

	/** 表的所有属性id */
	public List<String> getDomainObjectAttrIdsByTableId(String tableId) {
		String hql = "select attrId from " + ModuleDomainObjectAttr.class.getName() + " where tableId = ?";
		return find(hql, tableId);
	}

	/**
	 * 按显示名或同义词获得业务对象的属性; the first row when several match, null when none does.
	 */
	public ModuleDomainObjectAttr getDomainObjectAttr(String domainObjectId, String displayOrSynonymName) {
		String hql = "from " + ModuleDomainObjectAttr.class.getName() + " where domainObjectId = ? and "
				+ "(displayNameZh = ? or displayNameEn = ? or displayName3 = ? or displayName4 = ?"
				+ " or synonymZh = ? or synonymEn = ? or synonym3 = ? or synonym4 = ?)";
		String n = displayOrSynonymName;
		// The domainObjectId parameter comes first, and n fills the eight name placeholders in the
		// order they appear in the HQL.
		List<ModuleDomainObjectAttr> list = find(hql, domainObjectId, n, n, n, n, n, n, n, n);
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}
}
