/*
 * Serves the company side of an organization tree. It answers tree, list and search queries from
 * in-memory caches, either of the live structure or of a saved history version. It runs paged
 * database queries for company nodes. It also creates, edits, reorders and deletes companies
 * together with their tree nodes. Read paths wrap the request map in Params, build a Condition,
 * and take the node, company, department, post and category maps from ContextListenerService; they
 * then filter nodes through filterByCondition or filterHistByCondition, add ancestors and convert
 * through ConvertUtils. Write paths persist the tree node and company row in one transaction and
 * log the change, then drop cache keys and reload the company and tree-node caches so later reads
 * see it.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.dao.TreeShareDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Condition;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.DicVO;
import com.caltetor.prj.eip.dept.entity.HistCompany;
import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;
import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.entity.TreeShare;
import com.caltetor.prj.eip.dept.exception.CompanyException;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip.dept.util.UUIDUtils;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.VDeptPostEmpService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipCompanyService")
public class CompanyService implements ICompanyService {
	/**
	 * Quick-add type value. saveByQuick compares the entity's type with it to choose between
	 * adding the new company as a child of the reference node and adding it as a sibling.
	 */
	private static final String TYPE_S = "S";
	
	/**
	 * Compared with is_show_stop in the tree queries. Only this exact text hides inactive nodes
	 * there; a blank or any other value keeps them.
	 */
	private static final String FALSE_STR = "false";
	
	/**
	 * Value of the type request parameter and of the condition type that limits results to company
	 * nodes.
	 */
	private static final String TYPE_COMPANY = "company";
	
	/**
	 * Condition type value that drops post nodes and keeps companies and departments.
	 */
	private static final String TYPE_DEPT = "dept";
	
	private static final String DEFAULT_NAME = "全部";
	
	/**
	 * Label that getNodeLevelData stores under the empty key, which it always puts first in its
	 * map.
	 */
	private static final String LEVEL_DEFAULT_NAME = "全部";
	
	/**
	 * Switch value that turns showdirectsub on in the tree queries.
	 */
	private static final String SWITCH_YES = "1";
	
	/**
	 * Switch value that the condition flags are compared with. A flag equal to it hides posts,
	 * inactive nodes or accounting-entity departments, depending on the flag.
	 */
	private static final String SWITCH_NO = "0";
	
	/**
	 * 查询类型：是否生成树形图
	 */
	private static final String QUERY_TYPE_TREEPAGE = "treePage";
	
	/**
	 * 48 hours in seconds: 60 * 60 * 48 = 172800.
	 */
	private static final int COMPANY_BUFFER_TIME = 60*60*48;
	
	/**
	 * Cache key under which getCompaniesFromBuffer keeps the list of active company numbers.
	 */
	public static final String KEY_FOR_ACTIVE_COMANY_NOS = "EIPDEPT_KEY_FOR_ACTIVE_COMANY_NOS";
	
	/**
	 * Prefix for per-company cache keys; the company number is appended to it, e.g. prefix +
	 * "1001".
	 */
	public static final String KEY_FOR_COMPANY = "EIPDEPT_KEY_FOR_COMPANY_";
	
	/**
	 * Reads and writes company rows, and counts them by number or name for checkId and checkName.
	 */
	@Autowired
	private CompanyDao companyDao;
	
	/**
	 * Runs the paged HQL for getPage and getCompanyPage, and loads, updates and deletes single
	 * tree nodes.
	 */
	@Autowired
	private TreeNodeDao treeNodeDao;
	
	/**
	 * Supplies subtree and direct-child lookups, the name check run before writes, and saving of
	 * new tree nodes.
	 */
	@Autowired
	private TreeNodeService treeNodeService;
	
	/**
	 * Used only on the history path, to find the root node of a version's tree list when
	 * showdirectsub is on and no root is given.
	 */
	@Autowired
	private IHistTreeNodeService histTreeNodeService;
	
	/**
	 * Receives the alteration record that updateName writes.
	 */
	@Autowired
	private IDeptAlterRecService eipDeptAlterRecService;
	
	/**
	 * Gives a new node its full order from its parent id, and carries out parent moves in update.
	 */
	@Autowired
	private IDepartmentService eipDepartmentService;
	
	/**
	 * Dictionary lookups that setDicName uses to turn stored codes into display names.
	 */
	@Autowired
	private IDicService eipDicService;
	
	/**
	 * Share records, read per tree id by getCompanyListData.
	 */
	@Autowired
	private TreeShareDao treeShareDao;
	
	/**
	 * Orders the share list in getCompanyListData before its nodes are collected.
	 */
	@Autowired
	private ITreeService treeService;
	
	/**
	 * Used by delete to find employees under a company before anything is removed.
	 */
	@Autowired
	private VDeptPostEmpService vDeptPostEmpService;
	
	/**
	 * Filled only by getContextListenerCacheService. Read the caches through that getter, because
	 * this field stays null until the getter is first called.
	 */
	private ContextListenerService contextListenerService;
	
	/**
	 * Looked up on first use instead of injected. Under a race the lookup just runs again and
	 * reassigns the field.
	 */
	private ContextListenerService getContextListenerCacheService(){
		if(contextListenerService == null){
			contextListenerService = SpringContextHolder.getBean(ContextListenerService.class);
		}
		
		return contextListenerService;
	}
	
	/**
	 * Message codes paired with the default texts that check returns.
	 */
	public static final class Msg {
		/** 单位名称是否存在 **/
		public static final String MSG_KEY_EXIST_NAME = "company-name-alert-isexist";
		/**
		 * Code returned by check(Company, boolean) when another company already uses the display
		 * name.
		 */
		public static final String MSG_KEY_EXIST_DISPLAYNAME = "company-displayname-alert-isexist";
		public static final String MSG_KEY_EXIST_NO = "company-name-alert-isexistno";
		/**
		 * Default texts paired with the codes above and set as the message of the OperResult that
		 * check returns.
		 */
		public static final String MSG_EXIST_NAME = "存在相同的单位名称";
		public static final String MSG_EXIST_DISPLAYNAME = "存在相同的单位显示名称";
		public static final String MSG_EXIST_NO = "存在相同的编号";
	}
	
	/**
	 * A blank version_id, or "current", reads the live caches; any other value is treated as a
	 * history version id. Exceptions are logged as a warning and an empty list is returned.
	 */
	@Override
	public List<DeptTreeVO> getTreeData(Map<String, Object> paramMap) {
		// Starts empty, so a failure in either branch returns an empty list rather than null.
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		try {
			Params sysParamUtil = new Params(paramMap);
			// The branch is chosen on the trimmed value. For example, "v2" goes to the history
			// path, while "", "  " or "current" go to the live caches.
			String versionId = CommonUtil.trim(sysParamUtil.getPara("version_id"));
			if(versionId.length() > 0 && (!versionId.equals("current"))){
				list = getHistTreeData(paramMap);
			}else{
				list = getCurrentTreeData(paramMap);
			}
		} catch (Exception e) {
			XLogger.getLogger().myWarn("[执行getTreeData异常： " + e.toString() + "]");
		}
		return list;
	}

	/**
	 * Returns the nodes shared to the given tree, in the order left by treeService.sort. Shares
	 * with no node in the live cache are skipped.
	 */
	@Override
	public List<DeptTreeVO> getCompanyListData(Map<String, Object> paramMap) {
		// Nodes are added to this list only by the final conversion, so it is still empty when
		// anything before it throws.
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		try {
			Params sysParamUtil = new Params(paramMap);
			// Unlike the other tree queries, treeid is not defaulted to ORG_TREE here, so a blank
			// value reaches findByTreeId as an empty string.
			String treeId = CommonUtil.trim(sysParamUtil.getPara("treeid"));
			CopyOnWriteArrayList<TreeNode> resultAll = new CopyOnWriteArrayList<TreeNode>();
			// All four maps are live caches; no history version is read by this method.
			ConcurrentHashMap<String, TreeNode> allMap = getContextListenerCacheService().getCurrentAllTreeNodeMap();
			ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
			ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService().getCurrentDeptMap();
			ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService().getCurrentPostMap();
			List<TreeShare> shareList = treeShareDao.findByTreeId(treeId);
			treeService.sort(shareList);
			if(shareList != null){
				for(TreeShare share:shareList){
					if(share == null){
						continue;
					}
					// A share whose node id is not a key in the live node map is skipped, so the
					// result can be shorter than the share list.
					if(!allMap.containsKey(share.getNodeId())){
						continue;
					}
					// The cached node is added as it is, and resultAll keeps the order of the
					// sorted shares.
					resultAll.add(allMap.get(share.getNodeId()));
				}
			}
			// Converts each node into a DeptTreeVO, resolving names through the company,
			// department and post maps, and appends the results to list.
			ConvertUtils.convertDeptTreeVO(resultAll,companyMap,deptMap,postMap,list);
		} catch (Exception e) {
			XLogger.getLogger().myWarn("[执行getCompanyListData异常： " + e.toString() + "]");
		}
		return list;
	}
	
	/**
	 * For every node that passes the filters and the search, returns a string holding its node id
	 * followed by its ancestors' ids, separated by commas. It applies the same exclusion rules as
	 * getCurrentTreeData, but reads neither topNodeId nor showdirectsub, and it resolves entity
	 * names only for company nodes. An exception is printed, and the strings built so far are
	 * returned.
	 */
	@Override
	public List<String> queryByCompanyName(Map<String, Object> paramMap){
		List<String> list = new ArrayList<String>();
		try {
			Params sysParamUtil = new Params(paramMap);
			String treeId = CommonUtil.trim(sysParamUtil.getPara("treeid"));
			String rootDeptId = CommonUtil.trim(sysParamUtil.getPara("rootdeptid"));
			String companyName = CommonUtil.trim(sysParamUtil.getPara("company_name"));
			String type = CommonUtil.trim(sysParamUtil.getPara("type"));
			String busiType = CommonUtil.trim(sysParamUtil.getPara("busi_type"));
			String levelType = CommonUtil.trim(sysParamUtil.getPara("level_type"));
			String isShowStop = CommonUtil.trim(sysParamUtil.getPara("is_show_stop"));
			Condition condition = ConvertUtils.getCondition(sysParamUtil);
			// 取不到treeId，使用默认值ORG_TREE
			if(treeId.length() == 0){
				treeId = "ORG_TREE";
			}
			
			ConcurrentHashMap<String, TreeNode> allMap = getContextListenerCacheService().getCurrentAllTreeNodeMap();
			ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = getContextListenerCacheService().getCurrentTreeNodeMap();
			ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
			ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService().getCurrentDeptMap();
			ConcurrentHashMap<String, DepartmentCategory> cateMap = getContextListenerCacheService().getCurrentDepartmentCategoryMap();
			// Null when the tree id has no cached list. The null check further down turns that
			// into an empty result.
			CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
			CopyOnWriteArrayList<TreeNode> treeNodeListResult = new CopyOnWriteArrayList<TreeNode>();
			
			// Same subtree step as in getCurrentTreeData: the nodes returned by getSubTreeNodes,
			// plus a copy of the root whose parent id is cleared.
			if(rootDeptId.length() > 0){
				TreeNode rootNode = allMap.get(rootDeptId);
				TreeNode newRootNode = new TreeNode();
				//找不到根节点的话,直接赋空
				if(rootNode == null){
					treeNodeList = null;
				}else{
					// Copying leaves the cached root node unchanged when its parent id is cleared
					// below.
					BeanUtils.copyProperties(rootNode, newRootNode);
					List<TreeNode> tempList = treeNodeService.getSubTreeNodes(rootDeptId);
					treeNodeList = new CopyOnWriteArrayList<TreeNode>();
					treeNodeList.addAll(tempList);
					//将根节点的父节点置为空
					newRootNode.setParentNodeId("");
					treeNodeList.add(newRootNode);
				}
			}
			
			if(treeNodeList == null){
				treeNodeList = new CopyOnWriteArrayList<TreeNode>();
			}
			// The working list is either the cached tree list or the subtree built above. It is
			// only read here, never changed.
			for(TreeNode tn:treeNodeList){
				int nodeType = tn.getNodeType();
				String refEntityId = tn.getRefEntityId();
				String nameEn = "";
				String nameZh = "";
				String name3 = "";
				String name4 = "";
				String displayNameEn = "";
				String displayNameZh = "";
				String displayName3 = "";
				String displayName4 = "";
				displayNameEn = CommonUtil.trim(tn.getDisplayNameEn());
				displayNameZh = CommonUtil.trim(tn.getDisplayNameZh());
				displayName3 = CommonUtil.trim(tn.getDisplayName3());
				displayName4 = CommonUtil.trim(tn.getDisplayName4());
				// Only company nodes get entity names. Departments and posts keep empty names, so
				// the search and the name-based rules in filterByCondition see only their display
				// names and ref id.
				if(nodeType == NodeType.COMPANY){
					Company company = companyMap.get(refEntityId);
					if(company == null){
						continue;
					}
					nameEn = CommonUtil.trim(company.getCompanyNameEn());
					nameZh = CommonUtil.trim(company.getCompanyNameZh());
					name3 = CommonUtil.trim(company.getCompanyName3());
					name4 = CommonUtil.trim(company.getCompanyName4());
				}
				
				// A node is skipped when it is deleted, excluded by filterByCondition, inactive
				// while is_show_stop is "false", or missing the category key refEntityId + "@" +
				// busi_type or level_type. Because && binds tighter than ||, each category clause
				// stands on its own.
				if(tn.getIsDeleted() || 
					filterByCondition(condition,tn,deptMap,cateMap,
										nameZh,nameEn,name3,name4,
										displayNameZh,displayNameEn,displayName3,displayName4)
					|| (isShowStop.equals(FALSE_STR) && (!tn.isActive())) ||busiType.length() > 0 && cateMap != null && (!cateMap.containsKey(tn.getRefEntityId() + "@" + busiType))
					|| (levelType.length() > 0 && cateMap != null && (!cateMap.containsKey(tn.getRefEntityId() + "@" + levelType)))){
					continue;
				}
				
				
				// An empty search adds every remaining node without the company type check; only
				// the condition's own type rule limits node types here.
				if(companyName.length() == 0){
					// With no search text every surviving node is kept, whatever the type
					// parameter says. This differs from getCurrentTreeData, which applies the
					// company type limit here too.
					treeNodeListResult.add(tn);
				}
				
				// Case-sensitive substring match over the names, display names and ref id. Unlike
				// getCurrentTreeData, it does not also match the department business number.
				if(companyName.length() > 0){
					if(nameEn.indexOf(companyName) >= 0 ||
						nameZh.indexOf(companyName) >= 0 ||
						name3.indexOf(companyName) >= 0 ||
						name4.indexOf(companyName) >= 0 ||
						displayNameEn.indexOf(companyName) >= 0 ||
						displayNameZh.indexOf(companyName) >= 0 ||
						displayName3.indexOf(companyName) >= 0 ||
						displayName4.indexOf(companyName) >= 0 || refEntityId.indexOf(companyName) >= 0){
						if(type.equals(TYPE_COMPANY)){
							if(nodeType == NodeType.COMPANY){
								treeNodeListResult.add(tn);
							}
						}else{
							treeNodeListResult.add(tn);
						}
					}
				}
			}
			
			// Each result is the node id, a comma, then the ancestor ids joined by commas. For
			// example, node N3 whose helper-returned ancestors are N2 and N1 gives "N3,N2,N1". A
			// node with no ancestors gives "N3,", because the comma after the id is always added.
			for(TreeNode tn:treeNodeListResult){
				String id = "";
				StringBuffer sb = new StringBuffer();
				CopyOnWriteArrayList<TreeNode> parentTreeNodeList = new CopyOnWriteArrayList<TreeNode>();
				// Ancestors are looked up in treeNodeList, which is the subtree list when
				// rootdeptid was given, so only ancestors inside that list can be found.
				ConvertUtils.parentTreeNodeList(treeNodeList, parentTreeNodeList, tn);
				for(TreeNode parentNode : parentTreeNodeList){
					sb.append(parentNode.getNodeId()).append(",");
				}
				String tmp = sb.toString();
				// Drops the trailing comma left by the loop. It is skipped when no ancestor was
				// found.
				if(tmp.length() > 0){
					tmp = tmp.substring(0, tmp.length() - 1);
				}
				id = tn.getNodeId() + "," + tmp;
				list.add(id);
			}
			
		} catch (Exception e) {
			// The exception is printed rather than logged, and the strings built so far are still
			// returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds the current tree for display. It picks the node set (whole tree, a subtree or direct
	 * children), filters it, then adds the ancestors of each match. An exception is printed and
	 * the list is returned as it stands, empty if the failure came before the final conversion.
	 */
	private List<DeptTreeVO> getCurrentTreeData(Map<String, Object> paramMap){
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		try {
			Params sysParamUtil = new Params(paramMap);
			String treeId = CommonUtil.trim(sysParamUtil.getPara("treeid"));
			String rootDeptId = CommonUtil.trim(sysParamUtil.getPara("rootdeptid"));
			String companyName = CommonUtil.trim(sysParamUtil.getPara("company_name"));
			String type = CommonUtil.trim(sysParamUtil.getPara("type"));
			String busiType = CommonUtil.trim(sysParamUtil.getPara("busi_type"));
			String levelType = CommonUtil.trim(sysParamUtil.getPara("level_type"));
			String isShowStop = CommonUtil.trim(sysParamUtil.getPara("is_show_stop"));
			// The value "treePage" skips the ancestor step further down, so only the matches
			// themselves are returned.
			String queryType = CommonUtil.trim(sysParamUtil.getPara("queryType"));
			String topNodeId = CommonUtil.trim(sysParamUtil.getPara("topNodeId"));
			//只显示直接下级部门
			String showDirectSub = CommonUtil.trim(sysParamUtil.getPara("showdirectsub"));
			
			// The condition is built from the same parameter map and carries the finer filters
			// that filterByCondition applies.
			Condition condition = ConvertUtils.getCondition(sysParamUtil);
			// 取不到treeId，使用默认值ORG_TREE
			if(treeId.length() == 0){
				treeId = "ORG_TREE";
			}
			
			ConcurrentHashMap<String, TreeNode> allMap = getContextListenerCacheService().getCurrentAllTreeNodeMap();
			ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = getContextListenerCacheService().getCurrentTreeNodeMap();
			ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
			ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService().getCurrentDeptMap();
			ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService().getCurrentPostMap();
			ConcurrentHashMap<String, DepartmentCategory> cateMap = getContextListenerCacheService().getCurrentDepartmentCategoryMap();
			// The cached list is only read. Each branch below that narrows the set builds a new
			// list instead of changing the cached one.
			CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
			// Matches are kept here in list order. resultAll then receives ancestors and matches
			// and becomes the input to the conversion.
			CopyOnWriteArrayList<TreeNode> treeNodeListResult = new CopyOnWriteArrayList<TreeNode>();
			CopyOnWriteArrayList<TreeNode> resultAll = new CopyOnWriteArrayList<TreeNode>();
			// Node ids already placed in resultAll. A node is added again only when its id is
			// absent from this map.
			Map<String,String> map = new HashMap<String,String>();
			// topNodeId, when given, takes precedence over rootdeptid.
			if(topNodeId.length() > 0){
				rootDeptId = topNodeId;
			}
			
			if(rootDeptId.length() > 0){
				TreeNode rootNode = allMap.get(rootDeptId);
				TreeNode newRootNode = new TreeNode();
				//找不到根节点的话,直接赋空
				if(rootNode == null){
					treeNodeList = null;
				}else{
					// The root is copied so that clearing its parent id below leaves the node held
					// in the shared cache unchanged. With a blank parent id the root is the top of
					// the returned set.
					BeanUtils.copyProperties(rootNode, newRootNode);
					// Holds the nodes returned by getSubTreeNodes for the root, with the root copy
					// appended last.
					List<TreeNode> tempList = treeNodeService.getSubTreeNodes(rootDeptId);
					treeNodeList = new CopyOnWriteArrayList<TreeNode>();
					treeNodeList.addAll(tempList);
					//将根节点的父节点置为空
					newRootNode.setParentNodeId("");
					treeNodeList.add(newRootNode);
				}
			}
			// Runs after the subtree step and replaces its result with the root plus its direct
			// children only. Without a root id the root is taken from the whole tree list.
			if(SWITCH_YES.equals(showDirectSub)){
				if(rootDeptId.length() == 0){
					// With no root given, the root id is taken from the whole tree list for
					// treeid. A null list from an unknown tree is passed to getRootNodeId as it
					// is.
					rootDeptId = treeNodeService.getRootNodeId(treeNodeList);
				}
				TreeNode rootNode = allMap.get(rootDeptId);
				TreeNode newRootNode = new TreeNode();
				//找不到根节点的话,直接赋空
				if(rootNode == null){
					treeNodeList = null;
				}else{
					BeanUtils.copyProperties(rootNode, newRootNode);
					List<TreeNode> tempList = treeNodeService.getDirectSub(rootDeptId);
					treeNodeList = new CopyOnWriteArrayList<TreeNode>();
					treeNodeList.addAll(tempList);
					//将根节点的父节点置为空
					newRootNode.setParentNodeId("");
					treeNodeList.add(newRootNode);
				}
			}
			// An unknown tree id or root leaves the list null; the empty list put in its place
			// makes the result empty.
			if(treeNodeList == null){
				treeNodeList = new CopyOnWriteArrayList<TreeNode>();
			}
			
			// The names are reset on each pass, so the search for one node never sees another
			// node's values.
			for(TreeNode tn:treeNodeList){
				int nodeType = tn.getNodeType();
				String refEntityId = tn.getRefEntityId();
				String nameEn = "";
				String nameZh = "";
				String name3 = "";
				String name4 = "";
				String displayNameEn = "";
				String displayNameZh = "";
				String displayName3 = "";
				String displayName4 = "";
				displayNameEn = CommonUtil.trim(tn.getDisplayNameEn());
				displayNameZh = CommonUtil.trim(tn.getDisplayNameZh());
				displayName3 = CommonUtil.trim(tn.getDisplayName3());
				displayName4 = CommonUtil.trim(tn.getDisplayName4());
				// A node whose company, department or post is missing from the cache is dropped
				// before the filters run.
				if(nodeType == NodeType.COMPANY){
					Company company = companyMap.get(refEntityId);
					if(company == null){
						continue;
					}
					nameEn = CommonUtil.trim(company.getCompanyNameEn());
					nameZh = CommonUtil.trim(company.getCompanyNameZh());
					name3 = CommonUtil.trim(company.getCompanyName3());
					name4 = CommonUtil.trim(company.getCompanyName4());
				}else if(nodeType == NodeType.DEPARTMENT){
					Department dept = deptMap.get(refEntityId);
					if(dept == null){
						continue;
					}
					nameEn = CommonUtil.trim(dept.getDeptNameEn());
					nameZh = CommonUtil.trim(dept.getDeptNameZh());
					name3 = CommonUtil.trim(dept.getDeptName3());
					name4 = CommonUtil.trim(dept.getDeptName4());
				}else if(nodeType == NodeType.POST){
					Post post = postMap.get(refEntityId);
					if(post == null){
						continue;
					}
					nameEn = CommonUtil.trim(post.getPostNameEn());
					nameZh = CommonUtil.trim(post.getPostNameZh());
					name3 = CommonUtil.trim(post.getPostName3());
					name4 = CommonUtil.trim(post.getPostName4());
				}
				
				// && binds tighter than ||, so each busi_type and level_type clause stands on its
				// own. The category key is refEntityId + "@" + type, e.g. "D100@B01". A node is
				// dropped when it is deleted, excluded by the condition, inactive while
				// is_show_stop is "false", or lacking a requested category.
				if(tn.getIsDeleted() || 
					filterByCondition(condition,tn,deptMap,cateMap,
										nameZh,nameEn,name3,name4,
										displayNameZh,displayNameEn,displayName3,displayName4)
					|| (isShowStop.equals(FALSE_STR) && (!tn.isActive())) || busiType.length() > 0 && cateMap != null && (!cateMap.containsKey(tn.getRefEntityId() + "@" + busiType))
					|| levelType.length() > 0 && cateMap != null && (!cateMap.containsKey(tn.getRefEntityId() + "@" + levelType))){
					continue;
				}
				
				// With no search text every remaining node is kept, limited to companies when type
				// is "company".
				if(companyName.length() == 0){
					if(type.equals(TYPE_COMPANY)){
						if(nodeType == NodeType.COMPANY){
							treeNodeListResult.add(tn);
						}
					}else{
						treeNodeListResult.add(tn);
					}
				}
				
				// Case-sensitive substring search over all names, the ref id and, for departments,
				// the business number.
				if(companyName.length() > 0){
					// Computed for every node while a search is given. It can be true only for
					// departments, so it widens the match for departments alone.
					boolean isExistBusiNo = isExistBusiNo(companyName,deptMap,tn);
					if(nameEn.indexOf(companyName) >= 0 ||
						nameZh.indexOf(companyName) >= 0 ||
						name3.indexOf(companyName) >= 0 ||
						name4.indexOf(companyName) >= 0 ||
						displayNameEn.indexOf(companyName) >= 0 ||
						displayNameZh.indexOf(companyName) >= 0 ||
						displayName3.indexOf(companyName) >= 0 ||
						displayName4.indexOf(companyName) >= 0 || refEntityId.indexOf(companyName) >= 0 || isExistBusiNo){
						if(type.equals(TYPE_COMPANY)){
							if(nodeType == NodeType.COMPANY){
								treeNodeListResult.add(tn);
							}
						}else{
							treeNodeListResult.add(tn);
						}
					}
				}
			}
			
			// Outside tree-page mode the ancestors of every match are added ahead of the match
			// itself, so the client gets a connected tree. The map keys on node id, so a shared
			// ancestor, or a node reached both as a match and as an ancestor, appears once. In
			// tree-page mode only the matches are returned.
			for(TreeNode tn:treeNodeListResult){
				if(!queryType.equals(QUERY_TYPE_TREEPAGE)){
					CopyOnWriteArrayList<TreeNode> parentTreeNodeList = new CopyOnWriteArrayList<TreeNode>();
					ConvertUtils.parentTreeNodeList(treeNodeList, parentTreeNodeList, tn);
					for(TreeNode pn:parentTreeNodeList){
						// Null entries and nodes with a null id from the helper are skipped.
						if(pn != null && pn.getNodeId() != null && (!map.containsKey(pn.getNodeId()))){
							resultAll.add(pn);
							map.put(pn.getNodeId(),pn.getNodeId());
						}
					}
				}
				if(!map.containsKey(tn.getNodeId())){
					resultAll.add(tn);
					map.put(tn.getNodeId(),tn.getNodeId());
				}
			}
			
			// Converts in resultAll order, so an ancestor always comes before the first match
			// under it.
			ConvertUtils.convertDeptTreeVO(resultAll,companyMap,deptMap,postMap,list);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns true when the node must be left out. Each rule returns as soon as it excludes a
	 * node, so later rules only see nodes that passed the earlier ones. Every string read from the
	 * condition must be non-null, because length() and equals() are called on it directly. The
	 * names are those the caller resolved; for a node whose entity was not looked up they are
	 * empty.
	 */
	private boolean filterByCondition(Condition condition,
										TreeNode tn,
										ConcurrentHashMap<String, Department> deptMap,
										ConcurrentHashMap<String, DepartmentCategory> cateMap,
										String nameZh,String nameEn,String name3,String name4,
										String displayNameZh,String displayNameEn,String displayName3,String displayName4){
		boolean flag = false;
		if(tn == null){
			flag = true;
			return flag;
		}
		String type = condition.getType();
		String showInactiveDepts = condition.getShowInactiveDepts();
		String showAccentityDepts = condition.getShowAccentityDepts();
		String showAthisoutage = condition.getShowAthisoutage();
		String canSelectPost = condition.getCanSelectPost();
		String showPost = condition.getShowPost();
		String nodeLevel = condition.getNodeLevel();
		String busiFunction = condition.getBusiFunction();
		String busiLevelCategory = condition.getBusiLevelCategory();
		// The only trimmed id in this method. Later rules use it to build category keys and for
		// the ref-id match.
		String refEntityId = CommonUtil.trim(tn.getRefEntityId());
		String orgLevelType = condition.getOrgLevelType();
		String nodeLevelType = condition.getNodeLevelType();
		String nameOrNo = condition.getNameOrNo();
		String busiNo = condition.getBusiNo();
		// Level numbers used by the "other" token of the two level rules. The org-level rule uses
		// orgLevelsMap and the node-level rule uses nodeLevelsMap.
		Map<Integer,Integer> nodeLevelsMap = condition.getNodeLevelsMap();
		Map<Integer,Integer> orgLevelsMap = condition.getOrgLevelsMap();
		int nodeType = tn.getNodeType();
		// A blank setting falls back to "0" (SWITCH_NO), so inactive nodes are hidden unless the
		// caller sends "1". The outage switch further down has no such default, and when blank it
		// hides nothing.
		if(showInactiveDepts.length() == 0){
			showInactiveDepts = SWITCH_NO;
		}
		
		//按业务职能、工作分类或组织层级查询时不显示岗位
		if(nodeType == NodeType.POST && (busiFunction.length() > 0 || busiLevelCategory.length() > 0 || orgLevelType.length() > 0)){
			flag = true;
			return flag;
		}
		
		//按制度关系查询的时候,以业务职能查询匹配,如果未匹配上则认为此节点是未知的
		if(nodeType == NodeType.DEPARTMENT && busiFunction.length() > 0 && condition.getBusiFunctionMap().isEmpty()){
			flag = true;
			return flag;
		}
		
		//按流程关系查询的时候,以业务职能查询匹配,如果未匹配上则认为此节点是未知的
		if(nodeType == NodeType.DEPARTMENT && busiLevelCategory.length() > 0 && condition.getBusiLevelCategoryMap().isEmpty()){
			flag = true;
			return flag;
		}
		
		//按制度判断业务职能
		if(nodeType == NodeType.DEPARTMENT && busiFunction.length() > 0 && !condition.getBusiFunctionMap().isEmpty()){
			boolean isExist = false;
			String[] arr = condition.getBusiFunction().split(",");
			for(String busi:arr){
				if(cateMap.containsKey(refEntityId + "@" + busi)){
					isExist = true;
					break;
				}
			}
			
			if(isExist == false){
				flag = true;
				return flag;
			}
		}
		
		//按流程判断工作分类
		if(nodeType == NodeType.DEPARTMENT && busiLevelCategory.length() > 0 && !condition.getBusiLevelCategoryMap().isEmpty()){
			boolean isExist = false;
			String[] arr = condition.getBusiLevelCategory().split(",");
			for(String busi:arr){
				if(cateMap.containsKey(refEntityId + "@" + busi)){
					isExist = true;
					break;
				}
			}
			
			if(isExist == false){
				flag = true;
				return flag;
			}
		}
		
		//选择了指定类型
		if((!condition.getOrgTypeMap().isEmpty()) && (!condition.getOrgTypeMap().containsKey(nodeType))){
			flag = true;
			return flag;
		}
		
		//按组织层级
		if(orgLevelType.length() > 0 && (nodeType == NodeType.COMPANY || nodeType == NodeType.DEPARTMENT)){
			String[] arr = orgLevelType.split(",");
			boolean isExist = false;
			for(String levelType:arr){
				if(LevelType.ONE.equals(levelType) && tn.getDeptLevel() == LevelType.ONE_LEVEL){
					isExist = true;
					break;
				}else if(LevelType.MID.equals(levelType) && tn.getDeptLevel() != LevelType.ONE_LEVEL && (!tn.isLeaf())){
					isExist = true;
					break;
				}else if(LevelType.END.equals(levelType) && tn.isLeaf()){
					isExist = true;
					break;
				}else if(LevelType.NOEND.equals(levelType) && (!tn.isLeaf())){
					isExist = true;
					break;
				}else if(LevelType.OTHER.equals(levelType) && (!orgLevelsMap.isEmpty()) && orgLevelsMap.containsKey(tn.getDeptLevel())){
					isExist = true;
					break;
				}
			}
			if(isExist == false){
				flag = true;
				return flag;
			}
		}
		
		//按节点层级
		if(nodeLevelType.length() > 0 && (nodeType == NodeType.COMPANY || nodeType == NodeType.DEPARTMENT || nodeType == NodeType.POST)){
			String[] arr = nodeLevelType.split(",");
			boolean isExist = false;
			for(String levelType:arr){
				if(LevelType.ONE.equals(levelType) && tn.getNodeLevel() == LevelType.ONE_LEVEL){
					isExist = true;
					break;
				}else if(LevelType.MID.equals(levelType) && tn.getNodeLevel() != LevelType.ONE_LEVEL && (!tn.isLeaf())){
					isExist = true;
					break;
				}else if(LevelType.END.equals(levelType) && tn.isLeaf()){
					isExist = true;
					break;
				}else if(LevelType.NOEND.equals(levelType) && (!tn.isLeaf())){
					isExist = true;
					break;
				}else if(LevelType.OTHER.equals(levelType) && (!nodeLevelsMap.isEmpty()) && nodeLevelsMap.containsKey(tn.getNodeLevel())){
					isExist = true;
					break;
				}
			}
			if(isExist == false){
				flag = true;
				return flag;
			}
		}
		
		//名称或者编号
		if(nameOrNo.length() > 0){
			boolean isExist = false;
			if(nameEn.indexOf(nameOrNo) >= 0 ||
				nameZh.indexOf(nameOrNo) >= 0 ||
				name3.indexOf(nameOrNo) >= 0 ||
				name4.indexOf(nameOrNo) >= 0 ||
				displayNameEn.indexOf(nameOrNo) >= 0 ||
				displayNameZh.indexOf(nameOrNo) >= 0 ||
				displayName3.indexOf(nameOrNo) >= 0 ||
				displayName4.indexOf(nameOrNo) >= 0 ||
				refEntityId.indexOf(nameOrNo) >= 0 ){
				isExist = true;
			}
			
			if(isExist == false){
				flag = true;
				return flag;
			}
		}
		
		//按编号
		boolean isExistBusiNo = false;
		boolean isExistName = false;
		if(busiNo.length() > 0 && (nameEn.indexOf(busiNo) >= 0 || nameZh.indexOf(busiNo) >= 0 
									|| name3.indexOf(busiNo) >= 0 || name4.indexOf(busiNo) >= 0
									|| displayNameEn.indexOf(busiNo) >= 0 || displayNameZh.indexOf(busiNo) >= 0 
									|| displayName3.indexOf(busiNo) >= 0 || displayName4.indexOf(busiNo) >= 0)){
			isExistName = true;
		}
		if(busiNo.length() > 0 && nodeType != NodeType.DEPARTMENT && (!isExistName)){
			flag = true;
			return flag;
		}
		
		if(busiNo.length() > 0 && nodeType == NodeType.DEPARTMENT && refEntityId.length() > 0){
			if(!deptMap.containsKey(refEntityId)){
				flag = true;
				return flag;
			}else{
				Department dept = deptMap.get(refEntityId);
				String nodeBusiNo = CommonUtil.trim(dept.getBusiNo());
				if(nodeBusiNo.indexOf(busiNo) >= 0){
					isExistBusiNo = true;
				}
				isExistBusiNo = isExistBusiNo || isExistName;
				if(!isExistBusiNo){
					flag = true;
					return flag;
				}
			}
		}
		
		//按部门级别
		if(nodeLevel.length() > 0 && (!nodeLevel.equals(String.valueOf(tn.getNodeLevel())))){
			flag = true;
			return flag;
		}
		
		//按类型(只显示单位)
		if(type.equals(TYPE_COMPANY) && tn.getNodeType() != NodeType.COMPANY){
			flag = true;
			return flag;
		}
		
		//按类型(只显示部门)
		if(type.equals(TYPE_DEPT) && tn.getNodeType() == NodeType.POST){
			flag = true;
			return flag;
		}
		
		//不显示岗位
		if(showPost.equals(SWITCH_NO) && tn.getNodeType() == NodeType.POST){
			flag = true;
			return flag;
		}
		
		//岗位不可选时不显示岗位
		if(canSelectPost.equals(SWITCH_NO) && tn.getNodeType() == NodeType.POST){
			flag = true;
			return flag;
		}
		if(showInactiveDepts.equals(SWITCH_NO) && (!tn.isActive())){
			flag = true;
			return flag;
		}
		if(showAthisoutage.equals(SWITCH_NO) && (!tn.isActive())){
			flag = true;
			return flag;
		}
		// A department missing from the cache is kept.
		if(showAccentityDepts.equals(SWITCH_NO) && (tn.getNodeType() == NodeType.DEPARTMENT)){
			Department dept = deptMap.get(tn.getRefEntityId());
			if(dept != null && dept.isAccountingEntity()){
				flag = true;
				return flag;
			}
		}
		// Still false here, so the node passed every rule.
		return flag;
	}
	
	/**
	 * True only for a department node whose cached department has a busiNo containing the text.
	 * Blank text, other node types and uncached departments give false.
	 */
	private boolean isExistBusiNo(String busiNo,ConcurrentHashMap<String, Department> deptMap,TreeNode node){
		boolean isExistBusiNo = false;
		if(busiNo.length() > 0 && node.getNodeType() == NodeType.DEPARTMENT && CommonUtil.trim(node.getRefEntityId()).length() > 0){
			if(!deptMap.containsKey(node.getRefEntityId())){
				return isExistBusiNo;
			}else{
				Department dept = deptMap.get(node.getRefEntityId());
				String nodeBusiNo = CommonUtil.trim(dept.getBusiNo());
				if(nodeBusiNo.indexOf(busiNo) >= 0){
					isExistBusiNo = true;
				}
			}
		}
		return isExistBusiNo;
	}
	
	/**
	 * Same test as isExistBusiNo, run over a history department map. It is true only for a
	 * department node whose cached HistDepartment has a busiNo containing the text; blank text,
	 * other node types and uncached departments give false.
	 */
	private boolean isExistHistBusiNo(String busiNo,ConcurrentHashMap<String, HistDepartment> deptMap,HistTreeNode node){
		boolean isExistBusiNo = false;
		if(busiNo.length() > 0 && node.getNodeType() == NodeType.DEPARTMENT && CommonUtil.trim(node.getRefEntityId()).length() > 0){
			if(!deptMap.containsKey(node.getRefEntityId())){
				return isExistBusiNo;
			}else{
				HistDepartment dept = deptMap.get(node.getRefEntityId());
				String nodeBusiNo = CommonUtil.trim(dept.getBusiNo());
				if(nodeBusiNo.indexOf(busiNo) >= 0){
					isExistBusiNo = true;
				}
			}
		}
		return isExistBusiNo;
	}
	
	/**
	 * History counterpart of filterByCondition with a smaller rule set: it has no category, org
	 * type, level type or name-or-number rules. A blank inactive switch is not defaulted here, so
	 * it hides nothing. The number match looks at display names and the ref id, not at entity
	 * names.
	 */
	private boolean filterHistByCondition(Condition condition,HistTreeNode tn,ConcurrentHashMap<String, HistDepartment> deptMap){
		boolean flag = false;
		if(tn == null){
			flag = true;
			return flag;
		}
		String type = condition.getType();
		String showInactiveDepts = condition.getShowInactiveDepts();
		String showAccentityDepts = condition.getShowAccentityDepts();
		String showAthisoutage = condition.getShowAthisoutage();
		String canSelectPost = condition.getCanSelectPost();
		String showPost = condition.getShowPost();
		String nodeLevel = condition.getNodeLevel();
		String busiNo = condition.getBusiNo();
		String refEntityId = CommonUtil.trim(tn.getRefEntityId());
		String displayNameEn = "";
		String displayNameZh = "";
		String displayName3 = "";
		String displayName4 = "";
		displayNameEn = CommonUtil.trim(tn.getDisplayNameEn());
		displayNameZh = CommonUtil.trim(tn.getDisplayNameZh());
		displayName3 = CommonUtil.trim(tn.getDisplayName3());
		displayName4 = CommonUtil.trim(tn.getDisplayName4());
		//按部门级别
		if(nodeLevel.length() > 0 && (!nodeLevel.equals(String.valueOf(tn.getNodeLevel())))){
			flag = true;
			return flag;
		}
		
		//不显示岗位
		if(showPost.equals(SWITCH_NO) && tn.getNodeType() == NodeType.POST){
			flag = true;
			return flag;
		}
		
		//按类型(只显示部门)
		if(type.equals(TYPE_DEPT) && tn.getNodeType() == NodeType.POST){
			flag = true;
			return flag;
		}
		
		//岗位不可选时不显示岗位
		if(canSelectPost.equals(SWITCH_NO) && tn.getNodeType() == NodeType.POST){
			flag = true;
			return flag;
		}
		if(showInactiveDepts.equals(SWITCH_NO) && (!tn.isActive())){
			flag = true;
			return flag;
		}
		if(showAthisoutage.equals(SWITCH_NO) && (!tn.isActive())){
			flag = true;
			return flag;
		}
		// As on the live path, a department missing from the version's cache is kept by this rule.
		if(showAccentityDepts.equals(SWITCH_NO) && (tn.getNodeType() == NodeType.DEPARTMENT)){
			HistDepartment dept = deptMap.get(tn.getRefEntityId());
			if(dept != null && dept.isAccountingEntity()){
				flag = true;
				return flag;
			}
		}
		
		//按编号
		boolean isExistBusiNo = false;
		boolean isExistName = false;
		if(busiNo.length() > 0 && (displayNameEn.indexOf(busiNo) >= 0 || displayNameZh.indexOf(busiNo) >= 0 
									|| displayName3.indexOf(busiNo) >= 0 || displayName4.indexOf(busiNo) >= 0
									|| refEntityId.indexOf(busiNo) >= 0)){
			isExistName = true;
		}
		// Non-departments pass only through the match above. Departments can also pass through
		// their own busiNo, and an uncached department is dropped.
		if(busiNo.length() > 0 && tn.getNodeType() != NodeType.DEPARTMENT && (!isExistName)){
			flag = true;
			return flag;
		}
		
		// A department with a blank ref id skips this block and is kept.
		if(busiNo.length() > 0 && tn.getNodeType() == NodeType.DEPARTMENT && refEntityId.length() > 0){
			if(!deptMap.containsKey(refEntityId)){
				flag = true;
				return flag;
			}else{
				HistDepartment dept = deptMap.get(refEntityId);
				String nodeBusiNo = CommonUtil.trim(dept.getBusiNo());
				if(nodeBusiNo.indexOf(busiNo) >= 0){
					isExistBusiNo = true;
				}
				isExistBusiNo = isExistBusiNo || isExistName;
				if(!isExistBusiNo){
					flag = true;
					return flag;
				}
			}
		}
		return flag;
	}
	
	/**
	 * History counterpart of getCurrentTreeData that reads the caches of versionId. topNodeId is
	 * not read here.
	 */
	private List<DeptTreeVO> getHistTreeData(Map<String, Object> paramMap){
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		try {
			Params sysParamUtil = new Params(paramMap);
			String rootDeptId = CommonUtil.trim(sysParamUtil.getPara("rootdeptid"));
			String versionId = CommonUtil.trim(sysParamUtil.getPara("version_id"));
			String treeId = CommonUtil.trim(sysParamUtil.getPara("treeid"));
			String companyName = CommonUtil.trim(sysParamUtil.getPara("company_name"));
			String type = CommonUtil.trim(sysParamUtil.getPara("type"));
			String busiType = CommonUtil.trim(sysParamUtil.getPara("busi_type"));
			String levelType = CommonUtil.trim(sysParamUtil.getPara("level_type"));
			String isShowStop = CommonUtil.trim(sysParamUtil.getPara("is_show_stop"));
			String queryType = CommonUtil.trim(sysParamUtil.getPara("queryType"));
			//只显示直接下级部门
			String showDirectSub = CommonUtil.trim(sysParamUtil.getPara("showdirectsub"));
			
			Condition condition = ConvertUtils.getCondition(sysParamUtil);
			// 取不到treeId，使用默认值ORG_TREE
			if(treeId.length() == 0){
				treeId = "ORG_TREE";
			}
			
			// Every map is read from the caches of this versionId. getTreeData sends only a
			// non-blank id other than "current" here.
			ConcurrentHashMap<String, HistTreeNode> allMap = getContextListenerCacheService().getHistAllTreeNodeMap(versionId);
			ConcurrentHashMap<String, HistCompany> companyMap = getContextListenerCacheService().getHistCompanyMap(versionId);
			ConcurrentHashMap<String, HistDepartment> deptMap = getContextListenerCacheService().getHistDeptMap(versionId);
			ConcurrentHashMap<String,HistPost> postMap = getContextListenerCacheService().getHistPostMap(versionId);
			ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap = getContextListenerCacheService().getHistTreeNodeMap(versionId);
			// Only containsKey is used on this map, with keys of the form refEntityId + "@" +
			// type, the same as on the live path.
			ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>> cateMap = getContextListenerCacheService().getHistDepartmentCategoryMap(versionId);
			CopyOnWriteArrayList<HistTreeNode> treeNodeList = cMap.get(treeId);
			CopyOnWriteArrayList<HistTreeNode> treeNodeListResult = new CopyOnWriteArrayList<HistTreeNode>();
			CopyOnWriteArrayList<HistTreeNode> resultAll = new CopyOnWriteArrayList<HistTreeNode>();
			Map<String,String> map = new HashMap<String,String>();
			
			if(rootDeptId.length() > 0){
				HistTreeNode rootNode = allMap.get(rootDeptId);
				HistTreeNode newRootNode = new HistTreeNode();
				//找不到根节点的话,直接赋空
				if(rootNode == null){
					treeNodeList = null;
				}else{
					BeanUtils.copyProperties(rootNode, newRootNode);
					// The subtree is cut from this version's tree list, not from the live tree
					// service.
					CopyOnWriteArrayList<HistTreeNode> subTreeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
					// Fills subTreeNodeList from this version's tree list for rootDeptId. The root
					// copy is then appended last.
					ConvertUtils.subHistTreeNodeList(treeNodeList, subTreeNodeList, rootDeptId);
					treeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
					treeNodeList.addAll(subTreeNodeList);
					treeNodeList.add(newRootNode);
				}
			}
			if(SWITCH_YES.equals(showDirectSub)){
				if(rootDeptId.length() == 0){
					// With no root given, the root comes from the whole history list through
					// histTreeNodeService.
					rootDeptId = histTreeNodeService.getHistRootNodeId(treeNodeList);
				}
				HistTreeNode rootNode = allMap.get(rootDeptId);
				HistTreeNode newRootNode = new HistTreeNode();
				//找不到根节点的话,直接赋空
				if(rootNode == null){
					treeNodeList = null;
				}else{
					BeanUtils.copyProperties(rootNode, newRootNode);
					// Direct children are taken from the list in hand, which is already the
					// subtree list when rootdeptid was also given.
					List<HistTreeNode> tempList = ConvertUtils.getHistDirectSub(rootDeptId,treeNodeList);
					treeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
					treeNodeList.addAll(tempList);
					newRootNode.setParentNodeId("");
					treeNodeList.add(newRootNode);
				}
			}
			if(treeNodeList == null){
				treeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
			}
			
			// Names are reset per node. The display names are read first because
			// filterHistByCondition and the search both use them.
			for(HistTreeNode tn:treeNodeList){
				int nodeType = tn.getNodeType();
				String refEntityId = tn.getRefEntityId();
				String nameEn = "";
				String nameZh = "";
				String name3 = "";
				String name4 = "";
				String displayNameEn = "";
				String displayNameZh = "";
				String displayName3 = "";
				String displayName4 = "";
				displayNameEn = CommonUtil.trim(tn.getDisplayNameEn());
				displayNameZh = CommonUtil.trim(tn.getDisplayNameZh());
				displayName3 = CommonUtil.trim(tn.getDisplayName3());
				displayName4 = CommonUtil.trim(tn.getDisplayName4());
				
				// Filtering comes before the entity lookup here, the reverse of the current-tree
				// path. A node with no cached entity is dropped either way.
				if(tn.getIsDeleted() || 
					(filterHistByCondition(condition,tn,deptMap))
					|| (isShowStop.equals(FALSE_STR) && (!tn.isActive())) || busiType.length() > 0 && cateMap != null && (!cateMap.containsKey(tn.getRefEntityId() + "@" + busiType))
					|| (levelType.length() > 0 && cateMap != null && (!cateMap.containsKey(tn.getRefEntityId() + "@" + levelType)))){
					continue;
				}
				
				if(nodeType == NodeType.COMPANY){
					HistCompany company = companyMap.get(refEntityId);
					if(company == null){
						continue;
					}
					nameEn = CommonUtil.trim(company.getCompanyNameEn());
					nameZh = CommonUtil.trim(company.getCompanyNameZh());
					name3 = CommonUtil.trim(company.getCompanyName3());
					name4 = CommonUtil.trim(company.getCompanyName4());
				}else if(nodeType == NodeType.DEPARTMENT){
					HistDepartment dept = deptMap.get(refEntityId);
					if(dept == null){
						continue;
					}
					nameEn = CommonUtil.trim(dept.getDeptNameEn());
					nameZh = CommonUtil.trim(dept.getDeptNameZh());
					name3 = CommonUtil.trim(dept.getDeptName3());
					name4 = CommonUtil.trim(dept.getDeptName4());
				}else if(nodeType == NodeType.POST){
					HistPost post = postMap.get(refEntityId);
					if(post == null){
						continue;
					}
					nameEn = CommonUtil.trim(post.getPostNameEn());
					nameZh = CommonUtil.trim(post.getPostNameZh());
					name3 = CommonUtil.trim(post.getPostName3());
					name4 = CommonUtil.trim(post.getPostName4());
				}
				
				if(companyName.length() == 0){
					if(type.equals(TYPE_COMPANY)){
						if(nodeType == NodeType.COMPANY){
							treeNodeListResult.add(tn);
						}
					}else{
						treeNodeListResult.add(tn);
					}
				}
				
				if(companyName.length() > 0){
					// Checked against the version's department map, so the match uses the business
					// numbers stored in that version.
					boolean isExistHistBusiNo = isExistHistBusiNo(companyName,deptMap,tn);
					if(nameEn.indexOf(companyName) >= 0 ||
						nameZh.indexOf(companyName) >= 0 ||
						name3.indexOf(companyName) >= 0 ||
						name4.indexOf(companyName) >= 0 ||
						displayNameEn.indexOf(companyName) >= 0 ||
						displayNameZh.indexOf(companyName) >= 0 ||
						displayName3.indexOf(companyName) >= 0 ||
						displayName4.indexOf(companyName) >= 0 || refEntityId.indexOf(companyName) >= 0 || isExistHistBusiNo){
						if(type.equals(TYPE_COMPANY)){
							if(nodeType == NodeType.COMPANY){
								treeNodeListResult.add(tn);
							}
						}else{
							treeNodeListResult.add(tn);
						}
					}
				}
			}
			for(HistTreeNode tn:treeNodeListResult){
				if(!queryType.equals(QUERY_TYPE_TREEPAGE)){
					CopyOnWriteArrayList<HistTreeNode> parentTreeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
					// Ancestors are looked up in the same working list that the matches came from.
					ConvertUtils.parentHistTreeNodeList(treeNodeList, parentTreeNodeList, tn);
					for(HistTreeNode pn:parentTreeNodeList){
						if(pn != null && pn.getNodeId() != null && (!map.containsKey(pn.getNodeId()))){
							resultAll.add(pn);
							map.put(pn.getNodeId(),pn.getNodeId());
						}
					}
				}
				if(!map.containsKey(tn.getNodeId())){
					resultAll.add(tn);
					map.put(tn.getNodeId(),tn.getNodeId());
				}
			}
			
			// The history conversion resolves names from the version's company, department and
			// post maps.
			ConvertUtils.convertHistDeptTreeVO(resultAll,companyMap,deptMap,postMap,list);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Each cache is rebuilt only when its key is absent, so the keys exist when they are read
	 * below.
	 */
	private void setDeptTreeVO(Params sysParamUtil,List<TreeNode> treeNodeList,List<DeptTreeVO> list){
		if(!EIPService.getCacheService().keyExists("COMPANY_KEY")){
			getContextListenerCacheService().initCompanyCache();
		}
		
		if(!EIPService.getCacheService().keyExists("DEPARTMENT_KEY")){
			getContextListenerCacheService().initDepartmentCache();
		}
		
		if(!EIPService.getCacheService().keyExists("POST_KEY")){
			getContextListenerCacheService().initPostCache();
		}
		
		// A value of any other type stored under these keys would throw ClassCastException at
		// these casts.
		@SuppressWarnings("unchecked")
		ConcurrentHashMap<String, Company> companyMap = (ConcurrentHashMap<String, Company>) EIPService.getCacheService().get("COMPANY_KEY");
		@SuppressWarnings("unchecked")
		ConcurrentHashMap<String, Department> deptMap = (ConcurrentHashMap<String, Department>) EIPService.getCacheService().get("DEPARTMENT_KEY");
		@SuppressWarnings("unchecked")
		ConcurrentHashMap<String,Post> postMap = (ConcurrentHashMap<String,Post>) EIPService.getCacheService().get("POST_KEY");
		CopyOnWriteArrayList<TreeNode> treeNodeListResult = new CopyOnWriteArrayList<TreeNode>();
		
		// Every call to convertDeptTreeVO in this class passes a CopyOnWriteArrayList, so the page
		// rows are copied into one in query order.
		for(TreeNode tn:treeNodeList){
			treeNodeListResult.add(tn);
		}
		
		ConvertUtils.convertDeptTreeVO(treeNodeListResult,companyMap,deptMap,postMap,list);
		
	}
	
	/**
	 * page defaults to 1 and rows to 10. sidx and sord are only stored on the Page; the row order
	 * comes from the fixed order-by in getPageHql.
	 */
	@Override
	public Page<TreeNode> getPage(Map<String, Object> paramMap) {
		Long allRow = Long.valueOf(0L);
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, Object> map = new HashMap<String, Object>();

		Params sysParamUtil = new Params(paramMap);
		// Built first, because getPageHql also fills map with the named parameter values that the
		// query binds.
		hql = getPageHql(sysParamUtil, map);
		pageNumber = sysParamUtil.getParaToInt("page", Integer.valueOf(1))
				.intValue();
		rowsAmountLimit = sysParamUtil.getParaToInt("rows",
				Integer.valueOf(10)).intValue();

		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		// rowCount is the total number of matching rows and becomes the Page total. rows holds
		// only the requested page.
		ListPage<TreeNode> listPage = this.treeNodeDao.queryForPage(hql, pageNumber,
				rowsAmountLimit, map);
		allRow = Long.valueOf(listPage.getRowCount());
		Page<TreeNode> page = new Page<TreeNode>(pageNumber, rowsAmountLimit, allRow
				.longValue(), sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());

		return page;
	}
	
	/**
	 * Runs the same query as getPage, then converts the page rows to DeptTreeVO with names from
	 * the company, department and post caches. Any of those caches that is missing is loaded
	 * first.
	 */
	@Override
	public Page<DeptTreeVO> getCompanyPage(Map<String, Object> paramMap) {
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		Long allRow = Long.valueOf(0L);
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, Object> map = new HashMap<String, Object>();

		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil, map);
		pageNumber = sysParamUtil.getParaToInt("page", Integer.valueOf(1)).intValue();
		rowsAmountLimit = sysParamUtil.getParaToInt("rows",Integer.valueOf(10)).intValue();

		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		ListPage<TreeNode> listPage = this.treeNodeDao.queryForPage(hql, pageNumber,rowsAmountLimit, map);
		allRow = Long.valueOf(listPage.getRowCount());
		Page<DeptTreeVO> page = new Page<DeptTreeVO>(pageNumber, rowsAmountLimit, allRow.longValue(), sortedColumnIndex, sortOrder);
		// Conversion appends to list in page order. The total still comes from the query count.
		this.setDeptTreeVO(sysParamUtil, listPage.getRows(), list);
		page.setRows(list);
		return page;
	}

	/**
	 * Lists only active, non-deleted company nodes (nodeType '1') of ORG_TREE, ordered by level,
	 * then display order. Search values are bound as parameters collected in map.
	 */
	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		String companyName = CommonUtil.trim(sysParamUtil.getPara("company_name"));
		String nodeLevel = CommonUtil.trim(sysParamUtil.getPara("node_level"));

		// nodeType and isDeleted are compared with string literals, while active is a bound
		// parameter. The tree is always ORG_TREE.
		hql.append(" from ").append(TreeNode.class.getName())
				.append(" n where nodeType='1' and isDeleted = 'F' and active=:isActive and treeId='ORG_TREE'");
		map.put("isActive", Boolean.valueOf(true));

		// The text is wrapped in %, e.g. "abc" becomes "%abc%", so a match anywhere in a company
		// name or a node display name counts.
		if (companyName.length() > 0) {
			// A node is kept only when a company row exists with companyNo equal to the node's ref
			// id and one of the eight name fields matches.
			hql.append(" and exists (select 1 from Company c where ( c.companyNo = n.refEntityId ) and (");
			hql.append(" c.companyNameZh like:companyNameZh ");
			hql.append("or c.companyNameEn like:companyNameEn ");
			hql.append("or c.companyName3 like:companyName3 ");
			hql.append("or c.companyName4 like:companyName4 ");
			hql.append("or n.displayNameZh like:displayNameZh ");
			hql.append("or n.displayNameEn like:displayNameEn ");
			hql.append("or n.displayName3 like:displayName3 ");
			hql.append("or n.displayName4 like:displayName4 ");
			hql.append("))");
			
			map.put("companyNameZh", "%" + companyName + "%");
			
			map.put("companyNameEn", "%" + companyName + "%");
			
			map.put("companyName3", "%" + companyName + "%");
			
			map.put("companyName4", "%" + companyName + "%");
			
			map.put("displayNameZh", "%" + companyName + "%");
			
			map.put("displayNameEn", "%" + companyName + "%");
			
			map.put("displayName3", "%" + companyName + "%");
			
			map.put("displayName4", "%" + companyName + "%");
			
		}

		// node_level must be an integer; any other text throws NumberFormatException.
		if (nodeLevel.length() > 0) {
			hql.append(" and n.nodeLevel=:nodeLevel ");
			map.put("nodeLevel", Integer.parseInt(nodeLevel));
		}
		hql.append(" order by n.nodeLevel asc , n.displayOrder asc");

		return hql.toString();
	}

	@Transactional("transactionManager_sys")
	@Override
	public void save(Company entity,UserProfile userProfile) {
		// The display order comes from getCompanyMaxIndex for ORG_TREE and the new node's parent
		// id.
		int displayOrder = treeNodeDao.getCompanyMaxIndex("ORG_TREE", entity.getParentNodeId());

		int level = entity.getNodeLevel();

		// Null when the parent id is unknown. In that case the parent name in the log stays empty.
		TreeNode parentTreeNode = this.treeNodeDao.findOne(entity.getParentNodeId());
		String parentNodeName = "";
		if (parentTreeNode != null) {
			// With a parent the level is the parent's level + 1, e.g. 2 under a level-1 node.
			// Without a parent, the level sent on the entity is kept.
			level = parentTreeNode.getNodeLevel() + 1;
			parentNodeName = CommonUtil.trim(parentTreeNode.getDisplayName());
		}

		TreeNode treeNode = new TreeNode();
		// New company nodes always start active in ORG_TREE.
		treeNode.setActive(true);
		treeNode.setRefEntityId(entity.getCompanyNo());
		treeNode.setParentNodeId(entity.getParentNodeId());
		treeNode.setNodeLevel(level);
		treeNode.setTreeId("ORG_TREE");
		treeNode.setNodeType(NodeType.COMPANY);
		treeNode.setDisplayOrder(displayOrder);
		treeNode.setFoundDate(entity.getFoundDate());
		// The full order is derived from the parent id through the department service.
		treeNode.setFullOrder(this.eipDepartmentService.getFullOrder(treeNode
				.getParentNodeId()));

		// Missing English and extra-language names fall back to the Chinese name.
		String nameEn = CommonUtil.trim(entity.getCompanyNameEn()).length() == 0 ? entity
				.getCompanyNameZh() : entity.getCompanyNameEn();

		String name3 = CommonUtil.trim(entity.getCompanyName3()).length() == 0 ? entity
				.getCompanyNameZh() : entity.getCompanyName3();

		String name4 = CommonUtil.trim(entity.getCompanyName4()).length() == 0 ? entity
				.getCompanyNameZh() : entity.getCompanyName4();

		String displayNameZh = CommonUtil.trim(entity.getDisplayNameZh()).length() == 0 ? entity
				.getCompanyNameZh() : entity.getDisplayNameZh();
		// These three fall back to the display Zh name resolved above.
		String displayNameEn = CommonUtil.trim(entity.getDisplayNameEn()).length() == 0 ? displayNameZh
				: entity.getDisplayNameEn();
		String displayName3 = CommonUtil.trim(entity.getDisplayName3()).length() == 0 ? displayNameZh
				: entity.getDisplayName3();
		String displayName4 = CommonUtil.trim(entity.getDisplayName4()).length() == 0 ? displayNameZh
				: entity.getDisplayName4();
		// The fallbacks are also written back to the entity, so the company row and its node carry
		// the same names.
		entity.setDisplayNameZh(displayNameZh);
		entity.setDisplayNameEn(displayNameEn);
		entity.setDisplayName3(displayName3);
		entity.setDisplayName4(displayName4);
		entity.setCompanyNameEn(nameEn);
		entity.setCompanyName3(name3);
		entity.setCompanyName4(name4);

		treeNode.setDisplayNameZh(displayNameZh);
		treeNode.setDisplayNameEn(displayNameEn);
		treeNode.setDisplayName3(displayName3);
		treeNode.setDisplayName4(displayName4);
		treeNode.setSyncDisplayName(false);

		// The name check runs before anything is written.
		this.treeNodeService.checkName(treeNode, entity.getCompanyNameZh());
		// The node is saved first, then the company row, both inside the transactionManager_sys
		// transaction.
		this.treeNodeService.save(treeNode);
		this.companyDao.save(entity);
		EIPService.getLogService("EIP_DEPT")
				.info(userProfile, "单位-新增",
						String.format("新增单位：“%s”，上级单位：“%s”", new Object[] {
								entity.getCompanyName(), parentNodeName }), null, null);
		// Cache work comes after both writes, so the reloaded caches hold the new company and its
		// node.
		removeCacheKey(KEY_FOR_ACTIVE_COMANY_NOS);
		getContextListenerCacheService().initCompanyCache();
		getContextListenerCacheService().initTreeNodeCache();
	}

	@Transactional("transactionManager_sys")
	@Override
	public void saveByQuick(Company entity,UserProfile userProfile,OperResult resultBean) {

		int level = 0;
		
		// nodeId is the reference node that the quick add is placed against, not an id for the new
		// node.
		String nodeId = entity.getNodeId();
		String type = entity.getType();
		String companyNo = CommonUtil.trim(entity.getCompanyNo());
		String parentNodeName = "";
		
		// A blank number is replaced by createCompanyNo, which picks a number that is not a key in
		// the live company or department caches.
		if(companyNo.length() == 0){
			companyNo = createCompanyNo();
			entity.setCompanyNo(companyNo);
		}
		
		TreeNode treeNode = new TreeNode();
		
		TreeNode refNode = treeNodeDao.findOne(nodeId);
        // An unknown reference node ends the call without any write and without setting
        // resultBean. The generated number stays on the entity.
        if(refNode == null){
        	return;
        }
        
        level = refNode.getNodeLevel();
        // Type "S" makes the new node a child of the reference node, one level deeper. Any other
        // type makes it a sibling with the same parent and level.
        if(TYPE_S.equals(type)){
        	level = level + 1;
        	treeNode.setParentNodeId(refNode.getNodeId());
        	parentNodeName = CommonUtil.trim(refNode.getDisplayName());
        }else{
        	// For a sibling, the parent name is looked up only when the reference node has a
        	// parent id; a top-level reference leaves it empty.
        	treeNode.setParentNodeId(refNode.getParentNodeId());
        	if(CommonUtil.trim(refNode.getParentNodeId()).length() > 0){
        		TreeNode parentNode = this.treeNodeDao.findOne(refNode.getParentNodeId());
        		parentNodeName = parentNode != null ? CommonUtil.trim(parentNode.getDisplayName()) : "";
        	}
        }
        
        String displayName = entity.getDisplayNameZh();
        
        // The display order is taken among the children of the parent chosen above.
        int displayOrder = treeNodeDao.getCompanyMaxIndex("ORG_TREE", CommonUtil.trim(treeNode
  				.getParentNodeId()));
        
		if(displayName == null || displayName.length() == 0){
			entity.setDisplayNameZh(entity.getCompanyNameZh());
		}
		
		treeNode.setActive(true);
		treeNode.setRefEntityId(entity.getCompanyNo());
		treeNode.setNodeLevel(level);
		treeNode.setTreeId("ORG_TREE");
		treeNode.setNodeType(NodeType.COMPANY);
		treeNode.setDisplayOrder(displayOrder);
		// The found date is the time of the call, not a value taken from the entity.
		treeNode.setFoundDate(new Date());
		treeNode.setFullOrder(this.eipDepartmentService.getFullOrder(treeNode
				.getParentNodeId()));

		String nameEn = CommonUtil.trim(entity.getCompanyNameEn()).length() == 0 ? entity.getCompanyNameZh() : entity.getCompanyNameEn();

		String name3 = CommonUtil.trim(entity.getCompanyName3()).length() == 0 ? entity.getCompanyNameZh() : entity.getCompanyName3();

		String name4 = CommonUtil.trim(entity.getCompanyName4()).length() == 0 ? entity.getCompanyNameZh() : entity.getCompanyName4();

		// Every missing name, display names included, falls back to the Chinese company name.
		String displayNameZh = CommonUtil.trim(entity.getDisplayNameZh()).length() == 0 ? entity.getCompanyNameZh() : entity.getDisplayNameZh();
		
		String displayNameEn = CommonUtil.trim(entity.getDisplayNameEn()).length() == 0 ? entity.getCompanyNameZh() : entity.getDisplayNameEn();
		
		String displayName3 = CommonUtil.trim(entity.getDisplayName3()).length() == 0 ? entity.getCompanyNameZh() : entity.getDisplayName3();
		
		String displayName4 = CommonUtil.trim(entity.getDisplayName4()).length() == 0 ? entity.getCompanyNameZh() : entity.getDisplayName4();

		treeNode.setDisplayNameZh(displayNameZh);
		treeNode.setDisplayNameEn(displayNameEn);
		treeNode.setDisplayName3(displayName3);
		treeNode.setDisplayName4(displayName4);

		entity.setDisplayNameZh(displayNameZh);
		entity.setDisplayNameEn(displayNameEn);
		entity.setDisplayName3(displayName3);
		entity.setDisplayName4(displayName4);
		
		entity.setCompanyNameEn(nameEn);
		entity.setCompanyName3(name3);
		entity.setCompanyName4(name4);
		// Quick-added companies are always flagged as accounting entities.
		entity.setAccountingEntity(true);

		treeNode.setSyncDisplayName(false);

		// As in save, the name check runs before any write.
		this.treeNodeService.checkName(treeNode, entity.getCompanyNameZh());
		this.treeNodeService.save(treeNode);
		this.companyDao.save(entity);
		EIPService.getLogService("EIP_DEPT")
				.info(userProfile, "单位-新增",
						String.format("新增单位：“%s”，上级单位：“%s”", new Object[] {
								entity.getCompanyName(), parentNodeName }), null, null);
		removeCacheKey(KEY_FOR_ACTIVE_COMANY_NOS);
		// The body has the form nodeId:companyNo.
		resultBean.setBody(treeNode.getNodeId() + ":" + treeNode.getRefEntityId());
		getContextListenerCacheService().initCompanyCache();
		getContextListenerCacheService().initTreeNodeCache();
	}
	
	@Transactional("transactionManager_sys")
	@Override
	public void update(Company entity,UserProfile userProfile) {
		String nodeId = entity.getNodeId();
		int displayOrder = entity.getDisplayOrder();
		String oldParentId = "";
		String newParentId = "";

		// The node must exist, because treeNode is used without a null check.
		TreeNode treeNode = this.treeNodeDao.get(nodeId);
		
		// This trimmed old parent is what updateByMove receives as parentNodeIdSelf.
		oldParentId = CommonUtil.trim(treeNode.getParentNodeId());
		
		newParentId = entity.getParentNodeId();

		// Only the ref id, parent, type, display order and found date are copied. Level, full
		// order and display names keep their stored values.
		treeNode.setRefEntityId(entity.getCompanyNo());
		treeNode.setParentNodeId(entity.getParentNodeId());
		treeNode.setNodeType(NodeType.COMPANY);
		treeNode.setDisplayOrder(displayOrder);
		treeNode.setFoundDate(entity.getFoundDate());

		// The company row is written before the node, inside the same transaction.
		this.companyDao.update(entity);
		this.treeNodeDao.update(treeNode);
		
		// The old parent id is trimmed before the comparison; the new one is used as sent.
		if(!oldParentId.equals(newParentId)){
			Map<String,Object> paramMap = new HashMap<String,Object>();
			paramMap.put("versionId", "current");	//区别操作历史树的版本号
			paramMap.put("treeId", "ORG_TREE");
			paramMap.put("nodeId",nodeId);
			paramMap.put("refEntityId", entity.getCompanyNo());
			paramMap.put("parentNodeIdSelf",oldParentId);
			paramMap.put("parentNodeIdNew", newParentId);
        		
			// The move is delegated with the "current" version id, the tree, the node, the company
			// number and both parent ids.
			this.eipDepartmentService.updateByMove(paramMap, userProfile);
		}
		
		// Both the company's own key and the active-number list are removed before the caches are
		// reloaded.
		removeCacheKey(KEY_FOR_COMPANY + entity.getCompanyNo());
		removeCacheKey(KEY_FOR_ACTIVE_COMANY_NOS);
		getContextListenerCacheService().initCompanyCache();
		getContextListenerCacheService().initTreeNodeCache();
	}

	@Transactional("transactionManager_sys")
	@Override
	public void updateOrder(String ids, String orders) {
		// A blank ids or orders string makes the call a no-op.
		if ((ids.length() == 0) || (orders.length() == 0)) {
			return;
		}
		String[] arrIds = ids.split(",");
		String[] arrOrders = orders.split(",");

		// A count mismatch, for example ids "a,b" with orders "3", ignores the whole request.
		if(arrIds.length != arrOrders.length){
			return;
		}
		
		for (int i = 0; i < arrIds.length; i++){
			// ids[i] gets orders[i]; for example "a,b" with "3,1" gives a the order 3 and b the
			// order 1. Each id must name an existing node and each order must parse as an integer.
			TreeNode treeNode = this.treeNodeDao.get(arrIds[i]);
			treeNode.setDisplayOrder(Integer.parseInt(arrOrders[i]));
			this.treeNodeDao.update(treeNode);
		}
		// Only the tree-node cache is reloaded, since no company data changes here.
		getContextListenerCacheService().initTreeNodeCache();
	}

	@Transactional("transactionManager_sys")
	@Override
	public void updateName(Company entity,UserProfile userProfile) {
		// An unknown company number ends the call with nothing written and no cache touched.
		Company company = this.companyDao.findOne(entity
				.getCompanyNo());
		if (company == null) {
			return;
		}
		TreeNode treeNode = this.treeNodeDao.findOne(entity
				.getNodeId());
		// Stays false when the node is not found, so the company names are still updated in that
		// case.
		boolean isRef = false;
		if (treeNode != null) {
			isRef = treeNode.isRefNode();

			// A blank display name falls back to the company name of the same language from the
			// request, Zh to Zh, En to En and so on. save and saveByQuick fall back to the Chinese
			// name instead.
			String displayNameZh = CommonUtil.trim(entity.getDisplayNameZh()).length() == 0 ? entity.getCompanyNameZh() : entity.getDisplayNameZh();
			
			String displayNameEn = CommonUtil.trim(entity.getDisplayNameEn()).length() == 0 ? entity.getCompanyNameEn() : entity.getDisplayNameEn();
			
			String displayName3 = CommonUtil.trim(entity.getDisplayName3()).length() == 0 ? entity.getCompanyName3() : entity.getDisplayName3();
			
			String displayName4 = CommonUtil.trim(entity.getDisplayName4()).length() == 0 ? entity.getCompanyName4() : entity.getDisplayName4();

			treeNode.setDisplayNameZh(displayNameZh);
			treeNode.setDisplayNameEn(displayNameEn);
			treeNode.setDisplayName3(displayName3);
			treeNode.setDisplayName4(displayName4);
			
			this.treeNodeService.checkName(treeNode, entity.getCompanyNameZh());
			this.treeNodeDao.update(treeNode);
		}
		String logInfo = "";
		// For a reference node only the node's display names change; the company row keeps its
		// names.
		if (!isRef) {
			company.setCompanyNameZh(entity.getCompanyNameZh());
			company.setCompanyNameEn(entity.getCompanyNameEn());
			company.setCompanyName3(entity.getCompanyName3());
			company.setCompanyName4(entity.getCompanyName4());
			this.companyDao.update(company);
		}
		// An alteration record is written in every case, with an empty log text.
		this.eipDeptAlterRecService.save(1, entity.getNodeId(), entity,
				logInfo, userProfile);
		
		removeCacheKey(KEY_FOR_COMPANY + entity.getCompanyNo());
		removeCacheKey(KEY_FOR_ACTIVE_COMANY_NOS);
		getContextListenerCacheService().initCompanyCache();
		getContextListenerCacheService().initTreeNodeCache();
	}

	@Transactional("transactionManager_sys")
	@Override
	public void delete(final String ids,UserProfile userProfile,boolean isCheck) throws CompanyException {
		// A null list does nothing at all, not even a cache reload.
		if (ids == null){
			return;
		}
		String[] arr = ids.split(",");
		for(String id:arr){
			TreeNode tn = this.treeNodeDao.findOne(id);
			// Unknown ids and nodes with no ref id are skipped without an error.
			if(tn == null || tn.getRefEntityId() == null){
				continue;
			}
			// An ORG_TREE node whose parent id is "0" is never deleted, and it is skipped without
			// an error.
			if(tn.getTreeId().equals("ORG_TREE") && "0".equals(tn.getParentNodeId())){
				continue;
			}
			// Any non-deleted node returned by getSubTreeNodes, whatever its type, blocks the
			// delete.
			List<TreeNode> list = this.treeNodeService.getSubTreeNodes(id);
			boolean isExist = false;
			for(TreeNode subNode : list){
				if(!subNode.getIsDeleted()){
					isExist = true;
					break;
				}
			}
			if(isExist){
				throw new CompanyException("company-js-025","当前单位下存在部门，不允许删除。");
			}
			// Looks up employees under the node, sub-departments included, with empStatus 0.
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("nodeId", tn.getNodeId());
			param.put("showSubDeptEmp", "true");
			param.put("empStatus", 0);
			List<VDeptPostEmp> empList = this.vDeptPostEmpService.findDeptPostEmps(param);
			// Either exception ends the loop, so the ids after the failing one are not processed.
			if(empList != null && empList.size() > 0){
				throw new CompanyException("company-js-026","当前单位下存在人员，不允许删除。");
			}
			// With isCheck the method returns after the first id that passes both checks. It
			// deletes nothing and leaves the caches untouched.
			if(isCheck){
				return;
			}
			// ORG_TREE nodes are only flagged as deleted, and the company row is kept. In other
			// trees the node and the company row are removed, together with that company's cache
			// entry.
			if("ORG_TREE".equals(tn.getTreeId())){
				tn.setIsDeleted(true);
				this.treeNodeDao.update(tn);
			}else{
				this.treeNodeDao.delete(tn.getNodeId());
				this.companyDao.delete(tn.getRefEntityId());
				
				removeCacheKey(KEY_FOR_COMPANY + tn.getRefEntityId());
			}
		}
		
		// Reached after the loop unless isCheck returned early. The active-number list is dropped
		// and both caches are reloaded once for all ids.
		removeCacheKey(KEY_FOR_ACTIVE_COMANY_NOS);
		getContextListenerCacheService().initCompanyCache();
		getContextListenerCacheService().initTreeNodeCache();
	}
	
	/**
	 * Removes the key only when it is present.
	 */
	private void removeCacheKey(String key){
		if(EIPService.getCacheService().keyExists(key)){
			EIPService.getCacheService().remove(key);
		}
	}

	/**
	 * Reads the database, then fills the dictionary names. A null from findOne is returned as it
	 * is.
	 */
	@Override
	public Company get(String companyNo) {
		Company company = this.companyDao.findOne(companyNo);
		setDicName(company);
		
		return company;
	}
	
	/**
	 * Reads only the live company cache and returns null for an unknown number. Unlike get, it
	 * does not fill in dictionary names.
	 */
	@Override
	public Company getFromBuffer(String companyNo) {
		// The cached Company object itself is returned.
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
		return companyMap.get(companyNo);
	}

	/**
	 * Fills display names for dictionary codes; a code with no match leaves an empty name.
	 */
	private void setDicName(Company company) {
		if (company == null) {
			return;
		}
		// The yes/no text is set from the accounting-entity flag alone.
		boolean independentAccounting = company.isAccountingEntity();

		company.setIndependentAccountingName(independentAccounting ? "是"
				: "否");

		// All five dictionaries are fetched on every call.
		List<DicVO> companyCategoryList = this.eipDicService
				.getDic("COMPANY_CATEGORY");
		List<DicVO> propertyList = this.eipDicService
				.getDic("ENTERPRISE_PROPERTY");
		List<DicVO> scaleList = this.eipDicService.getDic("ENTERPRISE_SCALE");
		List<DicVO> codeList = this.eipDicService.getDic("INDUSTRY_CODES");
		List<DicVO> typeList = this.eipDicService
				.getDic("COMPANY_ENTERPRISE_TYPE");
		String category = "";
		String property = "";
		String scale = "";
		String code = "";
		String type = "";

		String categoryKey = CommonUtil.trim(company.getCompanyCategory());
		String propertyKey = CommonUtil.trim(company.getEnterpriseProperty());
		String scaleKey = CommonUtil.trim(company.getEnterpriseScale());
		String codeKey = CommonUtil.trim(company.getIndustryCodes());
		String typeKey = CommonUtil.trim(company.getEnterpriseType());
		// The first entry with a matching trimmed id wins. A blank key never matches.
		if (companyCategoryList != null){
			for (DicVO dic : companyCategoryList) {
				if ((dic != null)
						&& (categoryKey.length() > 0)
						&& CommonUtil.trim(dic.getId())
								.equals(categoryKey)) {
					category = dic.getName();
					break;
				}
			}
		}
		
		if (propertyList != null){
			for (DicVO dic : propertyList) {
				if ((dic != null)
						&& (propertyKey.length() > 0)
						&& CommonUtil.trim(dic.getId())
								.equals(propertyKey)) {
					property = dic.getName();
					break;
				}
			}
		}
		
		if (scaleList != null){
			for (DicVO dic : scaleList) {
				if ((dic != null)
						&& (scaleKey.length() > 0)
						&& CommonUtil.trim(dic.getId())
								.equals(scaleKey)) {
					scale = dic.getName();
					break;
				}
			}
		}
		
		if (codeList != null) {
			// Industry codes are a comma list, and their names are joined the same way, e.g.
			// "C1,C2" gives "Name1,Name2". Unknown codes are skipped.
			String[] arr = codeKey.split(",");
			for(String key:arr){
				for (DicVO dic : codeList) {
					if ((dic != null)
							&& (key.length() > 0)
							&& CommonUtil.trim(dic.getId()).equals(
									key)) {
						code = code + dic.getName() + ",";
						break;
					}
				}
			}
		}
		
		// There is no blank-key guard here, so a blank type matches a dictionary entry whose id
		// trims to blank.
		if (typeList != null){
			for (DicVO dic : typeList) {
				if ((dic != null)
						&& CommonUtil.trim(dic.getId()).equals(
								typeKey)) {
					type = dic.getName();
					break;
				}
			}
		}
		
		// Removes the last comma, e.g. "Name1,Name2," becomes "Name1,Name2". An empty result stays
		// empty.
		if (code.endsWith(",") && (code.length() > 0)) {
			code = code.substring(0, code.length() - 1);
		}

		company.setCompanyCategoryName(category);
		company.setEnterprisePropertyName(property);
		company.setEnterpriseScaleName(scale);
		company.setIndustryCodeName(code);
		company.setEnterpriseTypeName(type);
	}

	/**
	 * Counts company rows in the database with exactly this number; a count above zero means it
	 * exists. A null count is read as zero.
	 */
	@Override
	public boolean checkId(String id) {
		boolean isExist = false;
		Long index = Long.valueOf(0L);
		String hql = "select count(1) as cnt  from " + Company.class.getName()
				+ " where companyNo=:companyNo ";

		Map<String, String> map = new HashMap<String, String>();
		map.put("companyNo", id);
		List<Long> list = this.companyDao.find(hql, map);
		if ((list != null) && (list.size() > 0)) {
			Long i = list.get(0);
			if (i != null) {
				index = Long.valueOf(i.longValue());
			}
		}
		if (index.longValue() > 0L) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * Returns every company row from the database, with no filter on node state.
	 */
	@Override
	public List<Company> getAll() {
		String hql = "from " + Company.class.getName();
		return this.companyDao.find(hql, new Object[0]);
	}
	
	/**
	 * Copies the live company cache values in map iteration order, without any activity filter.
	 */
	private List<Company> getAllFromBuffer() {
		List<Company> list = new ArrayList<Company>();
		ConcurrentHashMap<String, Company> map = getContextListenerCacheService().getCurrentCompanyMap();
		for(Map.Entry<String,Company> entry:map.entrySet()){
			list.add(entry.getValue());
		}
		return list;
	}

	/**
	 * 获取缓存中的有效单位
	 */
	@SuppressWarnings("unchecked")
	public List<ICompany> getCompaniesFromBuffer(){
		
		// The list of active company numbers is built once and kept in the shared cache. save,
		// saveByQuick, update, updateName and delete remove it so it gets rebuilt.
		ArrayList<String> companyNos = null;
		String key = KEY_FOR_ACTIVE_COMANY_NOS;
		if(EIPService.getCacheService().keyExists(key)){
			companyNos = (ArrayList<String>) EIPService.getCacheService().get(key);
		}
		
		List<ICompany> companyList = new ArrayList<ICompany>();
		
		// The live cached companies are read on every call, even when the number list comes from
		// the cache.
		List<Company> companies = getAllFromBuffer();
		
		if( companyNos == null){
			companyNos = new ArrayList<String>();
			
			// A company counts as active when the tree node found through its department entry is
			// active and not deleted.
			for(Company company : companies){
				
				if(company == null || CommonUtil.trim(company.getCompanyNo()).length() == 0){
					continue;
				}
				// The company number is turned into a department, and that department's id is
				// looked up as a tree node in the buffer.
				Dept dept = EIPService.getDeptService().getDeptByNo(company.getCompanyNo());
				TreeNode node = this.treeNodeService.getByIdFromBuffer(dept.getDeptId());
				if(node != null && node.isActive() && !node.getIsDeleted()){
					companyNos.add(company.getCompanyNo());
					companyList.add(company);
				}
			}
	
			
			// Stored with no expiry time passed. It is refreshed only when a write removes the
			// key.
			EIPService.getCacheService().put(key, companyNos);
		}
		
		// On a cache hit this loop builds the whole list. After a rebuild, the contains check
		// keeps already-added companies from repeating. A company cached after the list was built
		// is left out until the key is removed.
		for(Company company : companies){
			if(company != null && companyNos.contains(company.getCompanyNo()) && !companyList.contains(company)){
				companyList.add(company);
			}
		}
		
		return companyList;
	}
	
	@Override
	public String createCompanyNo() {
		String companyNo = "";
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService().getCurrentDeptMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
		// Numeric UUID turned into text.
		companyNo = ""+UUIDUtils.getNumUUID();
		for(long i=0;;i++){
			if(i == Long.MAX_VALUE){
				//极小概率会不能生成
				companyNo = UUIDUtils.generateShortUuid();
				break;
			}
			// A number is rejected when it is a key in either the department cache or the company
			// cache. The database is not consulted.
			if(deptMap.containsKey(companyNo) || companyMap.containsKey(companyNo)){
				companyNo = ""+UUIDUtils.getNumUUID();
			}else{
				break;
			}
		}
		return companyNo;
	}

	@Override
	public LinkedHashMap<String, String> getNodeLevelData(Map<String, Object> paramMap){
		LinkedHashMap<String,String> map =  new LinkedHashMap<String,String>();
		
		Params sysParamUtil = new Params(paramMap);
		// Reads "tree_id", not "treeid". An unknown tree gives only the default entry.
		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
		
		if(!EIPService.getCacheService().keyExists("TREENODE_KEY")){
			getContextListenerCacheService().initTreeNodeCache();
		}
		
		@SuppressWarnings("unchecked")
		ConcurrentHashMap<String,CopyOnWriteArrayList<TreeNode>> cMap = (ConcurrentHashMap<String,CopyOnWriteArrayList<TreeNode>>) EIPService.getCacheService().get("TREENODE_KEY");
		
		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
		if(treeNodeList == null){
			treeNodeList = new CopyOnWriteArrayList<TreeNode>();
		}
		
		// The empty key comes first, because LinkedHashMap keeps insertion order.
		map.put("", LEVEL_DEFAULT_NAME);
		
		for(TreeNode tn:treeNodeList){
			if(tn == null){
				continue;
			}
			int nodeLevel = tn.getNodeLevel();
			// Level 0 is left out of the choices.
			if(nodeLevel == 0){
				continue;
			}
			String level = String.valueOf(nodeLevel);
			// Levels appear in the order first seen, not sorted. For example, nodes at levels 2,
			// 1, 2 and 3 give the keys "", "2", "1" and "3", with "2" labelled "2级".
			if(!map.containsKey(level)){
				map.put(level, level + "级");
			}
		}
		
		return map;
		
	}
	
	/**
	 * True when another non-deleted company node in ORG_TREE has a cached company whose trimmed
	 * Chinese name equals companyName exactly. The node with the same number is ignored, so
	 * keeping a company's own name passes. companyName itself is compared untrimmed.
	 */
	@Override
	public boolean checkName(String companyNo, String companyName){
		boolean isExist = false;
		String treeId = "ORG_TREE";
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = getContextListenerCacheService().getCurrentTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
		for (int i = 0; (treeNodeList != null) && (i < treeNodeList.size()); i++) {
			TreeNode node = treeNodeList.get(i);
			if ((node == null) || node.getNodeType() != NodeType.COMPANY || node.getIsDeleted()) {
				continue;
			}
			String refEntityId = CommonUtil.trim(node.getRefEntityId());
			
			Company company = companyMap.get(refEntityId);
			String nodeCompanyName = company != null ? CommonUtil.trim(company.getCompanyNameZh()) : "";
			if ((company != null) && (!refEntityId.equals(companyNo)) && nodeCompanyName.equals(companyName)) {
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}

	/**
	 * Same scan as checkName, but it compares the node's trimmed display name. Nodes without a
	 * cached company are ignored.
	 */
	@Override
	public boolean checkDisplayName(String companyNo, String companyDisplayName) {
		boolean isExist = false;
		String treeId = "ORG_TREE";
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = getContextListenerCacheService().getCurrentTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
		for (int i = 0; (treeNodeList != null) && (i < treeNodeList.size()); i++) {
			TreeNode node = treeNodeList.get(i);
			if ((node == null) || node.getNodeType() != NodeType.COMPANY || node.getIsDeleted()) {
				continue;
			}
			String refEntityId = CommonUtil.trim(node.getRefEntityId());
			
			Company company = companyMap.get(refEntityId);
			String nodeCompanyName = CommonUtil.trim(node.getDisplayName());
			if ((company != null) && (!refEntityId.equals(companyNo)) && nodeCompanyName.equals(companyDisplayName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	/**
	 * Delegates the parent check to treeNodeService unchanged.
	 */
	@Override
	public boolean checkParent(String nodeId,String parentId){
		return treeNodeService.checkParent(nodeId, parentId);
	}

	/**
	 * Database count of companies whose Chinese name equals the text. Unlike the two-argument
	 * form, it excludes no company number.
	 */
	@Override
	public boolean checkName(String companyName) {
		boolean isExist = false;
		Long index = Long.valueOf(0L);
		String hql = "select count(1) as cnt  from " + Company.class.getName()
				+ " where companyNameZh=:companyName ";

		Map<String, String> map = new HashMap<String, String>();
		map.put("companyName", companyName);
		List<Long> list = this.companyDao.find(hql, map);
		if ((list != null) && (list.size() > 0)) {
			Long i = list.get(0);
			if (i != null) {
				index = Long.valueOf(i.longValue());
			}
		}
		if (index.longValue() > 0L) {
			isExist = true;
		}
		
		return isExist;
	}
	
	/**
	 * Here successful true means a conflict was found, and the message code says which; false
	 * means no conflict. The name is checked before the number, so a clash on both reports the
	 * name.
	 */
	@Override
	public OperResult check(String companyNo, String companyName){
		OperResult result = new OperResult();
		boolean flag = false;

		flag = checkName(companyNo, companyName);
		if (flag) {
			result.setSuccessful(true);
			result.setMsgCode(Msg.MSG_KEY_EXIST_NAME);
			result.setMessage(Msg.MSG_EXIST_NAME);
			return result;
		}

		flag = checkId(companyNo);

		if (flag) {
			result.setSuccessful(true);
			result.setMsgCode(Msg.MSG_KEY_EXIST_NO);
			result.setMessage(Msg.MSG_EXIST_NO);
			return result;
		}

		result.setSuccessful(false);

		return result;
	}
	
	/**
	 * Checks run in this order: name, then display name when one is given, then number only when
	 * isCheckNo. A null entity reports no conflict.
	 */
	@Override
	public OperResult check(Company entity, boolean isCheckNo){
		
		OperResult result = new OperResult();
		boolean flag = false;
		
		if(entity == null){
			result.setSuccessful(false);
			return result;
		}
		
		String companyNo = CommonUtil.trim(entity.getCompanyNo());
		// Name and display name come from getCompanyName and getDisplayName, trimmed before the
		// checks.
		String companyName = CommonUtil.trim(entity.getCompanyName());
		String displayName = CommonUtil.trim(entity.getDisplayName());

		flag = checkName(companyNo, companyName);
		if (flag) {
			result.setSuccessful(true);
			result.setMsgCode(Msg.MSG_KEY_EXIST_NAME);
			result.setMessage(Msg.MSG_EXIST_NAME);
			return result;
		}
		
		if(displayName.length() > 0){
			flag = checkDisplayName(companyNo, displayName);
			if (flag) {
				result.setSuccessful(true);
				result.setMsgCode(Msg.MSG_KEY_EXIST_DISPLAYNAME);
				result.setMessage(Msg.MSG_EXIST_DISPLAYNAME);
				return result;
			}
		}

		if(isCheckNo){
			flag = checkId(companyNo);
	
			if (flag) {
				result.setSuccessful(true);
				result.setMsgCode(Msg.MSG_KEY_EXIST_NO);
				result.setMessage(Msg.MSG_EXIST_NO);
				return result;
			}
		}

		result.setSuccessful(false);

		return result;
	}
	
	/**
	 * Tokens accepted by the org-level and node-level type filters. ONE_LEVEL is the level value
	 * treated as the top level.
	 */
	public static final class LevelType{
		public static final String ONE = "one";
		public static final String MID = "mid";
		public static final String END = "end";
		public static final String NOEND = "noend";
		public static final String OTHER = "other";
		public static final int ONE_LEVEL = 1;
	}
	
}
