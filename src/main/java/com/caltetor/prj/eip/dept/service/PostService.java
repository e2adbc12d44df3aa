/*
 * Manages posts as database rows together with the organisation tree nodes whose refEntityId holds
 * the post number, keeping both sides in step. Reads go through PostDao with HQL built here, and
 * paged and single results get activity flags and display names from the cached "ORG_TREE" node
 * list. Most write paths (rename, reorder, stop, start, delete) change the Post row and its
 * referencing TreeNode rows, record an alteration entry through eipDeptAlterRecService, and then
 * rebuild the post and tree-node caches so later reads see the change. Pre-delete and pre-stop
 * checks report a blocking condition by throwing MsgException with a message code.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.VDeptPostEmpService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipPostService")
public class PostService implements IPostService
{
    @Autowired
    private PostDao postDao;

    @Autowired
    private TreeNodeDao treeNodeDao;

    @Autowired
    private ITreeNodeService eipTreeNodeService;

    @Autowired
    private IDeptAlterRecService eipDeptAlterRecService;

    @Autowired
    private VDeptPostEmpService vDeptPostEmpService;
    
	@Autowired
	private DeptPostEmpService deptPostEmpService;
    
    /**
     * Not injected: getContextListenerCacheService fills it from the Spring context, so always
     * read it through that method, because the field stays null until the first call.
     */
    private ContextListenerService contextListenerService;
    private final static String DELETE_TYPE = "delete";//删除标识常量
    private final static String TRANSFER_TYPE = "transfer";//转岗标识常量


    /**
     * 缓存工具类
     * 
     * @return
     */
    private ContextListenerService getContextListenerCacheService() {
        // Looks the bean up on first use and keeps it, so later calls return the stored reference
        // without another context lookup.
        if (contextListenerService == null) {
            contextListenerService = SpringContextHolder
                    .getBean(ContextListenerService.class);
        }
        return contextListenerService;
    }

    /**
     * Builds the filtered HQL and its named parameters first, then reads paging from the request:
     * page defaults to 1 and rows to 10. sidx and sord are only copied into the returned Page and
     * take no part in the query, which keeps its fixed ordering. After the DAO query the rows get
     * flags and names from the tree cache.
     */
    public Page<Post> getPage(Map<String, Object> paramMap)
    {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";

        Map<String, Object> map = new HashMap<String, Object>();
        Params sysParamUtil = new Params(paramMap);
        // getPageHql writes into map every named parameter its HQL refers to, so this same map
        // must be handed to queryForPage.
        hql = getPageHql(sysParamUtil, map);
        pageNumber = sysParamUtil.getParaToInt("page", 1);
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<Post> listPage = postDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
        allRow = listPage.getRowCount();
        Page<Post> page = new Page<Post>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
        // Overwrites isActive and the display names on the fetched posts in place, using values
        // derived from the cached organisation tree.
        setActive(listPage);
        page.setRows(listPage.getRows());
        return page;
    }

	@Override
	public List<Post> getList(Map<String, Object> paramMap) {
        // paramMap is ignored; every post not flagged deleted is returned, ordered by display
        // order and then Chinese name.
        Map<String, Object> map = new HashMap<String, Object>();
        String hql = "from "+ Post.class.getName()+" c where isDeleted=:isDeleted order by c.displayOrder asc,c.postNameZh";
        map.put("isDeleted", false);
		return postDao.find(hql, map);
	}

    /**
     * Groups the cached ORG_TREE nodes of type POST by refEntityId, then marks a post active when
     * at least one of its nodes is active. For example, a post with node N1 inactive and N2 active
     * comes out active; with both inactive it comes out inactive. Posts with no POST node in the
     * cache keep the values loaded from the database.
     */
    private void setActive(ListPage<Post> listPage) {
        CopyOnWriteArrayList<TreeNode> cList = getContextListenerCacheService().getCurrentTreeNodeMap().get("ORG_TREE");
        Map<String, TreeNode> postMap = new HashMap<String, TreeNode>();
        Map<String, List<TreeNode>> postListMap = new HashMap<String, List<TreeNode>>();
        // Without a cached org tree the rows keep their stored values.
        if(cList==null){
        	return;
        }
        for (TreeNode treeNode : cList) {
            if (treeNode == null || treeNode.getNodeType() != NodeType.POST) {
                continue;
            }
            if (postListMap.containsKey(treeNode.getRefEntityId())) {
                postListMap.get(treeNode.getRefEntityId()).add(treeNode);
            } else {
                List<TreeNode> postList = new ArrayList<TreeNode>();
                postList.add(treeNode);
                postListMap.put(treeNode.getRefEntityId(), postList);
            }
            // Only the first node seen for each post is copied; its display names are used for the
            // post, and working on a copy keeps the computed flag below off the shared cached
            // node.
            if (!postMap.containsKey(treeNode.getRefEntityId())) {
                TreeNode node = new TreeNode();
                try {
                    BeanUtils.copyProperties(treeNode, node);
                } catch (Exception e) {
                }
                postMap.put(treeNode.getRefEntityId(), node);
            }
        }
        for (String key : postListMap.keySet()) {
            TreeNode tn = postMap.get(key);
            List<TreeNode> list = postListMap.get(key);
            // Starts true and drops to false only when a non-null list holds no active non-null
            // node.
            boolean active = true;
            if (list != null) {
                boolean isExist = false;
                for (TreeNode node : list) {
                    if (node == null) {
                        continue;
                    }
                    if (node.isActive()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    active = false;
                }
            }
            if (tn != null) {
                tn.setActive(active);
            }
        }
        // Rows are matched to nodes by postNo, and display names are trimmed before being copied
        // onto the post.
        for (Post post : listPage.getRows()) {
            TreeNode tn = postMap.get(post.getPostNo());
            if (tn != null) {
                post.setIsActive(tn.isActive());
                post.setDisplayNameZh(CommonUtil.trim(tn.getDisplayNameZh()));
                post.setDisplayNameEn(CommonUtil.trim(tn.getDisplayNameEn()));
                post.setDisplayName3(CommonUtil.trim(tn.getDisplayName3()));
                post.setDisplayName4(CommonUtil.trim(tn.getDisplayName4()));
            }
        }
    }

    /**
     * Builds HQL over the Post entity and puts each named parameter into map as its clause is
     * appended. The widget's postName overrides post_name when present: with post_name "A" and
     * postName "B" the search uses "%B%". One search term is matched as a substring against all
     * four name columns at once.
     */
    private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
        StringBuffer hql = new StringBuffer(100);
        String postName = CommonUtil.trim(sysParamUtil.getPara("post_name"));
        String widgetPostName = CommonUtil.trim(sysParamUtil.getPara("postName"));
        String isActive = CommonUtil.trim(sysParamUtil.getPara("is_active"));
        // is_active is parsed as a boolean defaulting to true, but the filter is added only when
        // the raw value is non-empty, so an absent parameter returns active and inactive posts
        // alike.
        boolean active = sysParamUtil.getParaToBoolean("is_active", true);
        hql.append(" from ").append(Post.class.getName()).append(" c where isDeleted='F' ");
        if (widgetPostName.length() > 0) {
            postName = widgetPostName;
        }
        if (postName.length() > 0) {
            hql.append(" and  (");
            hql.append(" c.postNameZh like:postNameZh ");
            hql.append("or c.postNameEn like:postNameEn ");
            hql.append("or c.postName3 like:postName3 ");
            hql.append("or c.postName4 like:postName4 ");
            hql.append(")");
            map.put("postNameZh", "%" + postName + "%");
            map.put("postNameEn", "%" + postName + "%");
            map.put("postName3", "%" + postName + "%");
            map.put("postName4", "%" + postName + "%");
        }
        if (isActive.length() > 0) {
            hql.append(" and  c.isActive =:isActive");
            map.put("isActive", active);
        }
        hql.append(" order by c.displayOrder asc,c.postNameZh");
        return hql.toString();
    }

    @Transactional(value = "transactionManager_sys")
    @Override
    public void save(Post entity, UserProfile userProfile) {
        // The operation log entry naming the post is written before the insert; caches are not
        // rebuilt on this path.
        EIPService.getLogService("EIP_DEPT").info(userProfile, "岗位-新增",
                String.format("新增岗位：“%s”", entity.getPostName()), null, null);
        postDao.save(entity);
    }

    @Transactional(value = "transactionManager_sys")
    @Override
    public void update(Post entity, UserProfile userProfile) {
        // The stored row is loaded only to compare names; a missing row counts as an empty old
        // name, so a rename from "" is logged. Both names are trimmed first, so changing "Sales "
        // to "Sales" logs nothing.
        Post post = postDao.findOne(entity.getPostNo());
        String oldValue = "";
        String newValue = CommonUtil.trim(entity.getPostName());
        if (post != null) {
            oldValue = CommonUtil.trim(post.getPostName());
        }
        if (!oldValue.equals(newValue)) {
            EIPService.getLogService("EIP_DEPT").info(userProfile, "岗位-变更",
                    String.format("“%s”岗位更名为：“%s”", oldValue, newValue), null, null);
        }
        // merge applies the incoming entity's state to the persistent row; both caches are then
        // rebuilt so readers see the new name.
        postDao.merge(entity);
        getContextListenerCacheService().initPostCache();
        getContextListenerCacheService().initTreeNodeCache();
    }

    /*
     * 业务接口调用删除前，验证岗位是否有待删除部门
     */
    @Transactional(value = "transactionManager_sys")
    @Override
    public void checkDelete(String id, String type, String newPostNo, UserProfile userProfile) throws MsgException {
        // Only the delete type is checked; any other type returns without checks. For each tree
        // node referencing the post, an active, undeleted direct child blocks deletion, and so
        // does staff still arranged under any such node. The first blocking condition throws, so
        // later nodes are not examined.
        List<TreeNode> list = getListByRefId(id);
        if (PostService.DELETE_TYPE.equals(type)) {
            if (list != null) {
                for (TreeNode node : list) {
                    List<TreeNode> subList = this.eipTreeNodeService.getDirectSub(node.getNodeId());
                    if (subList != null && subList.size() > 0) {
                        for (TreeNode subNode : subList) {
                            if (subNode != null && subNode.isActive() && !subNode.getIsDeleted()) {
                                throw new MsgException("dept-js-119-p-del", "当前岗位在业务组织中存在下级部门，不允许删除！");
                            }
                        }
                    }
                }
            }
			for (TreeNode tn : list) {//业务组织中是否已安排人员
				boolean empFlag =  deptPostEmpService.isExistsPerson(tn.getNodeId());
				if(empFlag){
					throw new MsgException("dept-js-117-p-del","部门或人员管理中使用了本岗位，确定删除吗？");
				}
			}
        };

    };

    /*
     * 组织树叶子节点岗位删除前判断
     */
    @Override
    public boolean checkNodeDelete(String nodeId) throws MsgException {
        // Runs a fixed sequence of checks on one tree node and throws MsgException at the first
        // that fails; when none fails it returns true, so false is never actually returned.
        boolean flag = true;
        TreeNode tn = this.treeNodeDao.findOne(nodeId);
        if (tn == null || tn.getRefEntityId() == null) {
            flag = false;
            throw new MsgException("dept-js-115", "引用组织不存在！");
        }
        // A parent id of "0" or a blank parent id marks a root node, which can never be deleted.
        if("0".equals(tn.getParentNodeId()) || CommonUtil.trim(tn.getParentNodeId()).length()==0){
        	flag = false;
        	throw new MsgException("dept-js-116", "根组织，不允许删除！");
        }
        // 下级节点
        List<TreeNode> list = this.eipTreeNodeService.getSubTreeNodes(nodeId);

        // The full node list is loaded once and passed to every isExistRef call below rather than
        // reloaded per node.
        List<TreeNode> allList = this.eipTreeNodeService.getAll();
		// Reference checks apply only to ORG_TREE nodes: first the node itself, then each node of
		// its subtree. The message code depends on the node's type, and a node of any other type
		// passes these checks even when referenced.
		if ("ORG_TREE".equals(tn.getTreeId())) {// 被业务组织引用的节点不允许删除
			/*
			 * 当前节点是否被业务组织引用
			 */
			if (this.eipTreeNodeService.isExistRef(tn, allList)) {
				if (tn.getNodeType() == NodeType.COMPANY)
					throw new MsgException("dept-js-119-c", "当前单位或下级部门被业务组织引用，不允许删除！");
				else if (tn.getNodeType() == NodeType.DEPARTMENT)
					throw new MsgException("dept-js-119", "当前部门或下级部门被业务组织引用，不允许删除！");
				else if (tn.getNodeType() == NodeType.POST)
					throw new MsgException("dept-js-119-p-del", "当前岗位在业务组织中存在下级部门，不允许删除！");
			}
			/*
			 * 下级节点是否被业务组织引用
			 */
			if (list != null) {
				for (TreeNode treeNode : list) {
					if (this.eipTreeNodeService.isExistRef(treeNode, allList)) {
						if (tn.getNodeType() == NodeType.COMPANY)
							throw new MsgException("dept-js-120-c", "当前单位或下级部门被业务组织引用，不允许删除！");
						else if (tn.getNodeType() == NodeType.DEPARTMENT)
							throw new MsgException("dept-js-120", "当前部门或下级部门被业务组织引用，不允许删除！");
						else if (tn.getNodeType() == NodeType.POST)
							throw new MsgException("dept-js-120-p", "当前岗位被业务组织引用，不允许删除！");
					}
				}
			}
		}
		//节点中是否已有安排人员
		boolean empFlag =  deptPostEmpService.isExistsPerson(nodeId);
		// Staff under the node block deletion in any tree; the post variant of the message reads
		// as a confirmation but is thrown like the others.
		if(empFlag){
			if (tn.getNodeType() == NodeType.COMPANY)
				throw new MsgException("dept-js-117-c", "当前单位或下级部门中存在人员，不允许删除！");
			else if (tn.getNodeType() == NodeType.DEPARTMENT)
				throw new MsgException("dept-js-117", "当前部门或下级部门中存在人员，不允许删除！");
			else if (tn.getNodeType() == NodeType.POST)
				throw new MsgException("dept-js-117-p-del", "部门或人员管理中使用了本岗位，确定删除吗？");
		}
		// 下级节点是否均已删除
        if (allList == null) {
            throw new MsgException("dept-js-118", "当前组织不存在！");
        } else {
        	// Every node in the subtree must already be flagged deleted; one live descendant is
        	// enough to throw dept-js-121.
        	if(list!=null&& list.size() > 0){
                for (TreeNode node : list) {
                    if (!node.getIsDeleted()) {
                        throw new MsgException("dept-js-121", "当前组织存在下级组织，不允许删除！");
                    }
                }
        	}
            
        }

        return flag;
    }

    /*
     * 业务接口调用删除岗位时，传入type来区分异动的人员
     */
    @Transactional(value = "transactionManager_sys")
    @Override
    public void delete(String ids, String type, String newPostNo, UserProfile userProfile) throws MsgException {
        // ids is a comma-separated list of post numbers handled one by one; a null ids does
        // nothing, not even a cache rebuild.
        if (ids != null) {
            String[] arr = ids.split(",");
            for (String id : arr) {
                Post post = this.postDao.findOne(id);
                List<TreeNode> list = this.getListByRefId(id);
                // 无树节点引用时直接标记岗位删除
                if (list == null && post != null) {
                    post.setIsDeleted(true);
                    postDao.update(post);
                    // Transfer moves the post's staff to newPostNo; any failure there is rethrown
                    // as MsgException post-js-011.
                    if (PostService.TRANSFER_TYPE.equals(type)) {
                        try {
                            deptPostEmpService.tranferByPostNo(post.getPostNo(),newPostNo,userProfile);
                        } catch (Exception e) {
                            throw new MsgException("post-js-011", "人员转岗异常");
                        }
                    }
                } else {
                    // For the delete type every referencing node is flagged deleted and staff
                    // assignments under the post number are removed, even when the Post row itself
                    // no longer exists.
                    if (PostService.DELETE_TYPE.equals(type)) {//删除方式处理
                        for (TreeNode tn : list) {
                            tn.setIsDeleted(true);
                            this.treeNodeDao.update(tn);
                            this.deptPostEmpService.deleteByPostNo(tn.getRefEntityId());
                        }
                    }
                    // Without a Post row there is nothing left to flag or record for this id, so
                    // the history entry is skipped as well.
                    if (post == null) {
                        continue;
                    }
                    post.setIsDeleted(true);
                    postDao.update(post);
                    // Staff are moved first and the nodes are flagged deleted only after the
                    // transfer returns; a failure anywhere in this block becomes post-js-011.
                    if (PostService.TRANSFER_TYPE.equals(type)) {//转岗方式处理
                        try {
                            deptPostEmpService.tranferByPostNo(post.getPostNo(),newPostNo,userProfile);
                            for (TreeNode tn : list) {
                                tn.setIsDeleted(true);
                                this.treeNodeDao.update(tn);
                            }
                        } catch (Exception e) {
                            throw new MsgException("post-js-011", "人员转岗异常");
                        }
                    }
                    // One history entry is recorded per post, carrying all of its referencing
                    // nodes; the numeric code is passed through as given.
                    this.eipDeptAlterRecService.save(8,
                            "",
                            post,
                            list,
                            "",
                            userProfile);
                }
            }
            // Caches are rebuilt once, after all ids have been processed.
            getContextListenerCacheService().initPostCache();
            getContextListenerCacheService().initTreeNodeCache();
        }
    }

    @Override
    public Post getById(String id) {
        // A missing post is returned as null; an existing one gets activity and display names from
        // the tree cache.
        Post post = postDao.findOne(id);
        setDisplayName(post);
        return post;
    }

    /**
     * Unlike setActive, the post takes the state of a single node: when several POST nodes
     * reference the same post, the last one in the cached list wins, and names are copied without
     * trimming.
     */
    private void setDisplayName(Post post) {
        if (post == null) {
            return;
        }
        CopyOnWriteArrayList<TreeNode> cList = getContextListenerCacheService().getCurrentTreeNodeMap().get("ORG_TREE");
        Map<String, TreeNode> postMap = new HashMap<String, TreeNode>();
        if (cList == null) {
            return;
        }
        for (TreeNode treeNode : cList) {
            if (treeNode == null || treeNode.getNodeType() != NodeType.POST) {
                continue;
            }
            postMap.put(treeNode.getRefEntityId(), treeNode);
        }
        TreeNode tn = postMap.get(post.getPostNo());
        if (tn != null) {
            post.setIsActive(tn.isActive());
            post.setDisplayNameZh(tn.getDisplayNameZh());
            post.setDisplayNameEn(tn.getDisplayNameEn());
            post.setDisplayName3(tn.getDisplayName3());
            post.setDisplayName4(tn.getDisplayName4());
        }

    }

    @Override
    public List<Post> getAll(Map<String, Object> paramMap) {
        Map<String, Object> map = new HashMap<String, Object>();
        Params sysParamUtil = new Params(paramMap);
        // Same filters and ordering as getPage, but every matching row is returned, with no paging
        // and no tree-cache enrichment.
        String hql = this.getPageHql(sysParamUtil, map);
        return this.postDao.find(hql, map);
    }

    @Override
    public List<Post> getAll() {
        // Returns every post, deleted ones included, with no ordering clause.
        String hql = "from " + Post.class.getName();
        return this.postDao.find(hql);
    }

    /*
     * 按引用实体主键取树节点
     */
    private List<TreeNode> getListByRefId(String refId) {
        // Finds nodes in any tree whose refEntityId equals refId, whatever their deleted or active
        // state; callers in this class pass a post number.
        List<TreeNode> list = new ArrayList<TreeNode>();
        Map<String, Object> map = new HashMap<String, Object>();
        String hql = "from " + TreeNode.class.getName() + " where refEntityId=:refEntityId ";
        map.put("refEntityId", refId);
        list = this.treeNodeDao.find(hql, map);
        return list;
    }

    @Transactional(value = "transactionManager_sys")
    @Override
    public OperResult updateByStop(Map<String, Object> paramMap, UserProfile userProfile, boolean isCheck)
            throws MsgException {
        // version_id and tree_id are required: if either is blank a warning is logged and a failed
        // result returned. Only version_id "current" does any work; any other non-blank value
        // returns the new result untouched. isCheck is passed on so the stop can validate without
        // changing data.
        OperResult resultBean = new OperResult();
        Params sysParamUtil = new Params(paramMap);
        String versionId = CommonUtil.trim(sysParamUtil.getPara("version_id"));
        String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
        String postNos = CommonUtil.trim(sysParamUtil.getPara("postNos"));
        String disabledDate = CommonUtil.trim(sysParamUtil.getPara("disabled_date"));
        if (versionId.length() == 0 || treeId.length() == 0) {
            XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId=" + versionId + " treeId=" + treeId + "]");
            resultBean.setSuccessful(false);
            resultBean.setMessage("参数[versionId,treeId]不允许为空");
            return resultBean;
        } else if ("current".equals(versionId)) {
            // 当前组织停用
            resultBean = this.updateCurrentStop(postNos, disabledDate, userProfile, isCheck);
        }
        return resultBean;
    }

    @Transactional(value = "transactionManager_sys")
    @Override
    public OperResult updateByActive(Map<String, Object> paramMap, UserProfile userProfile) {
        // Same parameter handling as updateByStop, except that the blank-parameter result gets
        // only a message and no explicit success flag.
        OperResult resultBean = new OperResult();
        Params sysParamUtil = new Params(paramMap);
        String versionId = CommonUtil.trim(sysParamUtil.getPara("version_id"));
        String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
        String postNos = CommonUtil.trim(sysParamUtil.getPara("postNos"));
        String disabledDate = CommonUtil.trim(sysParamUtil.getPara("disabled_date"));
        if (versionId.length() == 0 || treeId.length() == 0) {
            XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId=" + versionId + " treeId=" + treeId + "]");
            resultBean.setMessage("参数[versionId,treeId]不允许为空");
            return resultBean;
        } else if ("current".equals(versionId)) {
            // 当前组织启用
            resultBean = this.updateCurrentActive(postNos, disabledDate, userProfile);
        }
        return resultBean;
    }

    /**
     * 当前组织停用(主表，中间表)
     * 
     * @param postNos
     * @return 操作结果
     */
    private OperResult updateCurrentStop(String postNos, String disabledDate, UserProfile userProfile, boolean isCheck)
            throws MsgException {
        // Stops each listed post in order. For every node referencing a post, an active undeleted
        // direct child, or any person returned by the staff query for that node, throws
        // MsgException before that post is changed. Ids with no Post row are skipped.
        OperResult resultBean = new OperResult();
        boolean flag = false;
        boolean isActive = true;
        String[] arrPostId = postNos.split(",");
        for (String postId : arrPostId) {
            // 停用岗位
            Post post = this.postDao.findOne(postId);
            if (post == null) {
                continue;
            }
            // 停用业务组织树下的所有岗位
            List<TreeNode> list = this.getListByRefId(postId);
            if (list != null) {
                for (TreeNode node : list) {
                    List<TreeNode> subList = this.eipTreeNodeService.getDirectSub(node.getNodeId());
                    if (subList != null && subList.size() > 0) {
                        for (TreeNode subNode : subList) {
                            if (subNode != null && subNode.isActive() && !subNode.getIsDeleted()) {
                                // Only COMPANY, DEPARTMENT and POST nodes throw here; for a node
                                // of another type an active child does not stop the operation.
                                if (node.getNodeType() == NodeType.COMPANY) {
                                    throw new MsgException("dept-js-123-c", "当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。");
                                } else if (node.getNodeType() == NodeType.DEPARTMENT) {
                                    throw new MsgException("dept-js-123-d", "当前部门下存在启用状态的部门，请首先停用下级部门。");
                                } else if (node.getNodeType() == NodeType.POST) {
                                    throw new MsgException("dept-js-123-p", "当前岗位下存在启用状态的组织，请首先停用下级组织。");
                                }
                            }
                        }
                    }
                    // 如果该岗位下存在'在职'的员工,不能停用
                    Map<String, Object> param = new HashMap<String, Object>();
                    // The filter values go to findDeptPostEmps as strings; any returned row blocks
                    // the stop.
                    param.put("nodeId", node.getNodeId());
                    param.put("showSubDeptEmp", "true");
                    param.put("empStatus", "0");
                    List<VDeptPostEmp> personList = vDeptPostEmpService.findDeptPostEmps(param);
                    if (personList != null && personList.size() > 0) {
                        if (node.getNodeType() == NodeType.COMPANY) {
                            throw new MsgException("dept-js-124-c", "当前单位下存在\'在职\'状态人员，请首先完成人员异动处理。");
                        } else if (node.getNodeType() == NodeType.DEPARTMENT) {
                            throw new MsgException("dept-js-124-d", "当前部门下存在\'在职\'状态人员，请首先完成人员异动处理。");
                        } else if (node.getNodeType() == NodeType.POST) {
                            throw new MsgException("dept-js-124-p", "当前岗位下存在\'在职\'状态人员，请首先完成人员异动处理。");
                        }
                    }
                }
            }
            // In check mode success is returned as soon as the first existing post passes
            // validation, so nothing is updated and later ids are not validated.
            if(isCheck){
                flag = true;
                resultBean.setSuccessful(flag);
                return resultBean;
            }
            // The Post row is stopped at once whatever disabled_date says; only the tree nodes
            // honour the date.
            post.setIsActive(false);
            postDao.update(post);
            // 停用树上对应节点
            if (list != null) {
                for (TreeNode node : list) {
                    // A null entry ends the call with the flag still false, so the caches are not
                    // rebuilt.
                    if (node == null) {
                        resultBean.setSuccessful(flag);
                        return resultBean;
                    }
                    // 无停用日期或停用日期已到时立即停用
                    if (disabledDate.length() == 0) {
                        isActive = false;
                    } else {
                        // A date already reached stops the node now, while a future date leaves it
                        // active and only stores the date. For example, with disabled_date set to
                        // yesterday the node becomes inactive; set to next month it stays active
                        // and carries that date.
                        Date now = ConvertUtils.getNow();
                        Date disDate = ConvertUtils.dateStrToDate(disabledDate);
                        if (disDate.compareTo(now) <= 0) {
                            isActive = false;
                        }
                        node.setDisabledDate(disDate);
                    }
                    node.setActive(isActive);
                    // History is recorded for each node before the node is saved through
                    // eipTreeNodeService.
                    this.eipDeptAlterRecService.save(3,
                            node.getNodeId(),
                            post,
                            list,
                            "",
                            userProfile);
                    this.eipTreeNodeService.update(node);
                }
            }

        }
        // Success is set and caches rebuilt only after every id has been processed.
        flag = true;
        resultBean.setSuccessful(flag);
        getContextListenerCacheService().initPostCache();
        getContextListenerCacheService().initTreeNodeCache();
        return resultBean;
    }

    /**
     * 当前组织启用(主表，中间表)
     * 
     * @param postNos
     * @return 操作结果
     */
    private OperResult updateCurrentActive(String postNos, String disabledDate, UserProfile userProfile) {
        // Starts each listed post in order, but first requires that at least one referencing node
        // has an active parent. A post with no nodes, or whose nodes all have missing or stopped
        // parents, ends the call with dept-js-163 and success false, while posts earlier in the
        // list keep their changes. A missing Post row does not stop its tree nodes from being
        // started.
        OperResult resultBean = new OperResult();
        boolean flag = false;
        boolean isActive = true;
        String[] arrPostId = postNos.split(",");
        for (String postId : arrPostId) {
            // 判断岗位父节点是否全部为停用状态,如果是提示信息
            Post post = this.postDao.findOne(postId);
            List<TreeNode> list = this.getListByRefId(postId);
            boolean allStop = true;
            if (list != null) {
                for (TreeNode node : list) {
                    // Nodes without a parent id do not count toward an active parent.
                    if (node == null || node.getParentNodeId() == null) {
                        continue;
                    }
                    TreeNode parentNode = this.eipTreeNodeService.getById(node.getParentNodeId());
                    if (parentNode == null || !parentNode.isActive()) {
                        continue;
                    }
                    allStop = false;
                }
            }

            // Example: a post whose only node sits under a stopped department leaves allStop true
            // and is refused.
            if (allStop) {
                flag = false;
                resultBean.setSuccessful(flag);
                resultBean.setMsgCode("dept-js-163");
                resultBean.setMessage("当前岗位所属部门均为停用状态，请先启用所属部门");
                return resultBean;
            }
            if (post != null) {
                post.setIsActive(isActive);
                postDao.update(post);
            }
            // 启用树上对应节点
            if (list != null) {
                for (TreeNode node : list) {
                    if (node == null) {
                        resultBean.setSuccessful(flag);
                        return resultBean;
                    }
                    // Starting also clears any disabled date stored by an earlier stop.
                    isActive = true;
                    node.setActive(isActive);
                    node.setDisabledDate(null);
                    this.eipDeptAlterRecService.save(2,
                            node.getNodeId(),
                            post,
                            list,
                            "",
                            userProfile);
                    this.eipTreeNodeService.update(node);
                }
            }
        }
        flag = true;
        resultBean.setSuccessful(flag);
        getContextListenerCacheService().initPostCache();
        getContextListenerCacheService().initTreeNodeCache();
        return resultBean;
    }

    /*
     * 当前组织更名，更新业务名称同时更新主表中冗余字段，同时同步到组织树节点
     */
    @Transactional(value = "transactionManager_sys")
    @Override
    public OperResult updateName(Map<String, Object> paramMap, UserProfile userProfile) {
        // Reads the post id from nodeId and the four names and four display names from the
        // request, all trimmed. Blank version_id or tree_id returns a result carrying only a
        // message; a version_id other than "current" changes nothing. Past the blank check, caches
        // are rebuilt on every path, even when nothing changed.
        OperResult resultBean = new OperResult();
        Params sysParamUtil = new Params(paramMap);
        int nodeType = sysParamUtil.getParaToInt("nodeType", 0);
        String versionId = CommonUtil.trim(sysParamUtil.getPara("version_id"));
        String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
        String nodeId = CommonUtil.trim(sysParamUtil.getPara("nodeId"));
        String nameZh = CommonUtil.trim(sysParamUtil.getPara("name_cn"));
        String nameEn = CommonUtil.trim(sysParamUtil.getPara("name_en"));
        String name3 = CommonUtil.trim(sysParamUtil.getPara("name_l3"));
        String name4 = CommonUtil.trim(sysParamUtil.getPara("name_l4"));
        String displayNameZh = CommonUtil.trim(sysParamUtil.getPara("display_name_cn"));
        String displayNameEn = CommonUtil.trim(sysParamUtil.getPara("display_name_en"));
        String displayName3 = CommonUtil.trim(sysParamUtil.getPara("display_name_l3"));
        String displayName4 = CommonUtil.trim(sysParamUtil.getPara("display_name_l4"));
        if (versionId.length() == 0 || treeId.length() == 0) {
            XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId=" + versionId + " treeId=" + treeId + "]");
            resultBean.setMessage("参数[versionId,treeId]不允许为空");
            return resultBean;
        } else if ("current".equals(versionId)) {
            // 当前版本更名
            resultBean = this.updateCurrentName(nodeId,
                    nodeType,
                    nameZh,
                    nameEn,
                    name3,
                    name4,
                    displayNameZh,
                    displayNameEn,
                    displayName3,
                    displayName4,
                    userProfile);
        }
        getContextListenerCacheService().initPostCache();
        getContextListenerCacheService().initTreeNodeCache();
        return resultBean;
    }

    /**
     * 当前组织更名(主表，历史表)
     * 
     * @param nodeId
     * @param nodeType
     * @param nameZh
     * @param nameEn
     * @param name3
     * @param name4
     * @return 操作结果
     */
    private OperResult updateCurrentName(String nodeId, int nodeType, String nameZh, String nameEn, String name3,
            String name4, String displayNameZh, String displayNameEn, String displayName3, String displayName4,
            UserProfile userProfile) {
        // nodeId serves as the key for both the Post row and a single TreeNode row. A missing post
        // returns failure with nothing changed, while a missing node only skips the display-name
        // update. Names are written as given, so blank values overwrite stored names.
        OperResult resultBean = new OperResult();
        boolean flag = false;
        // 修改岗位表
        Post post = this.postDao.findOne(nodeId);
        TreeNode treeNode = this.treeNodeDao.findOne(nodeId);
        if (post == null) {// 无对应岗位不可修改
            resultBean.setSuccessful(flag);
            return resultBean;
        }
        post.setPostNameZh(nameZh);
        post.setPostNameEn(nameEn);
        post.setPostName3(name3);
        post.setPostName4(name4);
        if (treeNode != null) {
            // 修改组织树节点主表
            treeNode.setDisplayNameZh(displayNameZh);
            treeNode.setDisplayNameEn(displayNameEn);
            treeNode.setDisplayName3(displayName3);
            treeNode.setDisplayName4(displayName4);
            treeNodeDao.update(treeNode);
        }
        // 设置历史表信息
        this.eipDeptAlterRecService.save(1, nodeId, post, null, "", userProfile);
        // 修改
        this.postDao.saveOrUpdate(post);
        // Only the post cache is rebuilt here; updateName rebuilds both caches afterwards.
        getContextListenerCacheService().initPostCache();
        flag = true;
        resultBean.setSuccessful(flag);
        return resultBean;
    }

    @Transactional(value = "transactionManager_sys")
    @Override
    public void updateName(Post entity, UserProfile userProfile) {
        // A post number with no stored row is ignored without error.
        Post post = this.postDao.findOne(entity.getPostNo());
        if (post == null)
            return;
        String nameZh = CommonUtil.trim(entity.getPostNameZh());
        String nameEn = CommonUtil.trim(entity.getPostNameEn());
        String name3 = CommonUtil.trim(entity.getPostName3());
        String name4 = CommonUtil.trim(entity.getPostName4());
        String displayNameZh = CommonUtil.trim(entity.getDisplayNameZh());
        String displayNameEn = CommonUtil.trim(entity.getDisplayNameEn());
        String displayName3 = CommonUtil.trim(entity.getDisplayName3());
        String displayName4 = CommonUtil.trim(entity.getDisplayName4());

        // Blank names fall back to the Chinese name: with postNameZh "Sales" and every other name
        // blank, all seven other name fields become "Sales".
        nameEn = nameEn.length() == 0 ? nameZh : nameEn;
        name3 = name3.length() == 0 ? nameZh : name3;
        name4 = name4.length() == 0 ? nameZh : name4;
        displayNameZh = displayNameZh.length() == 0 ? nameZh : displayNameZh;
        displayNameEn = displayNameEn.length() == 0 ? nameZh : displayNameEn;
        displayName3 = displayName3.length() == 0 ? nameZh : displayName3;
        displayName4 = displayName4.length() == 0 ? nameZh : displayName4;

        post.setPostNameZh(nameZh);
        post.setPostNameEn(nameEn);
        post.setPostName3(name3);
        post.setPostName4(name4);
        // 更新树上岗位
        List<TreeNode> list = this.getListByRefId(post.getPostNo());
        if (list != null) {
            for (TreeNode node : list) {
                if (node == null) {
                    continue;
                }
                node.setDisplayNameZh(displayNameZh);
                node.setDisplayNameEn(displayNameEn);
                node.setDisplayName3(displayName3);
                node.setDisplayName4(displayName4);
                treeNodeDao.update(node);
            }
        }
        // The history entry is built from the incoming entity and its nodeId, not from the stored
        // row.
        this.eipDeptAlterRecService.save(1, entity.getNodeId(), entity, list, "", userProfile);
        this.postDao.update(post);
        getContextListenerCacheService().initPostCache();
        getContextListenerCacheService().initTreeNodeCache();
    }

    @Override
    public boolean checkName(Post entity) {
        // Checks that the Chinese name is unique, leaving the post itself out: first other Post
        // rows with the same postNameZh, deleted ones included, then tree nodes of nodeType '3'
        // that reference a different post and carry the same displayNameZh. Returns true at the
        // first non-zero count.
        boolean isExist = false;
        Long index = new Long(0);
        StringBuffer hql = new StringBuffer(100);
        hql.append("select count(1) as cnt  from " + Post.class.getName() + " c where 1=1 and postNo <> :postNo ");
        Map<String, String> map = new HashMap<String, String>();
        hql.append(" and  (");
        hql.append(" c.postNameZh =:postNameZh ");
        hql.append(")");
        map.put("postNo", entity.getPostNo());
        map.put("postNameZh", entity.getPostNameZh());
        // A count query returns a single Long row; a null or empty result is treated as zero.
        List<Long> list = this.postDao.find(hql.toString(), map);
        if (list != null && list.size() > 0) {
            Long i = list.get(0);
            if (i != null) {
                index = i;
            }
        }
        if (index > 0) {
            isExist = true;
            return isExist;
        }
        // 岗位表中不存在时再从业务树节点查询
        StringBuffer nodeHql = new StringBuffer(100);
        nodeHql.append("select count(1) as cnt  from " + TreeNode.class.getName()
                + " c where 1=1 and nodeType='3' and refEntityId <> :postNo ");
        map = new HashMap<String, String>();
        nodeHql.append(" and  (");
        nodeHql.append(" c.displayNameZh =:displayNameZh ");
        nodeHql.append(")");
        map.put("postNo", entity.getPostNo());
        // The node query compares against the entity's display name, not its postNameZh.
        map.put("displayNameZh", entity.getDisplayNameZh());
        list = this.treeNodeDao.find(nodeHql.toString(), map);
        if (list != null && list.size() > 0) {
            Long i = list.get(0);
            if (i != null) {
                index = i;
            }
        }
        if (index > 0) {
            isExist = true;
            return isExist;
        }
        return isExist;
    }

    @Override
    public boolean checkNameZh(Post entity) {
        // Same two-step check as checkName but without leaving out any post, and comparing node
        // display names with postNameZh. On a match the entity is overwritten with the first post
        // of that name, so callers get back the existing post's fields.
        boolean isExist = false;
        Long index = new Long(0);
        StringBuffer hql = new StringBuffer(100);
        hql.append("select count(1) as cnt  from " + Post.class.getName() + " c where 1=1 ");
        Map<String, String> map = new HashMap<String, String>();
        hql.append(" and  (");
        hql.append(" c.postNameZh =:postNameZh ");
        hql.append(")");
        map.put("postNameZh", entity.getPostNameZh());
        List<Long> list = this.postDao.find(hql.toString(), map);
        if (list != null && list.size() > 0) {
            Long i = list.get(0);
            if (i != null) {
                index = i;
            }
        }
        if (index > 0) {
            isExist = true;
            setProperties(entity);
            return isExist;
        }
        // 岗位表中不存在时再从业务树节点查询
        StringBuffer nodeHql = new StringBuffer(100);
        nodeHql.append("select count(1) as cnt  from " + TreeNode.class.getName() + " c where 1=1 and nodeType='3' ");
        map = new HashMap<String, String>();
        nodeHql.append(" and  (");
        nodeHql.append(" c.displayNameZh =:displayNameZh ");
        nodeHql.append(")");
        map.put("displayNameZh", entity.getPostNameZh());
        list = this.treeNodeDao.find(nodeHql.toString(), map);
        if (list != null && list.size() > 0) {
            Long i = list.get(0);
            if (i != null) {
                index = i;
            }
        }
        if (index > 0) {
            isExist = true;
            // When the match came only from a tree node, setProperties may find no Post of that
            // name, and the entity is then left unchanged.
            setProperties(entity);
            return isExist;
        }
        return isExist;
    }

    /**
     * Copies the properties of the first post whose Chinese name matches onto the entity, so the
     * entity ends up describing that existing post.
     */
    private void setProperties(Post entity) {
        List<Post> postList = this.getListByName(entity.getPostNameZh());
        if (postList != null && postList.size() > 0) {
            try {
                BeanUtils.copyProperties(postList.get(0), entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Transactional(value = "transactionManager_sys")
    @Override
    public void updateOrder(String ids, String orders) {
        // ids and orders are parallel comma-separated lists; blank input or a length mismatch
        // returns without changes. Example: ids "P1,P2" with orders "2,1" gives P1 order 2 and P2
        // order 1, on the Post rows and on every node referencing them. A non-numeric order makes
        // Integer.parseInt throw NumberFormatException.
        if (ids.length() == 0 || orders.length() == 0) {
            return;
        }
        String[] arrIds = ids.split(",");
        String[] arrOrders = orders.split(",");
        if (arrIds.length != arrOrders.length) {
            return;
        }
        for (int i = 0; i < arrIds.length; i++) {
            Post post = this.postDao.findOne(arrIds[i]);
            if (post != null) {
                post.setDisplayOrder(Integer.parseInt(arrOrders[i]));
                postDao.update(post);
            }
            // Nodes are reordered even when the Post row is missing.
            List<TreeNode> list = this.getListByRefId(arrIds[i]);
            if (list != null) {
                for (TreeNode treeNode : list) {
                    treeNode.setDisplayOrder(Integer.parseInt(arrOrders[i]));
                    this.treeNodeDao.update(treeNode);
                }
            }
        }
        getContextListenerCacheService().initPostCache();
        getContextListenerCacheService().initTreeNodeCache();
    }
    
    /**
     * 根据岗位名称获取岗位列表
     */
    @Override
    public List<Post> getListByName(String name){
        // An empty name returns all posts; otherwise only exact matches on postNameZh are
        // returned, deleted posts included, ordered like the paged list.
        Map<String, Object> map = new HashMap<String, Object>();
        String hql = this.getListHql(name,map);
        return this.postDao.find(hql, map);
    }    
    
    /*
     * 获取hql
     */
    private String getListHql(String name, Map<String, Object> map) {
        StringBuffer hql = new StringBuffer(100);
        hql.append(" from ").append(Post.class.getName()).append(" c where 1=1 ");
        // name must not be null, because its length is read before any check.
        if (name.length() > 0) {
            hql.append(" and  (");
            hql.append(" c.postNameZh =:name ");
            hql.append(")");
            map.put("name", name);
        }
        hql.append(" order by c.displayOrder asc,c.postNameZh");
        return hql.toString();
    }

	@Override
	public Post findPostByNoOrName(String postNoORName) {
		return postDao.findPostByNoOrName(postNoORName);
	}

	@Override
	public int getMaxIndex() {
		return postDao.getMaxIndex();
	}

	@Transactional(value = "transactionManager_sys")
	@Override
	public void update(Post entity) {
		// A null entity is ignored; otherwise the row is updated without a log entry or a cache
		// rebuild.
		if(entity == null){
			return;
		}
		postDao.update(entity);
	}
    
}
