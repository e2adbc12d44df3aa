/*
 * Builds news queries for three paged views and two plain lookups, all through the shared
 * Hibernate DAO base. The paged methods add filters to a JqGrid object and then run retrievePage
 * on it. The portlet view also limits rows to the user's departments and their ancestors. The
 * other two paged views apply an authority HQL filter from EIPService. The join view writes its
 * own HQL with a params array that grows in step with each placeholder. After the join query it
 * turns the joined rows back into plain News items.
 */
package com.caltetor.prj.eip.news.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.HqlProperty;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Repository;

@Repository
public class NewsDao extends MainDaoSupport<News, String> {
	/**
	 * Portlet list: only news not deleted, published, already live and not expired, limited to the
	 * user's own departments and any department above them.
	 */
	public List<News> getGridForPortlet(UserProfile user,JqGrid jqGrid,News news) {
		
		jqGrid.addEq("isDelete", false);
		
		List<HqlProperty> list = jqGrid.getSortProperties();
	
		//置顶时间降序
		if(CollectionUtils.isEmpty(list)){
			// These defaults apply only when the caller asked for no sort: top items first, then
			// the latest top time, then the latest publish time.
			list.add(new HqlProperty("isTop","desc"));
			list.add(new HqlProperty("topTime","desc"));
			list.add(new HqlProperty("publishTime","desc"));
		}
		//如果当前时间小于过期时间  表示未过期
		jqGrid.addHqlFilter("expiryTime > ? or expiryTime is null", new Object[]{new Date()});
		//状态为发布
		jqGrid.addEq("status", News.Status.published.getKey());
		//发布时间晚于当前时间 表示未发布
		jqGrid.addHqlFilter("publishTime <= ?", new Object[]{new Date()});
		//条件查询封装逻辑开始		
		if(news!=null){
			if(StringUtils.isNotBlank(news.getTypeId())){
				StringBuffer hql = new StringBuffer();
				int i =0;
				// Comma-separated type ids become an OR chain, one placeholder per id, in the same
				// order as the id array bound to them; "a,b" gives "typeId=?  or typeId=? " with
				// params [a, b].
				String [] typeIds = news.getTypeId().split(",");
				for (String typeId : typeIds) {
					hql.append("typeId=? ");
					if(i< typeIds.length -1){
						hql.append(" or ");
					}
					i++;
				}
				jqGrid.addHqlFilter(hql.toString(), typeIds);
			}
			if(StringUtils.isNotBlank(news.getTitle())){
				jqGrid.addLike("title", news.getTitle());
			}
		}
		//只能查询当前登录用户所在的部门列表的内容
		Set<String> deptIds = getUserBelongToDeptIds(user);
		if(deptIds.size()>0){
			StringBuffer hql = new StringBuffer();
			int i =0;
			// A Set has no index, so a counter decides where " or " goes: three ids give three
			// placeholders joined by two ors, bound in the set's own iteration order through
			// toArray.
			for (String deptId : deptIds) {
				hql.append("companyId=? ");
				if(i< deptIds.size() -1){
					hql.append(" or ");
				}
				i++;
			}
			jqGrid.addHqlFilter(hql.toString(), deptIds.toArray());
		}
		return super.retrievePage(jqGrid);
	}
	
