/*
 * Persists and queries TreeNode records through the inherited SysDaoSupport helpers, using HQL
 * strings built from the entity class name. Values go in as positional ? arrays or named-parameter
 * maps rather than being spliced into the text; the one exception is the fixed ORG_TREE literal.
 * The reference-id lookup and the root lookup return null when nothing matches. Where several rows
 * match, they log an error and still return the first. The display-order helpers read the current
 * maximum and add a step to give the next slot, falling back to 10 when nothing is found.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.util.CommonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name eipTreeNodeDao, which is the name that injection by name must
 * use.
 */
@Repository("eipTreeNodeDao")
public class TreeNodeDao extends SysDaoSupport<TreeNode, String>{
	public TreeNodeDao() {
	}
	
	
	/**
	 * 方法描述：保存对象
	 * @param entity
	 */
	public void create(TreeNode entity){
		save(entity);
	}
	
	/**
	 * 方法描述：更新对象
	 * @param entity
	 */
	@Override
	public void update(TreeNode entity){
		saveOrUpdate(entity);
	}
	
	/**
	 * 方法描述：删除对象
	 * @param entityId
	 */
	public void deleteById(String entityId){
		delete(entityId);
	}
	
	/**
	 * Puts the requested page number and size on a new ListPage before findPage receives it, then
	 * returns that same object once findPage has filled it from the caller's HQL and named
	 * parameters.
	 */
	public ListPage<TreeNode> queryForPage(String hql, int pageNo,
			int pageSize, Map<String, Object> map) {
		ListPage<TreeNode> listPage = new ListPage<TreeNode>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		this.findPage(listPage, hql, map);
		return listPage;
	}
	
	
	/**
	 * 方法描述：根据树实体名+关联的实体报文标识（refTreeNo, refPostNo...）
	 * @param treeInnerName
	 * @param refEntityId
	 * @return 
	 */
	public TreeNode findByRefEntityId(String treeInnerName, String refEntityId) {
		// The first argument is matched against the treeId column. An empty result gives null.
		// Duplicates are logged, but the first row is still returned, so callers cannot tell that
		// a duplicate occurred.
		String hql = "from " + TreeNode.class.getName() + " where treeId = ? and refEntityId = ?";
		List<TreeNode> treeNodes = this.find(hql, new Object[]{treeInnerName, refEntityId});
		if(treeNodes == null || treeNodes.size() == 0) return null;
		if(treeNodes.size() > 1) EIPService.getLogService().error("找到不止一个节点：treeId:" + treeInnerName + ", nodeNo:" + refEntityId);
		return treeNodes.get(0);
	}
	
	
	@SuppressWarnings("unchecked")
	/**
	 * 方法描述：根据关键字
	 * @param keyword
	 * @return 
	 */
	public List<TreeNode> findByKeyword(String keyword)
	{
		// The trimmed keyword is wrapped in % on both sides, so "A1" becomes "%A1%" and matches
		// any refEntityId containing A1.
		String hql = "from " + TreeNode.class.getName() + " where refEntityId like ?";
		return this.find(hql, new Object[]{"%" + CommonUtil.trim(keyword) + "%"});
	}
	
	
	@SuppressWarnings("unchecked")
	/**
	 * 方法描述：根据关键字查询
	 * @param treeId
	 * @return 
	 */
	public List<TreeNode> findByKeyword(String treeId,String fun,String level,String isActive) {
		// Matches every node of the given tree and orders them by nodeLevel ascending, then
		// fullOrder, then displayOrder.
		String hql = "from " + TreeNode.class.getName() + " where 1=1 and treeId=:treeId";
		Map map = new HashMap();
		map.put("treeId",treeId);
		hql +=" order by nodeLevel asc ,fullOrder asc,displayOrder asc ";
		return this.find(hql,map);
	}
	
	/**
	 * 方法描述：根据树标识或树实体名获取根节点Id
	 * @param deptTreeIdOrInnerName
	 * @return
	 */
	public String getRootIdByTreeIdOrInnerName(String deptTreeIdOrInnerName) {
		// Roots are nodes whose parentNodeId is null or the string '0'. The trimmed argument is
		// compared with the treeId column only.
		String hql = "select nodeId from " + TreeNode.class.getName() + " where treeId = ? and (parentNodeId is null or parentNodeId = '0')";
		String idOrInnerName = CommonUtil.trim(deptTreeIdOrInnerName);
		List<String> rootIds = this.retrieve(hql, new Object[]{idOrInnerName});
		
		if(rootIds == null || rootIds.size() == 0) {
			return null;
		}
		
		// Several roots are logged as an error, but the first id returned by the query is still
		// used.
		if(rootIds.size() > 1) {
			EIPService.getLogService().error("不止一个根节点，deptTreeIdOrInnerName:" + deptTreeIdOrInnerName);
		}
		return rootIds.get(0);
	}
	
	
	/**
	 * 方法描述：根据上级节点标识获取直接下级节点标识
	 * @param nodeId
	 * @return 
	 */ 
	public List<String> getDirectSubNodeIds(String nodeId) {
		nodeId = CommonUtil.trim(nodeId);
		// An id that trims to empty returns null rather than an empty list, so callers must check
		// for null. Otherwise the result holds the ids of nodes whose parentNodeId equals the
		// argument.
		if(nodeId.length() == 0) return null;
		String hql = "select nodeId from " + TreeNode.class.getName() + " where parentNodeId = ?";
		return this.retrieve(hql, new Object[]{nodeId});
	}

