/*
 * Persists and queries TreeShare records through the inherited SysDaoSupport helpers. It offers
 * create, update and delete by id, a fetch of all rows, and a page query over caller-supplied HQL.
 * It also offers lookup and bulk removal scoped to a treeId.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.TreeShare;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipTreeShareDao")
public class TreeShareDao extends SysDaoSupport<TreeShare, String>{
	public TreeShareDao() {
	}
	
	/**
	 * 方法描述：获取全部树共享信息
	 * @return
	 */
	public List<TreeShare> findAll(){
		return this.getAllObjects();
	} 
	
	/**
	 * 方法描述：保存树共享信息
	 * @param entity
	 */
	public void create(TreeShare entity){
		save(entity);
	}
	
	/**
	 * 方法描述：更新
	 * @param entity
	 */
	@Override
	public void update(TreeShare entity){
		saveOrUpdate(entity);
	}
	
	/**
	 * 方法描述：根据标识删除对象
	 * @param entityId
	 */
	public void deleteById(String entityId){
		delete(entityId);
	}
	
	public void deleteByTreeId(String treeId) {
		// Deletes every share of the tree in a single bulk HQL statement rather than one entity at
		// a time.
		String hql="delete from " + TreeShare.class.getName() + " where treeId=:treeId ";
		Map map=new HashMap();
		map.put("treeId",treeId);
		this.execUpdate(hql,map);
	}
	
	
	public ListPage<TreeShare> queryForPage(String hql, int pageNo,
			int pageSize, Map<String, Object> map) {
		// The paging settings are placed on the ListPage before findPage receives it, and the same
		// object is returned after being filled.
		ListPage<TreeShare> listPage = new ListPage<TreeShare>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		this.findPage(listPage, hql, map);
		return listPage;
	}


	public TreeShare findOne(String id) {
		return this.get(id);
	}


	public List<TreeShare> findByTreeId(String treeId) {
		// Returns every share row for the tree. The argument passes through CommonUtil.trim before
		// being bound to the positional parameter.
		String hql = "from " + TreeShare.class.getName() + " where treeId = ? ";
		return this.find(hql,new Object[]{CommonUtil.trim(treeId)});
	}
	
}