	/**
	 * 获取表对象分页列表
	 * @param jqGrid 分页参数
	 * @param news 表对象
	 * @return 表对象分页列表
	 */
	public List<News> findPage(UserProfile user,JqGrid jqGrid,News news){
		
		//是否已删除
		jqGrid.addEq("isDelete", false);
		if(news!=null){
			if(StringUtils.isNotBlank(news.getTypeId())){
				StringBuffer hql = new StringBuffer();
				int i =0;
				String [] typeIds = news.getTypeId().split(",");
				for (String typeId : typeIds) {
					hql.append("typeId=? ");
					if(i< typeIds.length -1){
						hql.append(" or ");
					}
					i++;
				}
				jqGrid.addHqlFilter(hql.toString(), typeIds);
			}
			//有效性 最小失效时间
			if(news.getMinExpiryTime() != null){
				jqGrid.addHqlFilter("expiryTime > ? or expiryTime is null", new Object[]{news.getMinExpiryTime()});
			}
			if(StringUtils.isNotBlank(news.getCreaterId())){
				jqGrid.addEq("createrId", news.getCreaterId());
			}
			if(StringUtils.isNotBlank(news.getPublisherId())){
				jqGrid.addEq("publisherId", news.getPublisherId());
			}
			// statuss is an int array, so ArrayUtils.toObject boxes it to match the placeholders;
			// [1, 2] gives "status=?  or status=? ".
			if(news.getStatuss() != null && news.getStatuss().length > 0){
				StringBuffer hql = new StringBuffer();
				int i =0;
				for (int status : news.getStatuss()) {
					hql.append("status=? ");
					if(i< news.getStatuss().length -1){
						hql.append(" or ");
					}
					i++;
				}
				jqGrid.addHqlFilter(hql.toString(), ArrayUtils.toObject(news.getStatuss()));
			}	
			// A status of zero or less adds no single-status filter.
			if(news.getStatus()>0){
				jqGrid.addEq("status", news.getStatus());
			}	
			if(StringUtils.isNotBlank(news.getTitle())){
				jqGrid.addLike("title", news.getTitle());
			}
		}
		
		// The authority filter carries no parameters of its own, so an empty array is passed with
		// it.
		String authHql = EIPService.getAuthorityService().getHqlFilter(user, "EIPNEWS", "SETVALNEWS");
		jqGrid.addHqlFilter(authHql, new Object[0]);
		
		return super.retrievePage(jqGrid);
	}
	
	/**
	 * Pages News joined to NewsType on typeId, so each item also carries its type's icon; the HQL
	 * and its parameters are built together here instead of through jqGrid filters.
	 */
	public List<News> findPageWithNewsType(UserProfile user,JqGrid jqGrid,News news){
		
		List<News> retList = new ArrayList<News>();
		StringBuffer hql = new StringBuffer("from ");
		// The first parameter binds t1.isDelete=? to false, and each later clause appends its
		// value to this array in the same order as its placeholder.
		Object[] params ={false};
		hql.append(News.class.getName()).append(" t1,").append(NewsType.class.getName()).append(" t2 where t1.typeId=t2.typeId and t1.isDelete=?");
		
		if(news!=null){
			if(StringUtils.isNotBlank(news.getTitle())){
				hql.append(" and t1.title like ?");
				// The title is wrapped in % on both sides, so it matches anywhere in the title.
				params = ArrayUtils.add(params, "%" + news.getTitle() + "%");
			}
			if(StringUtils.isNotBlank(news.getCreaterId())){
				hql.append(" and t1.createrId = ?");
				params = ArrayUtils.add(params, news.getCreaterId());
			}
			if(StringUtils.isNotBlank(news.getPublisherId())){
				hql.append(" and t1.publisherId = ?");
				params = ArrayUtils.add(params, news.getPublisherId());
			}
			if(news.getStatuss() != null && news.getStatuss().length > 0){
				hql.append(" and (");
				int i =0;
				for (int status : news.getStatuss()) {
					hql.append("t1.status=? ");
					if(i< news.getStatuss().length -1){
						hql.append(" or ");
					}
					i++;
					params = ArrayUtils.add(params,status);
				}
				hql.append(") ");
			}
			if(news.getStatus()>0){
				hql.append(" and t1.status = ?");
				params = ArrayUtils.add(params, news.getStatus());
			}
		}
		// The authority filter on t1, added as findPage adds it.
		String authHql = EIPService.getAuthorityService().getHqlFilter(user, "EIPNEWS", "SETVALNEWS","t1");
		// The authority clause goes in parentheses so that any or inside it stays apart from the
		// and conditions before it.
		hql.append(" and (").append(authHql).append(")");
		
		List<String> orders = new ArrayList<String>();
		if(CollectionUtils.isNotEmpty(jqGrid.getSortProperties())){
			List<HqlProperty> sortList= jqGrid.getSortProperties();
			for (HqlProperty hqlProperty: sortList) {
				// Sort names are joined straight into the HQL, so a name that is not a dotted
				// identifier path is dropped; any sort type other than desc becomes asc.
				if(!isPropertyPath(hqlProperty.getPropertyName())){
					continue;
				}
				String sortType = "desc".equalsIgnoreCase(String.valueOf(hqlProperty.getSortType()).trim()) ? "desc" : "asc";
				orders.add("t1." + hqlProperty.getPropertyName() + " " + sortType);
			}
		}
		if(orders.isEmpty()){
			hql.append(" order by t1.isTop desc,t1.topTime desc,t1.publishTime desc");
		}else{
			hql.append(" order by ").append(StringUtils.join(orders, ","));
		}
		
		EIPService.getLogService("EIP_NEWS_DEBUG").info("hql:"+hql.toString()+"\t params:"+params);
		
		retrievePage(jqGrid,hql.toString(),params);
		
		// With two entities in the from clause, each row is an Object[] holding the News and then
		// the NewsType.
		List<Object[]> list = jqGrid.getRows();
		
		for (Object[] os : list) {
			News o1 = (News)os[0];
			NewsType o2 = (NewsType)os[1];
			o1.setTypeIcon(o2.getTypeIcon());
			
			retList.add(o1);
		}
		
		// The grid rows are replaced with the News list, so callers reading jqGrid see News
		// objects rather than pairs.
		jqGrid.setRows(retList);
		
		return retList;
	}
	
	
	public List<News> findValidNewsByTypeId(String typeId) {
		// Only published items whose expiryTime is now or later, or not set, are returned.
		String hql = "from "+News.class.getName()+" where typeId = ? and status = ? and (expiryTime >= ? or expiryTime is null)";
		return super.retrieve(hql, new Object[]{typeId,News.Status.published.getKey(),new Date()});
	}
	
