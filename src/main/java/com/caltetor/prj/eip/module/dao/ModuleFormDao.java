/*
 * Runs HQL queries over ModuleForm records through MainDaoSupport: a paged jqGrid listing filtered
 * by form number and modules, a form-number uniqueness check within a module, and an update that
 * marks a form as customized. findPage changes the caller's JqGrid in place and adds no default
 * sort.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleForm;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 表单dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleFormDao extends MainDaoSupport<ModuleForm, String> {

	/**
	 * 分页查询
	 * 
	 * @param jqGrid
	 * @param moduleForm
	 * @param moduleIds
	 * @return
	 */
	public List<ModuleForm> findPage(JqGrid jqGrid, ModuleForm moduleForm, Set<String> moduleIds) {
		// 表单编号
		String formNo = moduleForm.getFormNo();

		// 拼装表单编号作为查询条件
		if (StringUtils.isNotBlank(formNo)) {
			// The form number fills all five placeholders, so it matches as a substring of the
			// number or any display name.
			jqGrid.addHqlFilter(
					"formNo like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?",
					new Object[] { "%" + formNo + "%", "%" + formNo + "%", "%" + formNo + "%", "%" + formNo + "%",
							"%" + formNo + "%" });
		}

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
		return retrievePage(jqGrid);
	}

	/**
	 * 校验表单编号是否重： 重名，则返回false
	 * 
	 * @param moduleId
	 * @param formId
	 * @param formNo
	 * @return
	 */
	public boolean checkNameIsValid(String moduleId, String formId, String formNo) {
		String hql = null;
		List retList = null;
		// Form numbers need to be unique only within one module. A non-blank formId means an edit,
		// and that form's own row is excluded.
		if (StringUtils.isBlank(formId)) {
			hql = "from " + ModuleForm.class.getName() + " where  formNo = ? and moduleId = ?";
			retList = retrieve(hql, formNo, moduleId);
		} else {
			hql = "from " + ModuleForm.class.getName() + " where formId != ? and formNo = ? and moduleId = ?";
			retList = retrieve(hql, formId, formNo, moduleId);
		}
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将表单置为已经定制过
	 * 
	 * @param formId
	 * @return
	 */
	public int updateToCustomized(String formId) {
		// Runs a single HQL update statement that sets customized to true, and returns the int
		// result of execUpdate.
		String hql = "update " + ModuleForm.class.getName() + " set customized = ? where formId = ?";
		return execUpdate(hql, true, formId);
	}

}
