/*
 * Reads the ModuleFormItem rows of one form: either the items not flagged deleted, in display
 * order, or the default items that are flagged deleted.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModuleFormItem;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 表单元素dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleFormItemDao extends MainDaoSupport<ModuleFormItem, String> {

	/**
	 * 根据表单的ID获取表单的所有元素
	 * 
	 * @param formId
	 *            表单的ID
	 * @return
	 */
	public List<ModuleFormItem> findByFormId(String formId) {
		String hql = "from " + ModuleFormItem.class.getName() + " where formId = ? and deleted = ? order by displayOrder";
		return find(hql, formId, false);
	}

	public List<ModuleFormItem> getDeletedFormItems(String formId) {
		String hql = "from " + ModuleFormItem.class.getName() + " where formId=? and isDefault=? and deleted=?";
		// Binds true for both isDefault and deleted, so deleted items that are not default items
		// are left out.
		return find(hql, formId, true, true);
	}

}
