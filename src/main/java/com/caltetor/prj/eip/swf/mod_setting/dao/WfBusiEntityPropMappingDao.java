/*
 * Runs HQL queries over business-entity property mappings, looked up by module, by domain object,
 * or by a keyword in the display text. Ids are trimmed before they are bound as positional
 * parameters. existInDB counts matching rows to test for a mapping, and delByModule removes all of
 * a module's mappings under the app transaction manager.
 */
package com.caltetor.prj.eip.swf.mod_setting.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfBusiEntityPropMapping;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfBusiEntityPropMappingDao extends MainDaoSupport<WfBusiEntityPropMapping, String> {

	public List<WfBusiEntityPropMapping> findByKeyword(String keyword) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where entityPropDisplay like :searchKeyword");
		// The trimmed keyword is wrapped on both sides with %, so "name" becomes "%name%" and
		// matches anywhere in entityPropDisplay.
		return this.findByNamedParam(hql.toString(), "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
	}

	public JqGrid getGrid(JqGrid jqGrid, String moduleId, String domainObjectId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where domainObjectId=? and moduleId=?");
		// domainObjectId binds to the first ? and moduleId to the second, the reverse of the
		// method's argument order. The page of results is written into the passed jqGrid, and that
		// same object is returned.
		this.retrievePage((ListPage) jqGrid, hql.toString(), new Object[] { CommonUtil.trim(domainObjectId), CommonUtil.trim(moduleId) });
		return jqGrid;
	}

	public List<WfBusiEntityPropMapping> getPropMappings(String moduleId, String domainObjectId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where domainObjectId=? and moduleId=?");
		// Same filter as getGrid but unpaged, again binding domainObjectId before moduleId.
		return this.find(hql.toString(), new Object[] { CommonUtil.trim(domainObjectId), CommonUtil.trim(moduleId) });
	}

	/**
	 * 根据业务实体id获取业务实体属性
	 * 
	 * @param domainObjectId
	 * @return
	 */
	public List<WfBusiEntityPropMapping> getPropMappingsByDomainObjId(String domainObjectId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where domainObjectId=?");
		return this.find(hql.toString(), CommonUtil.trim(domainObjectId));
	}

	/**
	 * 获取moduleId下的业务实体映射
	 * 
	 * @param moduleId
	 *            模块主键
	 */
	public List<WfBusiEntityPropMapping> getPropMappingsByModuleId(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where moduleId=?");
		return this.find(hql.toString(), CommonUtil.trim(moduleId));
	}

	public boolean existInDB(String domainObjectId, String entityProp, String attrId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select count(recId) as recCount from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where domainObjectId=? and entityProp=? and attrId=?");

		// 生成待查询的值列表
		Object[] values = new Object[] { CommonUtil.trim(domainObjectId), CommonUtil.trim(entityProp), CommonUtil.trim(attrId) };

		// The count comes back as a Long. A null result and a zero both return false, so any count
		// of one or more means the triple is already mapped.
		Object obj = this.retrieveFirst(hql.toString(), values);
		if (obj == null) {
			return false;
		} else if ((Long) obj > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delByModule(String moduleId) {
		moduleId = CommonUtil.trim(moduleId);
		// A blank module id returns early, so the bulk delete never runs with an empty moduleId
		// value.
		if (moduleId.length() == 0) {
			return;
		}
		StringBuilder hql = new StringBuilder();
		hql.append("delete from ").append(WfBusiEntityPropMapping.class.getName());
		hql.append(" where moduleId=?");
		this.execUpdate(hql.toString(), moduleId);
	}
}
