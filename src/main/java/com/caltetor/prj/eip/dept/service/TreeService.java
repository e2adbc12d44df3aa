/*
 * Manages organisation trees: paging and listing them, creating one with an optional root node,
 * updating names and shares, soft deletion, lookups that fill in share details, and duplicate
 * checks on id and name. save and update write the Tree row and then rebuild its share rows
 * through saveShare, which deletes the tree's old shares before inserting new ones. On quick
 * creation, save first builds a root TreeNode with getTreeNode and a Department with convertDept.
 * These either make a new department or copy one from a referenced existing node. Many reads go
 * through the ContextListenerService caches of companies, departments, posts and tree nodes, and
 * writes rebuild those caches afterwards so later reads see the change.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.DepartmentDao;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.dao.TreeShareDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.HistTree;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.entity.TreeShare;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip.dept.util.UUIDUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipTreeService")
public class TreeService implements ITreeService {
	/**
	 * Create type that makes save also build a root node and, when not referencing an existing
	 * node, a root department.
	 */
	private static final String QUICK="quick";
	/**
	 * Level written as the full order of a newly created root node.
	 */
	private static final int LEVEL=0;
	private static final int ORDER=0;
	private static final String DEPTICON="img/dept_icon.png";
	private static final String COMPANYICON="img/company_icon.png";
	private static final String SPLIT=",";
	/**
	 * Prefix of the per-tree cache key used by getFromBuffer; the trimmed tree id is appended to
	 * it.
	 */
	public static final String KEY_FOR_TREE_BY_ID="EIPDEPT_KEY_FOR_TREE_BY_ID_";
	
	@Autowired
	private TreeDao treeDao;	
	@Autowired
	private TreeNodeDao treeNodeDao;	
	@Autowired
	private CompanyDao companyDao;
	@Autowired
	private DepartmentDao departmentDao;
	@Autowired
	private PostDao postDao;
	@Autowired
	private TreeShareDao treeShareDao;
	@Autowired
	private ICompanyService eipCompanyService;
	@Autowired
	private IDepartmentService eipDepartmentService;
	@Autowired
	private IHistTreeService eipHistTreeService;
	@Autowired
	private ITreeNodeService treeNodeService;
	private ContextListenerService contextListenerService;
	
	/**
	 * Looks the cache service up in the Spring context on first call instead of by injection, and
	 * keeps it in the field for later calls.
	 */
	private ContextListenerService getContextListenerCacheService() {
        if (contextListenerService == null) {
        	contextListenerService = SpringContextHolder.getBean(
            		ContextListenerService.class);
        }
        return contextListenerService;
    }
	
	/**
	 * Reads paging from the request map: page defaults to 1 and rows to 10. The sort column (sidx)
	 * and order (sord) are only carried back on the Page; the query itself always orders by
	 * displayOrder and returns only trees not marked deleted.
	 */
	public Page<Tree> getPage(Map<String,Object> paramMap){	
		Long allRow=0L;
		int pageNumber=0;
		int rowsAmountLimit=0;
		String hql="";
		String sortOrder="";
		String sortedColumnIndex="";
		Map<String,Object> map=new HashMap<String,Object>();
		Params sysParamUtil=new Params(paramMap);	
		hql=this.getPageHql(sysParamUtil,map);			
		pageNumber=sysParamUtil.getParaToInt("page",Integer.valueOf(1));
		rowsAmountLimit=sysParamUtil.getParaToInt("rows",Integer.valueOf(10));
		sortedColumnIndex=sysParamUtil.getPara("sidx");
		sortOrder=sysParamUtil.getPara("sord");			
		ListPage<Tree> listPage=treeDao.queryForPage(hql,pageNumber,rowsAmountLimit,map);
		allRow=listPage.getRowCount();
		Page<Tree> page=new Page<Tree>(pageNumber,rowsAmountLimit,allRow,sortedColumnIndex,sortOrder);			
		page.setRows(listPage.getRows());
		return page;
	}
	
	/**
	 * Fills map with the isDeleted parameter the returned HQL expects, so the string and the map
	 * must be passed to the DAO together.
	 */
	private String getPageHql(Params sysParamUtil,Map<String,Object> map){
		StringBuffer hql=new StringBuffer(100);
		// The "1=1" lets further conditions be appended, each with a leading "and".
		hql.append(" from ").append(Tree.class.getName()).append(" where 1=1 and isDeleted=:isDeleted ");
		hql.append(" order by displayOrder asc");
		map.put("isDeleted", false);
		return hql.toString();
	}
	
	/**
	 * A null entity is ignored. Display and sync order come from the DAO's current maximum values,
	 * and an empty tree id is replaced by a new number from the department number generator. For
	 * the quick create type a root node is made first, so that the tree row can carry the company
	 * number found for its root department.
	 */
	@Transactional(value ="transactionManager_sys")
	public void save(Tree entity,UserProfile userProfile) {
		if(entity==null)return;
		int displayOrder=treeDao.getMaxDisplayIndex();
		int syncOrder=treeDao.getMaxSysncIndex();
		String treeId=CommonUtil.trim(entity.getTreeId());
		String parentNodeName="";
		// A tree id made only of spaces counts as empty after the trim.
		if(treeId.length()==0){
			treeId=eipDepartmentService.createDeptNo();
			entity.setTreeId(treeId);
		}
		entity.setDisplayOrder(displayOrder);
		entity.setSyncOrder(syncOrder);
		setTreeName(entity);
		String createType=entity.getCreateType();
		String companyNo=entity.getCompanyNo();
		// A true tree-root flag means the root refers to an existing node, given by refDeptNo,
		// rather than being a new department.
		boolean isRef=ConvertUtils.toBoolean(entity.getTreeRoot(), false);
		if(QUICK.equals(createType)){
			TreeNode treeNode=this.getTreeNode(entity);
			Department dept=convertDept(entity);
			// New-department branch: the department is saved before the node so that its number
			// can become the node's refEntityId.
			if(!isRef){
	        	treeNode.setDisplayNameZh(entity.getDeptName());
	        	treeNode.setDisplayNameEn(entity.getDisplayNameEn());
	        	treeNode.setDisplayName3(entity.getDisplayName3());
	        	treeNode.setDisplayName4(entity.getDisplayName4());
	        	// Missing English and other-language names fall back to the department name; for
	        	// example, deptName "Sales" with no English name gives displayNameEn "Sales".
	        	if(CommonUtil.trim(treeNode.getDisplayNameEn()).length()==0){
	        		treeNode.setDisplayNameEn(entity.getDeptName());	                	
	        	}
	        	if(CommonUtil.trim(treeNode.getDisplayName3()).length()==0){
	        		treeNode.setDisplayName3(entity.getDeptName());                		
	        	}
	        	if(CommonUtil.trim(treeNode.getDisplayName4()).length()==0){
	        		treeNode.setDisplayName4(entity.getDeptName());                		
	        	}
	        	treeNode.setRefNode(false);
	        	treeNode.setSyncDisplayName(false);
	        	treeNode.setPersonInfoSrc(TreeNode.PersonInfoSrc.ASSIGN);	        	
	        	treeNode.setNodeType(NodeType.DEPARTMENT);
	        	departmentDao.save(dept);
	        	TreeNode parentNode=treeNodeDao.get(CommonUtil.trim(treeNode.getParentNodeId()));
	        	if(parentNode!=null){
	        		parentNodeName=CommonUtil.trim(parentNode.getDisplayName());
	        	}
	        	// Audit entry naming the new department, its parent node's name (empty if no
	        	// parent was found) and the tree name.
	        	EIPService.getLogService("EIP_DEPT").info(userProfile, "部门-新增", 
	        			String.format("新增部门：“%s”，上级部门：“%s”，%s", dept.getDeptName(),
	        					parentNodeName,entity.getTreeName()),null,null);
	        	treeNode.setRefEntityId(dept.getDeptNo());
            }else{            	
            	if(CommonUtil.trim(treeNode.getDisplayNameEn()).length()==0){
            		treeNode.setDisplayNameEn(treeNode.getDisplayNameZh());	                	
                }
            	if(CommonUtil.trim(treeNode.getDisplayName3()).length()==0){
            		treeNode.setDisplayName3(treeNode.getDisplayNameZh());                		
                }
            	if(CommonUtil.trim(treeNode.getDisplayName4()).length()==0){
            		treeNode.setDisplayName4(treeNode.getDisplayNameZh());
                }
            	treeNode.setRefNode(true);
            	treeNode.setRefNodeId(entity.getRefDeptNo());
            	treeNode.setSyncDisplayName(true);
            	treeNode.setPersonInfoSrc(TreeNode.PersonInfoSrc.ORGTREE);
            }
            // Both branches take the company number from the built department; for a reference it
            // may come from the referenced node's ancestors, as done in getDeptByRef.
            companyNo=dept.getCompanyNo();
            treeNode.setDisplayOrder(1);	                            
            treeNode.setFullOrder(String.valueOf(LEVEL));	 
            treeNode.setFoundDate(new Date());
            // getTreeNode may have copied the referenced node's id. Clearing it makes the save
            // create a new node instead of writing over the referenced one.
            treeNode.setNodeId(null);
            treeNodeService.save(treeNode);
            entity.setCompanyNo(companyNo);
		}		
		// New trees always start undeleted and with share type "unshare", whatever the entity
		// carried.
		entity.setIsDeleted(false);
		entity.setShareType("unshare");
		treeDao.save(entity);
		EIPService.getLogService("EIP_DEPT").info(userProfile, "业务组织树-新增",
				String.format("新增“%s”",entity.getTreeName()),null,null);
		String shareIds=entity.getShareIds();
		// Share rows are keyed by the final tree id, including one generated above.
		saveShare(treeId,shareIds,entity.getShareNodeIds());
		// All six caches are rebuilt because a quick create can add a department and a tree node
		// besides the tree itself.
		this.getContextListenerCacheService().initCompanyCache();
		this.getContextListenerCacheService().initDepartmentCache();
		this.getContextListenerCacheService().initDepartmentCategoryCache();
		this.getContextListenerCacheService().initPostCache();
		this.getContextListenerCacheService().initTreeCache();
		this.getContextListenerCacheService().initTreeNodeCache();		
	}
	
	/**
	 * Trims the four tree names and fills each blank English, third or fourth name with the
	 * Chinese one, then copies all four into the display names. For example, Zh "HQ" with En ""
	 * gives treeNameEn and displayNameEn "HQ". A null tree is ignored.
	 */
	private void setTreeName(Tree tree){
		if(tree!=null){
			String nameZh=CommonUtil.trim(tree.getTreeNameZh());
			String nameEn=CommonUtil.trim(tree.getTreeNameEn());
			String name3=CommonUtil.trim(tree.getTreeName3());
			String name4=CommonUtil.trim(tree.getTreeName4());
			nameEn=nameEn.length()==0?nameZh:nameEn;
			name3=name3.length()==0?nameZh:name3;
			name4=name4.length()==0?nameZh:name4;
			tree.setTreeNameZh(nameZh);
			tree.setTreeNameEn(nameEn);
			tree.setTreeName3(name3);
			tree.setTreeName4(name4);
			tree.setDisplayNameZh(nameZh);
			tree.setDisplayNameEn(nameEn);
			tree.setDisplayName3(name3);
			tree.setDisplayName4(name4);
		}
	}
	
	/**
	 * Replaces a tree's shares. Existing rows for the tree are deleted first, even when no new
	 * shares are given, so empty shareIds clears all sharing. shareIds only decides whether
	 * anything is shared; the rows themselves come from the comma-separated shareNodeIds. A blank
	 * tree id leaves everything untouched.
	 */
	@SuppressWarnings("rawtypes")
	private void saveShare(String treeId,String shareIds,String shareNodeIds){
		if(treeId==null||treeId.length()==0){
			return;
		}
		treeShareDao.deleteByTreeId(treeId);
		if((shareIds!=null)&&(shareIds.length()>0)&&(shareNodeIds!=null)){
			String[] arr=shareNodeIds.split(SPLIT);
			Map<String,TreeNode> map=new HashMap<String,TreeNode>();
			ConcurrentHashMap<String,TreeNode> allMap=this.getContextListenerCacheService().getCurrentAllTreeNodeMap();
			// Only node ids present in the cached node map survive, and the map drops duplicates;
			// for example, "n1,n2,n1,x" with x not cached yields two shares, for n1 and n2.
			for(int i=0;i<arr.length;i++){
				if(allMap.containsKey(arr[i])){
					map.put(arr[i], allMap.get(arr[i]));
				}				
			}
			// Rows are saved in HashMap iteration order, so their insertion order need not follow
			// the input string.
			Iterator iter=map.entrySet().iterator();
			while(iter.hasNext()){
				TreeShare share=new TreeShare();
				Map.Entry entry=(Entry) iter.next();
				TreeNode tn=(TreeNode)entry.getValue();
				share.setTreeId(treeId);
				if(tn!=null){
					share.setRefEntityId(tn.getRefEntityId());
					share.setNodeType(tn.getNodeType());
					share.setNodeId(tn.getNodeId());
				}
				treeShareDao.save(share);
			}
		}
	}
	
	/**
	 * Copies names, orders, share type and remarks from the submitted entity onto the stored tree.
	 * Unlike save, blank names are kept as given rather than filled from the Chinese one. Any
	 * exception, including one from a missing tree, is printed and rethrown as a RuntimeException.
	 * Only the tree cache is rebuilt afterwards.
	 */
	@Transactional(value ="transactionManager_sys")
	public void update(Tree entity,UserProfile userProfile) {
		try{
			String treeId=entity.getTreeId();
			String shareIds=entity.getShareIds();
			String oldValue="";
			String newValue="";
			Tree tree=treeDao.findOne(treeId);
			oldValue=CommonUtil.trim(tree.getTreeNameZh());
			tree.setTreeNameZh(entity.getTreeNameZh());
			tree.setTreeNameEn(entity.getTreeNameEn());
			tree.setTreeName3(entity.getTreeName3());
			tree.setTreeName4(entity.getTreeName4());
			tree.setDisplayNameZh(entity.getTreeNameZh());
			tree.setDisplayNameEn(entity.getTreeNameEn());
			tree.setDisplayName3(entity.getTreeName3());
			tree.setDisplayName4(entity.getTreeName4());
			tree.setDisplayOrder(entity.getDisplayOrder());
			tree.setSyncOrder(entity.getSyncOrder());
			tree.setShareType(entity.getShareType());
			tree.setRemarks(entity.getRemarks());
			newValue=CommonUtil.trim(tree.getTreeNameZh());
			// The rename is logged only when the trimmed Chinese name actually changed.
			if(!oldValue.equals(newValue)){
				EIPService.getLogService("EIP_DEPT").info(userProfile, "业务组织-修改",
						String.format("“%s”名称修改为“%s”",oldValue,newValue),null,null);
			}
			treeDao.update(tree);		
			// Shares are rebuilt from the submitted shareIds and shareNodeIds, so leaving them
			// empty removes the existing shares.
			saveShare(treeId,shareIds,entity.getShareNodeIds());
			this.getContextListenerCacheService().initTreeCache();
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		
	}
	
	/**
	 * Builds the unsaved root node. With the tree-root flag set, every property is copied from the
	 * node whose id is refDeptNo. Otherwise a fresh, active department node at level 0 is made,
	 * pointing at the entity's deptNo. In both cases the node is bound to this tree as a root,
	 * with no parent and node level 0.
	 */
	private TreeNode getTreeNode(Tree entity){
		boolean isRef=ConvertUtils.toBoolean(entity.getTreeRoot(), false);
		TreeNode treeNode=new TreeNode();
		if(isRef){
			TreeNode refTreeNode=treeNodeDao.findOne(entity.getRefDeptNo());
			try{
				BeanUtils.copyProperties(refTreeNode,treeNode);
			}
			catch(Exception ex){
				throw new RuntimeException(ex);
			}
		}else{
			treeNode.setNodeType(NodeType.DEPARTMENT);
			treeNode.setRefEntityId(entity.getDeptNo());
			treeNode.setDisplayOrder(0);
			treeNode.setActive(true);
			treeNode.setDisabledDate(null);
			treeNode.setDeptLevel(0);
			treeNode.setGlobalLevel(0);
			treeNode.setDeptGlobalLevel(0);
			treeNode.setFullOrder("0");
		}
		treeNode.setTreeId(entity.getTreeId());
		treeNode.setParentNodeId(null);
		treeNode.setNodeLevel(0);
		return treeNode;
	}
	
	/**
	 * Chooses between a company copied from a referenced node and a newly numbered company, using
	 * the same tree-root flag as convertDept.
	 */
	private Company convertCompany(Tree entity){
		Company company=new Company();
		boolean isRef=ConvertUtils.toBoolean(entity.getTreeRoot(), false);
		if(isRef){
			company=getCompanyByRef(entity);
		}else{
			company=getCompany(entity);
		}
		return company;
	}
	
	/**
	 * Chooses the root department source by the tree-root flag: a copy built from the referenced
	 * node, or a new department.
	 */
	private Department convertDept(Tree entity){
		Department dept=new Department();
		boolean isRef=ConvertUtils.toBoolean(entity.getTreeRoot(), false);
		if(isRef){
			dept=getDeptByRef(entity);
		}else{
			dept=getDept(entity);
		}
		return dept;
	}
	
	/**
	 * Builds a new, active, accounting-entity company with a freshly generated number, using the
	 * department name for every name and display name.
	 */
	private Company getCompany(Tree entity){
		Company company=new Company();
		String name=entity.getDeptName();		
		String companyNo=eipCompanyService.createCompanyNo();
		company.setCompanyNo(companyNo);
		company.setCompanyNameZh(name);
		company.setCompanyNameEn(name);
		company.setCompanyName3(name);
		company.setCompanyName4(name);
		company.setDisplayNameZh(name);
		company.setDisplayNameEn(name);
		company.setDisplayName3(name);
		company.setDisplayName4(name);	
		company.setCompanyIcon(COMPANYICON);
		company.setIsDeleted(false);
		company.setDisplayOrder(0);
		company.setIsActive(true);
		company.setAccountingEntity(true);
		return company;
	}
	
	/**
	 * Builds a new active department that is not an accounting entity, numbered by the department
	 * service and placed under the entity's company number. Only the Chinese name and display name
	 * are set.
	 */
	private Department getDept(Tree entity){
		Department dept=new Department();
		String name=entity.getDeptName();
		dept.setDeptNo(eipDepartmentService.createDeptNo());
		dept.setDeptNameZh(name);
		dept.setDisplayNameZh(name);
		dept.setDeptIcon(DEPTICON);
		dept.setIsDeleted(false);
		dept.setDisplayOrder(0);
		dept.setIsRefDept(false);
		dept.setIsActive(true);
		dept.setAccountingEntity(false);
		dept.setCompanyNo(entity.getCompanyNo());
		return dept;
	}
	
	/**
	 * Returns an empty Company when the referenced node is missing or is not a company node. For a
	 * company node it copies the referenced company and then takes the display names from the
	 * node, so the tree shows the node's labels.
	 */
	private Company getCompanyByRef(Tree entity){
		Company company=new Company();
		TreeNode treeNode=treeNodeDao.get(entity.getRefDeptNo());
		if(treeNode==null){
			return company;
		}
		int nodeType=treeNode.getNodeType();
		String refId=treeNode.getRefEntityId();
		if(nodeType==NodeType.COMPANY){
			Company refCompany=companyDao.findOne(refId);		
			try{
				// A failed copy is only printed; the display names and number are still set
				// afterwards.
				BeanUtils.copyProperties(refCompany, company);
			}catch(Exception e){
				e.printStackTrace();
			}
			company.setDisplayNameZh(treeNode.getDisplayNameZh());
			company.setDisplayNameEn(treeNode.getDisplayNameEn());
			company.setDisplayName3(treeNode.getDisplayName3());
			company.setDisplayName4(treeNode.getDisplayName4());		
			company.setCompanyNo(refCompany.getCompanyNo());
		}		
		return company;
	}
	
	/**
	 * Converts the referenced node's company, department or post into a Department marked as a
	 * reference to refId. The company number comes from the referenced company or department. When
	 * that leaves it blank, as always for a post, the number is searched for among the node's
	 * ancestors from getParentNodes, in their returned order.
	 */
	private Department getDeptByRef(Tree entity){
		Department dept=new Department();
		TreeNode treeNode=treeNodeDao.get(entity.getRefDeptNo());
		if(treeNode==null){
			return dept;
		}
		List<TreeNode> parentList=treeNodeService.getParentNodes(treeNode.getNodeId());
		String companyNo="";		
		int nodeType=treeNode.getNodeType();
		String refId=treeNode.getRefEntityId();		
		if(nodeType==NodeType.COMPANY){
			Company refCompany=companyDao.findOne(refId);
			companyNo=refCompany.getCompanyNo();
			dept=ConvertUtils.toDept(refCompany);
		}else if(nodeType==NodeType.DEPARTMENT){
			Department refDept=departmentDao.findOne(refId);
			companyNo=refDept.getCompanyNo();
			dept=ConvertUtils.toDept(refDept);
			// The department keeps the referenced department's own number; for company and post
			// nodes the number is whatever ConvertUtils.toDept sets.
			dept.setDeptNo(refDept.getDeptNo());
		}else if(nodeType==NodeType.POST){
			Post refPost=postDao.findOne(refId);
			dept=ConvertUtils.toDept(refPost);
		}
		if(CommonUtil.trim(companyNo).length()==0){
			// The first qualifying ancestor decides: either a department node whose department has
			// a non-blank company number, or a company node, whose refEntityId is then taken as
			// the company number. Departments missing from the DAO or with a blank company number
			// are skipped.
			for(TreeNode tn:parentList){
				if(tn==null){
					continue;
				}
				if(tn.getNodeType()==NodeType.DEPARTMENT){
					Department dp=departmentDao.get(tn.getRefEntityId());
					if(dp==null){
						continue;
					}
					if(CommonUtil.trim(dp.getCompanyNo()).length()>0){
						companyNo=dp.getCompanyNo();
						break;
					}
				}
				if(tn.getNodeType()==NodeType.COMPANY){					
					companyNo=tn.getRefEntityId();
					break;
				}
			}
		}
		dept.setRefDeptNo(refId);
		dept.setIsRefDept(true);
		dept.setCompanyNo(companyNo);
		return dept;
	}
	
	/**
	 * Returns the ancestors of a node within its own tree, read from the cached per-tree node
	 * lists under TREENODE_KEY; that cache is built first if absent. A null node gives an empty
	 * list.
	 */
	public CopyOnWriteArrayList<TreeNode> getAllParent(TreeNode treeNode){
		CopyOnWriteArrayList<TreeNode> parentList=new CopyOnWriteArrayList<TreeNode>();
		if(treeNode==null){
			return parentList;
		}
		String treeId=treeNode.getTreeId();
		CopyOnWriteArrayList<TreeNode> allList=new CopyOnWriteArrayList<TreeNode>();
		if (!EIPService.getCacheService().keyExists("TREENODE_KEY")) {
			this.getContextListenerCacheService().initTreeNodeCache();//初始化树
        }
		ConcurrentHashMap<String,CopyOnWriteArrayList<TreeNode>> treeNodeMap=
				(ConcurrentHashMap<String,CopyOnWriteArrayList<TreeNode>>)EIPService.getCacheService()
				.get("TREENODE_KEY");
		allList=treeNodeMap.get(treeId);
		ConvertUtils.parentTreeNodeList(allList, parentList, treeNode);
		return parentList;
	}

	/**
	 * Soft-deletes each comma-separated tree id by setting isDeleted. The loop stops with a
	 * MsgException at the first tree that has history versions, after earlier ids in the list have
	 * already been marked. Unknown ids are skipped. Caches are rebuilt even when ids is null.
	 */
	@Transactional(value ="transactionManager_sys")
	public void delete(String ids,UserProfile userProfile) throws MsgException{
		if(ids!=null){
			String[] arr=ids.split(",");
			for(String id:arr){
				if(!this.canDeleteTree(id)){
					throw new MsgException("dept-js-126","当前业务组织已经生成历史版本，不允许删除。");
				}
				Tree tree=treeDao.findOne(id);
				if(tree!=null){
					tree.setIsDeleted(true);
					treeDao.update(tree);
				}
			}
		}
		this.getContextListenerCacheService().initTreeCache();
		this.getContextListenerCacheService().initTreeNodeCache();
	}
	
	/**
	 * A tree may be deleted only while eipHistTreeService returns no history trees for it; a null
	 * list also counts as none.
	 */
	public boolean canDeleteTree(String treeId){
		boolean flag=true;
		List<HistTree> list=eipHistTreeService.getAllByTreeId(treeId);
		if(list!=null&&list.size()>0){
			flag=false;
		}
		return flag;
	}
	
	/**
	 * Loads a tree and fills its share fields from its share rows, sorted by sort(). These fields
	 * are comma-joined shareIds (ref entity ids), shareNodeIds and shareNames, plus the company
	 * name from the department service. Names are looked up in the company, then department, then
	 * post caches, and the first match wins; shares found in none add no name. For example, ref
	 * ids c1 (company "A") and d2 (department "B") give shareIds "c1,d2" and shareNames "A,B". A
	 * missing tree returns null.
	 */
	public Tree getById(String id){
		Tree tree=treeDao.get(id);
		if(tree!=null){			
			List<TreeShare> list=treeShareDao.findByTreeId(id);
			StringBuffer sb=new StringBuffer();
			StringBuffer nodeSb=new StringBuffer();
			StringBuffer sbName=new StringBuffer();
			String companyName="";
			ConcurrentHashMap<String,Company> companyMap=this.getContextListenerCacheService().getCurrentCompanyMap();
			ConcurrentHashMap<String,Department> deptMap=this.getContextListenerCacheService().getCurrentDeptMap();
			ConcurrentHashMap<String,Post> postMap=this.getContextListenerCacheService().getCurrentPostMap();
			companyName=eipDepartmentService.getDisplayNameByRefEntityId("ORG_TREE",tree.getCompanyNo());
			tree.setCompanyName(companyName);
			this.sort(list);
			for(TreeShare share:list){
				String refId=share.getRefEntityId();
				String nodeId=share.getNodeId();
				if(share!=null&&refId!=null){					
					sb.append(refId).append(",");
					nodeSb.append(nodeId).append(",");					
				}
				if(refId==null){
					continue;
				}
				if(companyMap.containsKey(refId)){
					Company company=companyMap.get(refId);
					if(company!=null){
						sbName.append(CommonUtil.trim(company.getCompanyName())).append(",");
					}
					continue;					
				}
				if(deptMap.containsKey(refId)){
					Department dept=deptMap.get(refId);
					if(dept!=null){
						sbName.append(CommonUtil.trim(dept.getDeptName())).append(",");
					}
					continue;					
				}
				if(postMap.containsKey(refId)){
					Post post=postMap.get(refId);
					if(post!=null){
						sbName.append(CommonUtil.trim(post.getPostName())).append(",");
					}
					continue;					
				}
			}
			String shareIds=sb.toString();
			String shareNodeIds=nodeSb.toString();
			String shareNames=sbName.toString();
			// Drops the trailing comma that each append leaves behind.
			if(shareIds.length()>0){
				shareIds=shareIds.substring(0, shareIds.length()-1);		
			}
			if(shareNodeIds.length()>0){
				shareNodeIds=shareNodeIds.substring(0, shareNodeIds.length()-1);		
			}
			if(shareNames.length()>0){
				shareNames=shareNames.substring(0, shareNames.length()-1);		
			}			
			tree.setShareIds(shareIds);
			tree.setShareNodeIds(shareNodeIds);
			tree.setShareNames(shareNames);
		}
		return tree;
	}
	
	/**
	 * Sorts shares in place by their cached node: lower node level first, then lower display
	 * order. Shares whose node id is null or not cached, and null shares, go after the rest. For
	 * example, nodes at levels 2 and 1 put the level-1 share first; at the same level, display
	 * orders 5 and 3 put the 3 first.
	 */
	public void sort(List<TreeShare> list){
		// The map is read before the empty check and captured as final for use by the comparator.
		final ConcurrentHashMap<String,TreeNode> allMap=this.getContextListenerCacheService().getCurrentAllTreeNodeMap();
		if(list==null||list.size()==0){
			return;
		}
		Collections.sort(list,new Comparator<TreeShare>(){
			public int compare(TreeShare share1,TreeShare share2){
				if(share1==null||share2==null){
					return share1==share2?0:(share1==null?1:-1);
				}
				if(share1.getNodeId()!=null&&share2.getNodeId()!=null){
					TreeNode node1=allMap.get(share1.getNodeId());					
					TreeNode node2=allMap.get(share2.getNodeId());
					if(node1!=null&&node2!=null){
						if(node1.getNodeLevel()>node2.getNodeLevel()){
							return 1;
						}
						if(node1.getNodeLevel()<node2.getNodeLevel()){
							return -1;
						}
						if(node1.getNodeLevel()==node2.getNodeLevel()){
							if(node1.getDisplayOrder()>node2.getDisplayOrder()){
								return 1;
							}else if(node1.getDisplayOrder()==node2.getDisplayOrder()){
								return 0;
							}else if(node1.getDisplayOrder()<node2.getDisplayOrder()){
								return -1;
							}
						}
					}else{
						return node1==node2?0:(node1==null?1:-1);
					}
				}else{
					boolean miss1=share1.getNodeId()==null||allMap.get(share1.getNodeId())==null;
					boolean miss2=share2.getNodeId()==null||allMap.get(share2.getNodeId())==null;
					return miss1==miss2?0:(miss1?1:-1);
				}
				return 0;
			}
		});
	}
	
	/**
	 * Returns the tree from the shared cache under KEY_FOR_TREE_BY_ID plus the trimmed id, or
	 * builds it with getById and stores it on first request; later calls return the stored object.
	 */
	public Tree getFromBuffer(String id){
		String key=TreeService.KEY_FOR_TREE_BY_ID+CommonUtil.trim(id);
		if(EIPService.getCacheService().keyExists(key)){
			return (Tree)EIPService.getCacheService().get(key);
		}
		Tree tree=getById(id);
		EIPService.getCacheService().put(key,tree);
		return tree;
	}

	/**
	 * Lists every tree, deleted ones included, by display order; getAllNotDelete is the filtered
	 * variant.
	 */
	public List<Tree> getAll() {
		StringBuffer hql=new StringBuffer(100);
		hql.append(" from ").append(Tree.class.getName()).append(" where 1=1 ");
		hql.append(" order by displayOrder asc");
		return treeDao.find(hql.toString());
	}
	
	public List<Tree> getAllNotDelete() {
		StringBuffer hql=new StringBuffer(100);
		Map<String,Object>  map=new HashMap<String,Object>();
		hql.append(" from ").append(Tree.class.getName()).append(" where 1=1 and isDeleted=:isDeleted");
		hql.append(" order by displayOrder asc");
		map.put("isDeleted", false);
		return treeDao.find(hql.toString(),map);
	}
	
	/**
	 * Draws numeric ids from UUIDUtils until one is not a key of the cached company map; the tree
	 * cache is built first if TREE_KEY is absent.
	 */
	public String createTreeId() {
		String treeId="";
		if(!EIPService.getCacheService().keyExists("TREE_KEY")){
			this.getContextListenerCacheService().initTreeCache();
        }
		ConcurrentHashMap<String,Company> companyMap=this.getContextListenerCacheService().getCurrentCompanyMap();
		treeId=""+UUIDUtils.getNumUUID();
		long i=0;
		for(;i!=Long.MAX_VALUE;i++){
			if(companyMap.containsKey(treeId)){
				treeId=""+UUIDUtils.getNumUUID();
			}else{
				break;
			}
		}
		// no free numeric id found: fall back to a short uuid
		if(i==Long.MAX_VALUE){
			treeId=UUIDUtils.generateShortUuid();
		}
		return treeId;
	}
	
	/**
	 * True when any tree row, deleted or not, already has this tree id.
	 */
	public boolean checkId(String id){
		boolean isExist=false;
		Long index=new Long(0);
		String hql="select count(1) as cnt "
				+ " from "+Tree.class.getName()+" where treeId=:treeId ";
		Map<String,String> map=new HashMap<String,String>();
		map.put("treeId", id);
		List<Long> list=treeDao.find(hql, map);
		if(list!=null&&list.size()>0){
			Long i=list.get(0);
			if(i!=null){
				index=i.longValue();
			}
		}
		if(index>0){
			isExist=true;
		}
		return isExist;
	}
	
	/**
	 * True when another tree, one whose id differs from the given one, already has this Chinese
	 * name; passing the tree's own id lets an edited tree keep its name.
	 */
	public boolean checkName(String id,String name){
		boolean isExist=false;
		Long index=new Long(0);
		String hql="select count(1) as cnt "
				+ " from "+Tree.class.getName()+" where treeId<>:treeId and treeNameZh=:treeName ";
		Map<String,String> map=new HashMap<String,String>();
		map.put("treeId", id);
		map.put("treeName", name);
		List<Long> list=treeDao.find(hql, map);
		if(list!=null&&list.size()>0){
			Long i=list.get(0);
			if(i!=null){
				index=i.longValue();
			}
		}
		if(index>0){
			isExist=true;
		}
		return isExist;
	}
	
	/**
	 * Checks the id first, and the name only when the id is free. successful is true when a clash
	 * was found, with the message naming it (same number or same name), and false when neither
	 * exists.
	 */
	public OperResult check(String id,String name){
		OperResult result=new OperResult();
		boolean flag=checkId(id);
		if(flag){
			result.setSuccessful(true);
			result.setMessage("存在相同的编号");
			return result;
		}else{
			flag=checkName(id,name);
			if(flag){
				result.setSuccessful(true);
				result.setMessage("存在相同的名称");
				return result;
			}
		}
		result.setSuccessful(false);
		return result;
	}
}