	public void deleteByTreeId(String treeId) {
		// Removes every node of the tree in one bulk HQL delete statement.
		String hql="delete from " + TreeNode.class.getName() + " where treeId=:treeId ";
		Map map=new HashMap();
		map.put("treeId",treeId);
		this.execUpdate(hql,map);
		
	}


	public TreeNode findOne(String id) {
		return this.get(id);
	}


	public int getCompanyMaxIndex(String treeId,String pid) {
		// A parent with no company children starts at 10. Otherwise the result is the largest
		// COMPANY displayOrder under that parent plus 10; for example, a max of 30 gives 40.
		int index=10;
		int step=10;
		String hql="select max(displayOrder) as displayOrder  from " + TreeNode.class.getName() + " where treeId=:treeId and nodeType=:nodeType and parentNodeId=:parentNodeId";
		Map map =new HashMap();
		map.put("treeId", treeId);
		map.put("parentNodeId", pid);
		map.put("nodeType", NodeType.COMPANY);
		List<Integer> list=this.find(hql,map);
		if(list!=null&&list.size()>0){
			Integer i=list.get(0);
			// An aggregate max over no rows still yields one row holding null, which is why the
			// null check is needed in addition to the size check.
			if(i!=null){
				index=i.intValue()+step;
			}
		}
		
		return index;
	}


	public int getMaxIndex(String treeId) {
		// The step here is 1 and spans the whole tree, so a max of 57 yields 58. A tree with no
		// orders yields the default 10.
		int index=10;
		int step=1;
		String hql="select max(displayOrder) as displayOrder  from " + TreeNode.class.getName() + " where treeId=:treeId ";
		Map map =new HashMap();
		map.put("treeId", treeId);
		List<Integer> list=this.find(hql,map);
		if(list!=null&&list.size()>0){
			Integer i=list.get(0);
			if(i!=null){
				index=i.intValue()+step;
			}
		}
		
		return index;
	}


	public int getMaxIndex(String treeId, String parentNodeId) {
		// Uses the same scheme scoped to one parent with a step of 10: children at 10 and 20 give
		// 30, and no children give 10.
		int index=10;
		int step=10;
		String hql="select max(displayOrder) as displayOrder  from " + TreeNode.class.getName() + " where treeId=:treeId and parentNodeId=:parentNodeId ";
		Map map =new HashMap();
		map.put("treeId", treeId);
		map.put("parentNodeId", parentNodeId);
		List<Integer> list=this.find(hql,map);
		if(list!=null&&list.size()>0){
			Integer i=list.get(0);
			if(i!=null){
				index=i.intValue()+step;
			}
		}
		return index;
	}


	/**
	  *Description：根据父节点id和岗位性质获取节点
	 */
	public TreeNode getPostNodeByParentAndPostNo(String parentNodeId, String postNo) {
		// If either argument is blank (null, empty or whitespace), null is returned before any
		// query runs. Otherwise the result is the first node under that parent whose refEntityId
		// equals postNo.
		if(StringUtils.isBlank(parentNodeId) || StringUtils.isBlank(postNo)){
			return null;
		}
		String hql ="from "+ TreeNode.class.getName() + " where parentNodeId = ? and refEntityId = ?";
		return (TreeNode)this.retrieveFirst(hql, new Object[]{parentNodeId, postNo});
	}


	/**
	  *Description：根据ORG_TREE节点下的nodeId查询对应的岗位下的节点
	 */
	public List<TreeNode> getReferNodesByNodeIdAndPersonAtORGTREE(String nodeId) {
		if(StringUtils.isBlank(nodeId)){
			return null;
		}
		// Selects nodes that point at nodeId through refNodeId, excluding those whose
		// personInfoSrc equals 2. A blank id returns null rather than an empty list.
		String hql ="from "+ TreeNode.class.getName() + " where refNodeId = ? and personInfoSrc <> 2";
		return this.find(hql, new Object[]{nodeId});
	}


	public List<TreeNode> findByPostNo(String postNo) {
		// Only nodes of the ORG_TREE tree are searched, and the post number itself is bound as a
		// parameter.
		String hql = "from " + TreeNode.class.getName() + " where treeId = '" + "ORG_TREE" + "' and refEntityId = ?";
		return this.find(hql, new Object[]{postNo});
	}


	public List<TreeNode> findTreeNodeListForStop() {
		// Picks active nodes whose disabledDate is at or before the current time, which is read
		// once when the parameters are built.
		String hql="from " + TreeNode.class.getName() + " where isActive =:isActive and disabledDate <=:disabledDate ";
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("isActive", true);
		map.put("disabledDate", new Date());
		List<TreeNode> list=this.find(hql,map);
		// Sorts the deepest nodeLevel first and, within a level, the higher displayOrder first.
		// For example, levels 3 and 2 put the level-3 node ahead, and at equal level, orders 20
		// and 10 put 20 ahead. Ties compare as 0, and Collections.sort is stable, so tied rows
		// keep their query order.
		Collections.sort(list,new Comparator<TreeNode>() {
			public int compare(TreeNode node1, TreeNode node2) {
              if (node1.getNodeLevel()>node2.getNodeLevel()) {
                  return -1;
              }else if(node1.getNodeLevel()<node2.getNodeLevel()){
            	  return 1;
              }else if(node1.getNodeLevel()==node2.getNodeLevel()){
            	//则按照配置顺序排序 
            	  if(node1.getDisplayOrder()>node2.getDisplayOrder()){
            		  return -1;
            	  }else if(node1.getDisplayOrder()==node2.getDisplayOrder()){
            		  return 0;
            	  }else{
            		  return 1;
            	  }
              }else {
                  return 1;
              }
            }
        });
		return list;
	}
}
