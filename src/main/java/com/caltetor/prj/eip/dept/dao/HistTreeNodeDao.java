/*
 * Persists HistTreeNode entities as the Spring repository bean eipHistTreeNodeDao. Each method is
 * a thin delegate to an inherited SysDaoSupport operation keyed by a String id.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipHistTreeNodeDao")
public class HistTreeNodeDao extends SysDaoSupport<HistTreeNode, String> {
	public HistTreeNode findOne(String id) {
		return this.get(id);
	}

	public List<HistTreeNode> findAll() {
		return super.getAllObjects();
	}

	public void create(HistTreeNode entity) {
		super.save(entity);
	}

	@Override
	public void update(HistTreeNode entity) {
		super.saveOrUpdate(entity);
	}

	;

	public void deleteById(String entityId) {
		super.delete(entityId);
	}

	/**
	 * Page number and size go on a new ListPage before findPage fills it with that slice of the
	 * hql results.
	 */
	public ListPage<HistTreeNode> queryForPage(String hql, int pageNo,
											   int pageSize, Map<String, Object> map) {
		ListPage<HistTreeNode> listPage = new ListPage<>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		super.findPage(listPage, hql, map);
		return listPage;
	}
}