	/**
	 * 查询某个类型下所有未删除的新闻
	 * @param typeId
	 * @return
	 */
	public List<News> findUnDeletedListByTypeId(String typeId) {
		// Status and expiry are not checked, only the isDelete flag.
		String hql = "from "+News.class.getName()+" where typeId = ? and isDelete = ?";
		return super.retrieve(hql, new Object[]{typeId,false});
	}

	/**
	 * 判断排序字段是否为合法的属性路径
	 * @param name
	 * @return
	 */
	private static boolean isPropertyPath(String name) {
		if(StringUtils.isBlank(name)){
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "a." and "a..b" fail on the empty part,
		// while "publishTime" and "t2.typeId" pass; "x desc" fails on the space.
		for (String part : name.split("\\.", -1)) {
			if(part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))){
				return false;
			}
			for (int k = 0; k < part.length(); k++) {
				char c = part.charAt(k);
				// Ignorable characters such as format controls count as identifier parts in Java,
				// so they are rejected here on their own.
				if(!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 获取当前登录人所属的部门列表
	 * @return
	 */
	private Set<String> getUserBelongToDeptIds(UserProfile user) {
		// Each tree node the account is assigned to on ORG_TREE is collected along with all its
		// ancestors.
		List<IDeptPostEmp> list = EIPService.getEmpAssignService()
				.getDeptPostEmps("ORG_TREE", user.getAccount().getAccountId());
		
		List<ITreeNode> nodeList = new ArrayList<ITreeNode>();
		
		if(CollectionUtils.isNotEmpty(list)){
			for (IDeptPostEmp iDeptPostEmp : list) {
				ITreeNode treeNode = EIPService.getDeptService().getTreeNode(iDeptPostEmp.getTreeNodeId());
				recursionGetDepts(treeNode,nodeList);
			}
		}
		
		// A HashSet drops node ids shared by several assignments, such as a company above two
		// departments.
		Set<String> companyIds = new HashSet<String>();
		
		for (ITreeNode node : nodeList) {
			companyIds.add(node.getNodeId());
		}
		
		return companyIds;
	}

	/**
	 * 递归获取树节点的父节点
	 * @param treeNode
	 * @param parents
	 */
	private void recursionGetDepts(ITreeNode treeNode, List<ITreeNode> parents) {
		// The walk stops at a missing node or at a node with a blank parent id, which is taken as
		// the root.
		if(treeNode == null){
			return;
		}
		parents.add(treeNode);
		String parentNodeId = treeNode.getParentNodeId();
		if(StringUtils.isNotBlank(parentNodeId)){
			ITreeNode pNode = EIPService.getDeptService().getTreeNode(parentNodeId);
			recursionGetDepts(pNode,parents);
		}
	}
}
