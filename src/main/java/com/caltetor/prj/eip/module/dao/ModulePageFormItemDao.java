/*
 * Looks up a single ModulePageFormItem by page id and item id through one HQL query.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModulePageFormItem;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModulePageFormItemDao extends MainDaoSupport<ModulePageFormItem, String> {

	/**
	 * 按pageId及itemId获取唯一的formItem
	 * @param pageId 功能id
	 * @param itemId 属性名
	 * @return 返回根据pageId和itemId找到的唯一ModulePageFormItem对象
	 */
	@SuppressWarnings("unchecked")
	public ModulePageFormItem getByPageIdFormId(String pageId, String itemId) {
		String hql = "from " + ModulePageFormItem.class.getName() + " where pageId= ? and itemId = ?";
		List<ModulePageFormItem> list = this.find(hql, new Object[] {pageId, itemId});
		// If several rows match, the first is returned; if none match, the result is null.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		return list.get(0);
	}
	
}
