/*
 * Manages the records that tie an employee, and optionally an account, to an organisation tree
 * node and an optional post. Reads pass through to the DAOs and VDeptPostEmpService. Writes run in
 * "transactionManager_sys" transactions and mostly go through saveDeptPostEmp and
 * deleteDeptPostEmp, which keep the business text in DeptPostEmpBusiService in step and drop the
 * cached department-id list of the employee they touch. Where a relation is stored depends on the
 * chosen TreeNode: a post node folds into its parent company or department plus a postNo, a
 * reference node is replaced by its source node, and a node whose person source is ASSIGN keeps
 * the relation in its own tree. The same rules drive the Excel export, the row imports, account
 * creation, and the availability and duplicate checks used before saving.
 */
package com.caltetor.prj.eip.emp.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip.account.service.AccountEntityService;
import com.caltetor.prj.eip.dept.entity.ContactsSpecialVO;
import com.caltetor.prj.eip.dept.entity.ContactsVO;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.ContextListenerService;
import com.caltetor.prj.eip.dept.service.IDepartmentService;
import com.caltetor.prj.eip.dept.service.PostService;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip.dept.service.TreeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.emp.dao.DeptPostEmpDao;
import com.caltetor.prj.eip.emp.dao.VDeptPostEmpDao;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Almost every method that changes an employee's relations ends by removing
 * KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS plus that employee's id from the cache, so the next
 * getDeptIdsFromBuffer call reloads from the DAO. A new write path that moves an employee between
 * nodes has to do the same, or readers keep the stale list.
 */
@Service
public class DeptPostEmpService {
	/**
	 * 在缓存中，部门id集合的Key值前缀
	 */
	public static final String KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS = "EIPDEPT_DEPTPOSTEMP_DEPTIDS_";

	@Autowired
	private DeptPostEmpDao deptPostEmpDao;
	@Autowired
	private VDeptPostEmpDao vDeptPostEmpDao;
	@Autowired
	private VDeptPostEmpService vDeptPostEmpService;
	@Autowired
	private DeptPostEmpBusiService deptPostEmpBusiService;
	@Autowired
	private PostService postService;
	@Autowired
	private TreeNodeService treeNodeService;
	@Autowired
	private TreeService treeService;
	@Autowired
	private EmployeeService employeeService;
	@Autowired
	private AccountEntityService accountEntityService;
	@Autowired
	private IDepartmentService iDepartmentService;
	
	/**
	 * This field is not injected. getContextListenerCacheService fills it from SpringContextHolder
	 * on first use and reuses the bean afterwards.
	 */
	private ContextListenerService contextListenerService;
	
	/**
	 * 根据员工信息获取其是否有主管
	 * @param empId
	 * @return
	 */
	public DeptPostEmp getChiefByEmp(String empId){
		return deptPostEmpDao.getChiefByEmp(empId);
	}
	
	/**
	 * 获取人员列表（人员管理用的）
	 * @param listPage
	 * @param params
	 * @return
	 */
	public ListPage<VDeptPostEmp> findEmpsByListPage(ListPage<VDeptPostEmp> listPage, Map<String, Object> params)throws Exception {		
		// A missing or blank nodeId falls back to the root of ORG_TREE. The root is written back
		// into params so the view query filters on it. If even the root cannot be found, an empty
		// page is returned without querying.
		Object nodeId = params.get("nodeId");
		if(nodeId == null || CommonUtil.trim(nodeId.toString()).length()==0 ){			
			nodeId = treeNodeService.getRootIdByTreeIdOrInnerName("ORG_TREE");
			params.put("nodeId", nodeId);
		}
		if(nodeId == null ){			
			EIPService.getLogService().error("无法获取根节点");
			nodeId = "";
			listPage.setRows(new ArrayList());
			return listPage;
		}
		
		// 设置分页信息及自动计算总数
		listPage.setPageNo(Integer.valueOf(params.get("page").toString()));
		listPage.setPageSize(Integer.valueOf(params.get("rows").toString()));
		listPage.setAutoCount(true);

		// Only the sort keys postName and displayName are language dependent. They get a suffix,
		// so "postName" becomes "postNameZh" for Chinese, "postNameEn" for English, or "postName3"
		// when the registry gives index 3. Any other sidx is put back unchanged.
		Object sidx = params.get("sidx");
		if(sidx!=null){
			if(sidx.toString().equals("postName") || sidx.toString().equals("displayName")){
				sidx = getLanauage(sidx.toString());
			}
			params.put("sidx",sidx);
		}	
		
		return vDeptPostEmpService.findEmpsByListPage(listPage, params);
	}
	
	/**
	 * Builds a language-specific property name by appending a suffix to name. With no context
	 * locale it defaults to Chinese. Locale.getLanguage yields only the language part, for example
	 * "zh" for a Chinese locale, which is what the first test matches.
	 */
	private String getLanauage(String name){
		String languageCode = "zh";
		Locale locale = EIPService.getContextService().getLocale();
		if(locale!=null){
			languageCode = locale.getLanguage();
		}
		String suffix = "";
		if("zh".equals(languageCode) || "zh-CN".equals(languageCode) || "zh-cn".equals(languageCode)){
			suffix = "Zh";
		}else{
			if(languageCode.startsWith("en")){
				suffix = "En";
			}else{
				// Languages other than Chinese and English use the numeric index from the system
				// registry. An index of zero or less is logged together with the tenant number,
				// and the method falls back to the Chinese suffix.
				int propIndex = EIPService.getSysRegistryService().getLanguageIndex(languageCode);
				if(propIndex<=0){
					EIPService.getLogService().error("无效的语言:"+languageCode+", 租户:"+EIPService.getContextService().getTenantNo());
					suffix = "Zh";
				}else{
					suffix = Integer.toString(propIndex);
				}
			}
		}
		return name+ suffix;
	}
	
	
	
	/**
	 * 获取人员列表（人员弹出框用的）
	 * @param listPage
	 * @param params
	 * @return
	 */
	public ListPage<VDeptPostEmp> findEmpsByListPageForSelect(ListPage<VDeptPostEmp> listPage, Map<String, Object> params)  {
		// The search is limited to rootdeptid when it is given. If that id has no tree node, the
		// error is logged and an empty page comes back. Without rootdeptid, the search starts at
		// the ORG_TREE root, and the result of getRootByTreeId is used without a null check.
		Object rootdeptid = params.get("rootdeptid");
		if(rootdeptid != null && !StringUtils.isBlank(rootdeptid.toString()))
		{
			TreeNode treeNode = treeNodeService.getById(rootdeptid.toString());
			if(treeNode == null ){
				EIPService.getLogService().error("人员单选控件的标签的rootdeptid所对应的树节点不存在");
				
				List<VDeptPostEmp> dpeList= new ArrayList<VDeptPostEmp>();
				listPage.setRows(dpeList);
				return listPage;
			}
			params.put("nodeId", rootdeptid);
		}else{			
			TreeNode treeNode = treeNodeService.getRootByTreeId("ORG_TREE");//获取根公司（兼职根公司）
			params.put("nodeId", treeNode.getNodeId());
		}
		// Paging is done by the DAO first. The rows of the current page are then enriched with the
		// department display name and the handled-business text, one lookup of each per row.
		ListPage<VDeptPostEmp> result= vDeptPostEmpDao.findEmpsForSelectByListPage(listPage, params);
		result.setRows(reLoadVDeptPostEmpForSingleControl(listPage.getRows()));
		return result;
	}
	
	/**
	 * Returns a new list but fills the same VDeptPostEmp objects it was given. Each row needs a
	 * tree node for its nodeId, because getDisplayName is called on the lookup result directly. A
	 * null or empty input yields an empty list.
	 */
	private List<VDeptPostEmp> reLoadVDeptPostEmpForSingleControl (List<VDeptPostEmp > results){		
		List<VDeptPostEmp> lstVDeptPostEmp = new ArrayList<VDeptPostEmp>();
		if (results != null && results.size() > 0) {
			TreeNode treeNode = null;
			for (VDeptPostEmp dpe : results) {
				treeNode = treeNodeService.getById(dpe.getNodeId());
				dpe.setDeptName(treeNode.getDisplayName());
				dpe.setChargeOfBusiness(deptPostEmpBusiService.getBusinessByDeptPostEmp(dpe.getRecordId()));
				lstVDeptPostEmp.add(dpe);
			}
		}
		return lstVDeptPostEmp;
		
	}
	
	/**
	 * 通过部门员工关系记录集合ID获取选中人员
	 * @param selectedRecordIds
	 * @return
	 */
	public List<VDeptPostEmp> getSelectedEmps(String selectedRecordIds){
		// The comma-joined id string is handed to the DAO unparsed. The rows get the same
		// department name and business enrichment as the selection popup.
		List<VDeptPostEmp> vDpeList = vDeptPostEmpDao.findByRecordIds(selectedRecordIds);
		return reLoadVDeptPostEmpForSingleControl(vDpeList);
	}
	
	/**
	 * 根据帐号ID获取VDeptPostEmp列表
	 * @param selectedAccountIds
	 * @return
	 */
	public List<VDeptPostEmp> findByAccountIds(String selectedAccountIds){
		return vDeptPostEmpDao.findByAccountIds(selectedAccountIds);
	}
	
	//-----------------------------------------帐号陪衬--（单选控件专有）
	
	public ListPage<VDeptPostEmp> findAccountsByListPage(ListPage<VDeptPostEmp> listPage, Map<String, Object> params){
		// Uses the same rootdeptid and ORG_TREE-root logic as findEmpsByListPageForSelect, but
		// returns the DAO's account page without per-row enrichment.
		Object rootdeptid = params.get("rootdeptid");
		if(rootdeptid != null && !StringUtils.isBlank(rootdeptid.toString()))
		{
			TreeNode treeNode = treeNodeService.getById(rootdeptid.toString());
			if(treeNode == null ){
				EIPService.getLogService().error("帐号单选控件的标签的rootdeptid所对应的树节点不存在");
				
				List<VDeptPostEmp> dpeList= new ArrayList<VDeptPostEmp>();
				listPage.setRows(dpeList);
				return listPage;
			}
			params.put("nodeId", rootdeptid);
		}else{			
			TreeNode treeNode = treeNodeService.getRootByTreeId("ORG_TREE");//获取根公司（兼职根公司）
			params.put("nodeId", treeNode.getNodeId());
		}
		return vDeptPostEmpDao.findAccountsByListPage(listPage, params);
	}

	
	
	//------------------------------
	
	/**
	 * 获取员工所在的部门岗位关系集合
	 * 
	 * @param empId
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmpsByEmp(String empId,UserProfile userProfile){
		return vDeptPostEmpService.findDeptPostEmpsByEmp(empId);
	}
	
	/**
	 * 获取员工所在的部门岗位关系集合(名片用)
	 * @param empId
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmpsByEmpForCard(String empId,UserProfile userProfile) {
		return vDeptPostEmpService.findDeptPostEmpsByEmpForCard(empId);
	}
	
	/**
	 * 获取帐号关联部门岗位的节点ID
	 * @param account
	 * @return
	 */
	public List<String> getTreeNodeIds(Account account) {
		// Collects every tree node under which the account's relations should appear. A relation
		// outside ORG_TREE contributes its stored node. A company or department relation in
		// ORG_TREE contributes its node. A post relation in ORG_TREE contributes the post child
		// node found by parent node and postNo, and adds nothing if that child is missing.
		List<DeptPostEmp> deptPostEmpLst = deptPostEmpDao.getDeptPostEmpsByAccount(account);
		Set<String> nodeIdSet = new HashSet<String>();
		
		for(DeptPostEmp deptPostEmp : deptPostEmpLst) {
			
			if(!"ORG_TREE".equals(deptPostEmp.getTreeId())) {
				nodeIdSet.add(deptPostEmp.getNodeId());
			}else {
				
				String referedNodeId="";
				if(deptPostEmp.getNodeType() == NodeType.COMPANY || deptPostEmp.getNodeType() == NodeType.DEPARTMENT) {
					nodeIdSet.add(deptPostEmp.getNodeId());
					referedNodeId = deptPostEmp.getNodeId();
				}else {
					TreeNode postNode = treeNodeService.getPostNodeByParentAndPostNo(deptPostEmp.getNodeId(), deptPostEmp.getPostNo());
					if(postNode != null) {
						nodeIdSet.add(postNode.getNodeId());
						referedNodeId= postNode.getNodeId();
					}
				}
				
				// For an ORG_TREE relation, reference nodes elsewhere that point at the resolved
				// node are added as well, so the account also appears wherever that node is
				// reused. The HashSet drops duplicates when several relations resolve to the same
				// node.
				if(StringUtils.isNotBlank(referedNodeId)) {
					List<TreeNode> referNodeLst = treeNodeService.getReferNodesByNodeIdAndPersonAtORGTREE(referedNodeId);
					for (TreeNode referNode : referNodeLst){
						nodeIdSet.add(referNode.getNodeId());
					}		
				}
			}
		}
		
		// The ids are copied out of a HashSet, so the order of the returned list is not defined.
		List<String> nodeIds=new ArrayList<String>();
		
		Iterator it=nodeIdSet.iterator();
     
    		while(it.hasNext())
    		{
    			nodeIds.add((String) it.next());
    		}
		
		return  nodeIds;
	}
	/**
	 * 根据部门获取员工id集合
	 * @param dept
	 * @param incSubDepts 是否包含下级部门
	 * @return
	 */
	public List<String> getEmpIds(Dept dept, boolean incSubDepts){
		return deptPostEmpDao.getEmpIds(dept, incSubDepts);
	}
	
	/**
	 * 根据Person获取部门id集合
	 * @param person
	 * @return
	 */
	public List<String> getDeptIds(Person person){
		// A null person yields an empty list instead of a DAO call. Otherwise the cached path is
		// used, unlike getDeptIds(String), which always queries.
		if(person==null){
			return new ArrayList<String>();
		}
		return getDeptIdsFromBuffer(person.getPersonId());
	}
	
	/**
	 * 根据Person获取部门id集合
	 * @param personId
	 * @return
	 */
	public List<String> getDeptIds(String personId){
		// Bypasses the cache and queries the DAO on every call.
		return deptPostEmpDao.getDeptIds(personId);
	}
	/**
	 * 从缓存获取人员的部门id集合，缓存中不存在时查询后放入缓存
	 * @param personId
	 * @return
	 */
	public List<String> getDeptIdsFromBuffer(String personId){
		// Works as a read-through cache. On a hit the stored list is returned as read from the
		// cache service. On a miss the DAO result is cast to Serializable, stored under prefix
		// plus personId, and returned. The DAO list must therefore be serializable, or the cast
		// fails.
		String key = KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +personId;
		if(EIPService.getCacheService().keyExists(key)){
			return (List<String>)EIPService.getCacheService().get(key);
		}else{
			List<String> deptIds = deptPostEmpDao.getDeptIds(personId);
			EIPService.getCacheService().put(key, (Serializable)deptIds);
			return deptIds;
		}		
	}
	
	/**
	 * 根据部门岗位关系id删除关系
	 * @param recordId
	 */
	@Transactional(value = "transactionManager_sys")
	public void deleteDeptPostEmp(String recordId){
		// A blank id returns at once, and an unknown id does nothing. The record is loaded before
		// it is deleted so its empId is still available to build the cache key. Its
		// handled-business rows are removed together with it.
		if(StringUtils.isEmpty(recordId)){
			return;
		}
		DeptPostEmp deptPostEmp = deptPostEmpDao.get(recordId);
		if(deptPostEmp!=null){
			deptPostEmpDao.delete(recordId);
			deptPostEmpBusiService.deleteBusiness(recordId);
			//==============清除缓存
			EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +deptPostEmp.getEmpId());
		}
		
	}
	
	/**
	 * 根据树节点ID 获取到对应的deptPostEmps列表
	 * @param treeNodeId
	 * @return
	 */
	public List<DeptPostEmp> findByNodeId(String treeNodeId) {
		return deptPostEmpDao.findByNodeId(treeNodeId);

		
	}
	
	/**
	 * 根据树节点ID 删除对应的部门岗位人员以及经办业务
	 * @param treeNodeId
	 */
	@Transactional(value = "transactionManager_sys")
	public void deleteDeptPostEmpsByNodeId(String treeNodeId) {
		// Goes record by record through deleteDeptPostEmp instead of a bulk delete, so each
		// record's business rows and its employee's cache entry are also cleared.
		List<DeptPostEmp> deptPostEmps = findByNodeId(treeNodeId);
		for(DeptPostEmp deptPostEmp : deptPostEmps) {
			deleteDeptPostEmp(deptPostEmp.getRecordId());
		}
		
	}
	
	/**
	 * 获取ORG-TREE树中员工的主属岗位个数（主属岗位兼岗包括管理职务）
	 * @param empId
	 * @return
	 */
	public long getPostEmpCountAtORGTREE(String empId) {
		return deptPostEmpDao.getPostEmpCountAtORGTREE(empId);
	}
	
	/**
	 * 获取引用的节点名称
	 * @param refNodeId 引用节点id
	 * @return
	 */
	public String getReferedNodeName(String refNodeId) throws Exception {
		// Builds a path-like label for a node referenced from another tree, starting with the tree
		// name and a space. For tree T1, company C1, department D1 and post P1 the labels are "T1
		// C1" for the company, "T1 C1.D1" for the department, and "T1 C1.D1.P1" for a post under
		// the department. A post directly under the company gives "T1 C1.P1".
		if (StringUtils.isBlank(refNodeId)) {
			EIPService.getLogService().error("getReferedNodeName:参数refNodeId不能为空");
			return "";
		}
		//被引用的节点
		TreeNode treeNode = treeNodeService.getById(refNodeId);
		// The node for refNodeId must exist, because its tree id is read without a check. A blank
		// id is logged and yields an empty string instead.
		Tree tree = treeService.getById(treeNode.getTreeId());
		//所属公司
		TreeNode companyNode = treeNodeService.getOwnedCompanyTreeNode(refNodeId);
		String showName = tree.getTreeName() + " ";
		if (treeNode.getNodeType() == NodeType.COMPANY) {
			showName += treeNode.getName();
		} else if (treeNode.getNodeType() == NodeType.DEPARTMENT) {
			showName += companyNode.getName() + "." + treeNode.getName();
		} else {
			TreeNode parentNode = treeNodeService.getById(treeNode.getParentNodeId());
			//兼ORGTREE的岗位
			if (parentNode.getNodeType() == NodeType.COMPANY) {
				showName += companyNode.getName() + "." + treeNode.getName();
			} else {
				showName += companyNode.getName() + "." + parentNode.getName() + "." + treeNode.getName();
			} 
		}
		return showName;
	}
	
	/**
	 * 批量保存主副岗/兼任
	 * @param deptPostEmp
	 * @param userProfile
	 * @throws Exception
	 */
	@Transactional(value = "transactionManager_sys")
	public void saveDeptPostEmpsByAssigned(DeptPostEmp deptPostEmp,UserProfile userProfile)throws Exception{
		// deptPostEmp is used as a template whose empId holds a comma-separated list such as
		// "e1,e2". Each id gets a shallow copy of the template with its own empId and is saved
		// with logging on. This way saveDeptPostEmp never changes the shared template between
		// iterations.
		String empIds = deptPostEmp.getEmpId();
		if(StringUtils.isBlank(empIds)) {
			return;
		}
		String[] empLst = empIds.split(",");
		for(int i=0; i<empLst.length;i++) {
			DeptPostEmp newDpe = new DeptPostEmp();
			PropertyUtils.copyProperties(newDpe, deptPostEmp);
			newDpe.setEmpId(empLst[i]);
			Employee employee = employeeService.get(empLst[i]);
			saveDeptPostEmp(employee, newDpe, userProfile,true);
		}
	}
	
	/**
	 * 根据部门岗位关系对象更新部门岗位人员对象deptPostEmp
	 * @param deptPostEmp
	 * @param userProfile
	 */
	@Transactional(value = "transactionManager_sys")
	public void updateDeptPostEmp(DeptPostEmp deptPostEmp,UserProfile userProfile){
		String msgOldDeptName = "";
		String msgOldPostName = "无";
		String msgNewDeptName = "";
		String msgNewPostName = "无";
		String msgEmpName = "";
		// An edit is carried out as delete-then-save. The old node and post names are read first,
		// because the old record is gone afterwards. saveDeptPostEmp is called with logging off so
		// that only the single combined edit message is written. If the record id is unknown,
		// nothing happens.
		DeptPostEmp orgDeptPostEmp = get(deptPostEmp.getRecordId());
		if(orgDeptPostEmp != null){
			TreeNode orgNode = treeNodeService.getById(orgDeptPostEmp.getNodeId());
			msgOldDeptName = orgNode.getDisplayName();
			if(StringUtils.isNotBlank(orgDeptPostEmp.getPostNo())) {
				Post orgPost = postService.getById(orgDeptPostEmp.getPostNo());
				msgOldPostName = orgPost.getName();
			}
			// Deleting first removes the old relation and its business rows before the replacement
			// is written. The old and new relation therefore never exist side by side, even when
			// only the post changes.
			deleteDeptPostEmp(orgDeptPostEmp.getRecordId());
			Employee employee = employeeService.get(deptPostEmp.getEmpId());
			saveDeptPostEmp(employee, deptPostEmp, userProfile, false);
			if(StringUtils.isNotBlank(employee.getEmpNo())) {
				msgEmpName = employee.getEmpName() + "（" + employee.getEmpNo() + "）";
			} else {
				msgEmpName = employee.getEmpName();
			}
			TreeNode targetNode = treeNodeService.getById(deptPostEmp.getNodeId());
			msgNewDeptName = targetNode.getDisplayName();
			
			if(StringUtils.isNotBlank(deptPostEmp.getPostName())) {
				msgNewPostName = deptPostEmp.getPostName();
			}
			// The message records the old department, employee and post, then the new ones. The
			// employee is shown as name plus number in full-width brackets, for example "Li（001）".
			// "无" stands in when a side has no post.
			String message = String.format("原“%s”、“%s”岗位：%s,变更为“%s”，“%s”岗位：%s", msgOldDeptName, msgEmpName, msgOldPostName, msgNewDeptName, msgEmpName, msgNewPostName);
			EIPService.getLogService("EIP_DEPT").info(userProfile, "人员岗位-编辑", message, null, null);
			//==============清除缓存
			EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +employee.getEmpId());
		}
	}

	/**
	 * 根据部门tree node 来递归查询父节点中的公司或部门节点
	 * @param nodeId
	 * @return
	 */
	private TreeNode getParentCompanyDeptTreeNode(String nodeId) {
		// Climbs parent links while the node is a POST and returns the first company or department
		// node above it. For a post P under department D it returns D. A blank id or a missing
		// node returns null.
		TreeNode treeNode = null;
		if(StringUtils.isNotBlank(nodeId)) {
			treeNode = treeNodeService.getById(nodeId);
			if(treeNode != null && treeNode.getNodeType() == NodeType.POST) {
				treeNode = getParentCompanyDeptTreeNode(treeNode.getParentNodeId());
			}
		}
		return treeNode;
	}
	/**
	 * 新增部门人员关系后：1、更新此部门人员关系后兼职情况；2、将此部门人员记录保存
	 * @param employee 人员对象
	 * @param deptPostEmp 部门岗位人员
	 * @param userProfile
	 * @return 
	 */
	@Transactional(value = "transactionManager_sys")
	public void saveDeptPostEmp(Employee employee, DeptPostEmp deptPostEmp, UserProfile userProfile, boolean isToLog) {
		// Main write path for one relation. It resolves or creates the account, then decides the
		// stored node, type and post from the chosen node. After that it saves the relation,
		// updates the part-time state for main relations, saves the handled business, optionally
		// logs, and clears the cache. employee must be non-null, because its name is read before
		// deptPostEmp is checked for null.
		String msgDeptName = "";
		String msgAccountName = "无";
		String msgPostName = "无";
		String msgEmpName = employee.getEmpName();
		if(StringUtils.isNotBlank(employee.getEmpNo())) {
			msgEmpName += "（" + employee.getEmpNo() + ")";
		}
		if(deptPostEmp==null){
			return;
		}
		// The password passed is an empty string. When an account is found or created, its id
		// replaces the relation's accountId. Otherwise the relation keeps the accountId it came
		// with, and the log shows "无".
		AccountEntity account = saveAccount(employee.getEmpId(), deptPostEmp.getAccountId(), 
				deptPostEmp.getAccountName(), employee.getEmpNamePinyin(),"",userProfile);
		if(account != null) {
			deptPostEmp.setAccountId(account.getAccountId());
			msgAccountName = account.getAccountName();
		}
		deptPostEmp.setEmpId(employee.getEmpId());
		//===部门和岗位处理
		//判断当前选中的树节点信息 是否是使用的ORGTREE树以外的树
		TreeNode currentTreeNode = treeNodeService.getById(deptPostEmp.getNodeId());
		//判断节点的人员信息来源是否使用的是ORGTREE树以外
		if(currentTreeNode.getPersonInfoSrc() == TreeNode.PersonInfoSrc.ASSIGN) {
			deptPostEmp.setTreeId(currentTreeNode.getTreeId());
			deptPostEmp.setNodeId(currentTreeNode.getNodeId());
			deptPostEmp.setNodeType(currentTreeNode.getNodeType());
			deptPostEmp.setRefEntityId(currentTreeNode.getRefEntityId());
			msgDeptName = currentTreeNode.getDisplayName();
			//当通过来源树直接添加岗位的时候也得保存到公共的岗位数据里
			if(StringUtils.isNotBlank(deptPostEmp.getPostName())) {
				//save post property
				Post post = savePostByName(deptPostEmp.getPostName(), userProfile);
				deptPostEmp.setPostName(post.getPostName());
				deptPostEmp.setPostNo(post.getPostNo());
				msgPostName = post.getPostName();
			}
		} else {
			// In this branch a reference node is replaced by the node it refers to, so the
			// relation is stored against the source node and not the reference.
			TreeNode needHandleNode = currentTreeNode;
			//判断是否为引用节点
			if(currentTreeNode.isRefNode()){
				needHandleNode = treeNodeService.getById(currentTreeNode.getRefNodeId());
			}
			//判断时，新增主副岗兼职时，若点选岗就设置成岗位信息
			if(needHandleNode.getNodeType()==NodeType.COMPANY||needHandleNode.getNodeType()==NodeType.DEPARTMENT){
				deptPostEmp.setTreeId(needHandleNode.getTreeId());
				deptPostEmp.setNodeId(needHandleNode.getNodeId());
				deptPostEmp.setRefEntityId(needHandleNode.getRefEntityId());
				deptPostEmp.setNodeType(needHandleNode.getNodeType());
				msgDeptName = needHandleNode.getDisplayName();
				if(StringUtils.isNotBlank(deptPostEmp.getPostName())) {
					deptPostEmp.setNodeType(NodeType.POST);
					//save post property
					Post post = savePostByName(deptPostEmp.getPostName(), userProfile);
					deptPostEmp.setPostName(post.getPostName());
					deptPostEmp.setPostNo(post.getPostNo());
					savePostNode(needHandleNode.getNodeId(), post);
					msgPostName = post.getPostName();
				}
			}else{
				//此处处理岗位的数据
				TreeNode parentNode = treeNodeService.getById(needHandleNode.getParentNodeId());
				deptPostEmp.setTreeId(parentNode.getTreeId());
				deptPostEmp.setNodeId(parentNode.getNodeId());
				deptPostEmp.setNodeType(NodeType.POST);
				deptPostEmp.setRefEntityId(parentNode.getRefEntityId());
				deptPostEmp.setPostNo(needHandleNode.getRefEntityId());
				deptPostEmp.setPostName(needHandleNode.getName());
				msgDeptName = parentNode.getDisplayName();
				msgPostName = needHandleNode.getDisplayName();
			}
		}
		deptPostEmpDao.save(deptPostEmp);
		
		// The record id is read after deptPostEmpDao.save, so the save has to come first. Only
		// relations not marked part-time trigger updatePartTimeByEmpId, which receives the
		// employee and this record's id.
		if(!deptPostEmp.getIsPartTime()){
			updatePartTimeByEmpId(employee.getEmpId(), deptPostEmp.getRecordId());
		}
		
		// The handled-business text is stored under the record id, so it can only be saved after
		// the relation itself.
		deptPostEmpBusiService.saveBusiness(deptPostEmp.getRecordId(), deptPostEmp.getChargeOfBusiness());
		
		// Batch callers pass true and get one add message per employee. Edit, transfer and
		// post-transfer pass false and write their own messages instead.
		if(isToLog == true) {
			String message = String.format("“%s”新增“%s”，岗位：“%s”，帐号：%s", msgDeptName, msgEmpName, msgPostName, msgAccountName);
			EIPService.getLogService("EIP_DEPT").info(userProfile, "人员岗位-新增", message, null, null);
		}
		//==============清除缓存
		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +employee.getEmpId());
	}
	
	/**
	 * 更新兼职信息
	 * @param empId
	 * @param recordId
	 */
	@Transactional(value = "transactionManager_sys")
	public void updatePartTimeByEmpId(String empId, String recordId){
		deptPostEmpDao.updatePartTimeByEmpId(empId, recordId);
	}
	
	@Transactional(value = "transactionManager_sys")
	public void updateIsDeletedByEmpId(String empId,boolean isDeleted){
		deptPostEmpDao.updateIsDeletedByEmpId(empId, isDeleted);
	}
	
	/**
	 * 在公司或部门节点下保存岗位节点，已逻辑删除的岗位节点则恢复
	 * @param companyOrDeptNodeId
	 * @param post
	 */
	@Transactional(value = "transactionManager_sys")
	private void savePostNode(String companyOrDeptNodeId, Post post) {
		// Makes sure a post child node for post.getPostNo() exists under the given company or
		// department node. A missing node is created, a logically deleted one is undeleted, and an
		// existing active one is left as it is. The two context caches are rebuilt only when
		// something changed.
		String nodeId = "";
		TreeNode postNode = treeNodeService.getPostNodeByParentAndPostNo(companyOrDeptNodeId, post.getPostNo());
		if(postNode == null) {
			//-------------树节点
			TreeNode node = treeNodeService.getById(companyOrDeptNodeId);
			TreeNode postTreeNode = new TreeNode();
			postTreeNode.setParentNodeId(node.getNodeId());
			postTreeNode.setNodeType(NodeType.POST);
			postTreeNode.setRefEntityId(post.getPostNo());
			postTreeNode.setTreeId(node.getTreeId());
			postTreeNode.setActive(true);
			postTreeNode.setDisplayNameZh(post.getPostName());
			postTreeNode.setIsDeleted(false);
			postTreeNode.setFoundDate(new Date());
			postTreeNode.setRefNode(false);
			// The new node is a leaf one level below its parent and is placed at the order value
			// returned by getMaxIndex for that parent. Its full order comes from the department
			// service, and its person source is set to 0.
			postTreeNode.setNodeLevel(node.getNodeLevel() + 1);
			postTreeNode.setLeaf(true);
			postTreeNode.setDisplayOrder(treeNodeService.getMaxIndex(postTreeNode.getTreeId(), postTreeNode.getParentNodeId()));
			postTreeNode.setFullOrder(iDepartmentService.getFullOrder(postTreeNode.getParentNodeId()));
			
			postTreeNode.setPersonInfoSrc(0);
			treeNodeService.save(postTreeNode);
			nodeId = postTreeNode.getNodeId();
			
			// The parent now has a child, so it is saved as a non-leaf. This save happens before
			// the caches are rebuilt, so the rebuilt tree already shows the change.
			node.setLeaf(false);
			treeNodeService.save(node);
			
			// The tree-node cache and the post cache are rebuilt after the saves, so lookups made
			// later in the same request see the new node.
			getContextListenerCacheService().initTreeNodeCache();
			getContextListenerCacheService().initPostCache();
		}else if(postNode.getIsDeleted()){
			postNode.setIsDeleted(false);
			treeNodeService.update(postNode);
			
			getContextListenerCacheService().initTreeNodeCache();
			getContextListenerCacheService().initPostCache();
		}
	}
	 
	/**
	 * 保存帐号
	 * @param empId
	 * @param accountId
	 * @param accountName
	 * @param empNamePinyin
	 * @param accountPwd
	 * @param userProfile
	 * @return
	 */
	@Transactional(value = "transactionManager_sys")
	private AccountEntity saveAccount(String empId, String accountId,String accountName, String empNamePinyin, String accountPwd,UserProfile userProfile) {
		// Resolves an account in a fixed order. First an existing account by non-blank accountId.
		// Then, for a non-blank accountName, an existing account with that name, or else a new
		// account created with that name for empId. When accountName is blank, the default account
		// of empId is used.
		AccountEntity accountEntity = null;
		if(StringUtils.isNotBlank(accountId))  {
			accountEntity = accountEntityService.getAccount(accountId);
			if(accountEntity != null) {
				return accountEntity;
			}
		}
		
		if (StringUtils.isNotBlank(accountName)) {
			accountEntity = accountEntityService.findByAccountName(accountName);
			if (accountEntity != null) {
				return accountEntity;
			}
			accountEntity = new AccountEntity();
			accountEntity.setPersonId(empId);
			accountEntity.setAccountId(accountId);
			accountEntity.setAccountName(accountName);
			accountEntity.setAccountPwd(accountPwd);
			accountEntityService.addAccount(accountEntity, userProfile);
		//当帐号名为空，则取默认帐号，若无默认帐号，自动生成
		}else if (StringUtils.isBlank(accountName)){
			accountEntity = accountEntityService.getDefaultAccount(empId);
			// An account is generated from the pinyin name only when the employee has no default
			// account, the registry flag IS_AUTO_CREATE_ACCOUNT is true, and empNamePinyin is not
			// blank. In every other case null is returned, and callers keep the relation's
			// accountId as it was.
			if (accountEntity == null && EIPService.getRegistryService().getBoolean("IS_AUTO_CREATE_ACCOUNT") && StringUtils.isNotBlank(empNamePinyin)) {
				accountEntity = new AccountEntity();
				accountEntity.setPersonId(empId);
				accountEntity.setAccountId(accountId);
				accountEntity.setAccountName(createAccountName(empNamePinyin));
				accountEntity.setAccountPwd(accountPwd);
				accountEntityService.addAccount(accountEntity, userProfile);
			}
		}
		return accountEntity;
	}
	
	/**
	 * 生成帐号名
	 *  @param empNamePinyin
	 *  @return
	 */
	public String createAccountName(String empNamePinyin) {
		// The base name is the pinyin cut to its last 18 characters. A 20-character input
		// "abcdefghijklmnopqrst" becomes "cdefghijklmnopqrst". If that name is already in the
		// account table, two random digits are added by createAccountNameByRandom. The input must
		// be non-null; saveAccount only calls this with non-blank pinyin.
		String newAccountName = "";
		if(empNamePinyin.length()<=18) {
			newAccountName = empNamePinyin;
		}else{
			 newAccountName =  empNamePinyin.substring(empNamePinyin.length() - 18);
		}
		
		//判断该帐号名在帐号表中是否已被使用
		AccountEntity account = accountEntityService.findByAccountName(newAccountName);
		//则生成随机帐号
		if(account != null) {
			return createAccountNameByRandom(newAccountName);
		}
		return newAccountName;
	}
	
	/**
	 * 随机生成2位0~8的数字拼进原帐号末尾
	 * @param newAccountName
	 * @return
	 */
	public String createAccountNameByRandom(String newAccountName) {
		//生成随机数
		Random random = new Random();
		StringBuilder randomStr = new StringBuilder();
		for (int i = 1; i <= 2; i++) {
			randomStr.append(random.nextInt(9));
		}
		String accountNameWithRandom = "";
		if( newAccountName.length() <= 16 ) {
			accountNameWithRandom = newAccountName + randomStr.toString();
		}else {
			accountNameWithRandom = newAccountName.substring(  newAccountName.length() - 16 ) + randomStr.toString();
		}
		
		//重复验证
		AccountEntity account = accountEntityService.findByAccountName(accountNameWithRandom);
		// If the random name is also taken, the method calls itself again with the original base
		// and draws fresh digits, until an unused name turns up.
		if(account != null) {
			return createAccountNameByRandom(newAccountName);
		}
		return accountNameWithRandom;
	}
	
	/**
	 * 根据部门岗位关系返回岗位对象
	 * @param deptPostEmp
	 * @return
	 */
	@Transactional(value = "transactionManager_sys")
	private Post getPostByDeptPostEmp(DeptPostEmp deptPostEmp,UserProfile userProfile) {
		
		// A blank postNo with a name builds a new post at the order value returned by
		// postService.getMaxIndex. The post is saved only when checkNameZh reports the Chinese
		// name as unused, but it is returned either way. A postNo loads the existing post. When
		// both are blank, the result is null.
		String postNo = deptPostEmp.getPostNo();
		String postName = deptPostEmp.getPostName();
		Post post = null;
		if(StringUtils.isBlank(postNo) && StringUtils.isNotBlank(postName)) {
			//如果岗位编码是空，就是新增岗位
			post  = new Post();
			
			post.setDisplayOrder(postService.getMaxIndex());
			
			post.setPostNameZh(postName);
			boolean nameIsExists = postService.checkNameZh(post);
			if(nameIsExists == false ) {
				post.setIsActive(true);
				post.setDisplayNameZh(postName);
				postService.save(post,userProfile);
			}
		}else if(StringUtils.isNotBlank(postNo)){
			//否则获取已有岗位
			post = postService.getById(postNo);
		}
		return post;
	}
	
	/**
	 * 根据岗位名称保存岗位
	 * @param postName
	 * @return
	 */
	@Transactional(value = "transactionManager_sys")
	private Post savePostByName(String postName,UserProfile userProfile) {
		// Looks the text up as either a post number or a post name. A new post is created active
		// and undeleted, with the name as both its Chinese name and its display name, at the
		// getMaxIndex order. A logically deleted post is revived and reactivated. Both cases log
		// "岗位-新增"; an existing live post is returned unchanged and nothing is logged.
		Post post  = postService.findPostByNoOrName(postName);
		if(post == null) {
			post = new Post();
			post.setIsActive(true);
			post.setIsDeleted(false);
			post.setDisplayNameZh(postName);
			post.setPostNameZh(postName);
			post.setDisplayOrder(postService.getMaxIndex());
			postService.save(post,userProfile);
			EIPService.getLogService("EIP_DEPT").info(userProfile, "岗位-新增", String.format("新增岗位：“%s”", post.getPostName()), null, null);
		} else if(post.getIsDeleted()){
			//若岗位逻辑删除则恢复岗位
			post.setIsDeleted(false);
			post.setIsActive(true);
			postService.update(post, userProfile);
			EIPService.getLogService("EIP_DEPT").info(userProfile, "岗位-新增", String.format("新增岗位：“%s”", post.getPostName()), null, null);
		}
		return post;
	}
	
	/**
     * 创建部门岗位人员
     * @param emp 人员对象
     * @param nodeId 树节点id
     * @return 
     */
    private DeptPostEmp createDeptPostEmpByNodeId(Employee emp,String nodeId) {
        // Builds an unsaved main relation at the owning company of the node. A blank nodeId, or a
        // node outside ORG_TREE, is first replaced by the ORG_TREE root. The relation is ordinary
        // (post type 0), has manager order 0 and is not part-time. If no owning company is found,
        // only empId is set.
        DeptPostEmp deptPostEmp = new DeptPostEmp();
        deptPostEmp.setEmpId(emp.getEmpId());
        TreeNode node = null;
        if(StringUtils.isBlank(nodeId)) {
            nodeId = treeNodeService.getRootIdByTreeIdOrInnerName("ORG_TREE");//代表是默认根节点
        }else {
            node = treeNodeService.getById(nodeId);
            if(node != null && !node.getTreeId().equals("ORG_TREE")) {//代表不是在ORG—TREE进行添加的
                nodeId = treeNodeService.getRootIdByTreeIdOrInnerName("ORG_TREE");//代表是默认根节点
            }
        }
        node = treeNodeService.getOwnedCompanyTreeNode(nodeId);//主岗
        if(node != null) {
            deptPostEmp.setNodeId(node.getNodeId());
            deptPostEmp.setTreeId(node.getTreeId());
            deptPostEmp.setNodeType(node.getNodeType());
            deptPostEmp.setPostType(0);//非管理职务
            deptPostEmp.setManagerOrder(0);//主管排序为0
            deptPostEmp.setIsPartTime(false);//非兼任
        }
        //==============清除缓存
        EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +emp.getEmpId());
        return deptPostEmp;
    }
    
    /**
	 * 批量调动
	 * @param deptPostEmp 待调动部门岗位人员
     * @param isNotPostChange 是否改岗位信息
     * @param userProfile
	 * @return 返回：包含无权限人员姓名（noAccessEmpNames）的Map
     * @throws UnauthorizedAccessException 
	 */
	@Transactional(value = "transactionManager_sys")
	public Map<String, Object> empsTransfer(DeptPostEmp deptPostEmp ,boolean isNotPostChange, UserProfile userProfile) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		//无权限人员姓名
		String noAccessEmpNames = "";

		String msgOldDeptName = "";
		String msgEmpName = "";
		String msgOldPostName = "无";
		String msgNewDeptName = "";
		String msgNewPostName = "无";

		// Permission on the target node is checked once, before any record is read. A refusal
		// throws before anything changes. Access to each employee's company is checked per record
		// further down.
		boolean canAccess = AuthUtil.canAccess(userProfile, "SETVALEMPLOYEE", deptPostEmp.getNodeId());
		if(!canAccess){						
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// recordId carries a comma-separated list of relation ids to move, for example "r1,r2".
		// Ids that no longer exist are logged at debug level and skipped.
		String recordIds = deptPostEmp.getRecordId();
		String[] recordIdLst=recordIds.split(",");
		for(int i=0; i<recordIdLst.length;i++) {
			DeptPostEmp origDeptPostEmp = getDeptPostEmp(recordIdLst[i]);
			if(origDeptPostEmp == null) {
				EIPService.getLogService().debug("人员调动中原人员部门岗位关系id:" + recordIdLst[i] + "已不存在！");
				continue;
			}
			Employee employee = employeeService.get(origDeptPostEmp.getEmpId());
			// The check uses the employee's company department id. Employees who fail it are
			// skipped and collected for the result, joined with "、", for example "A、B".
			boolean canAccessEmp = AuthUtil.canAccess(userProfile, "SETVALEMPLOYEE", employee.getCompany().getDeptId());
			if(!canAccessEmp){
				if(StringUtils.isBlank(noAccessEmpNames)) {
					noAccessEmpNames = employee.getName();
				}else {
					noAccessEmpNames += "、" + employee.getName();
				}
				continue;
			}
			
			TreeNode orgNode = treeNodeService.getById(origDeptPostEmp.getNodeId());
			msgOldDeptName = orgNode.getDisplayName();
			
			if(StringUtils.isNotBlank(employee.getEmpNo())) {
				msgEmpName = employee.getEmpName() + "（" + employee.getEmpNo() + "）";
			} else {
				msgEmpName = employee.getEmpName();
			}
			if(StringUtils.isNotBlank(origDeptPostEmp.getPostNo())) {
				Post post = postService.findPostByNoOrName(origDeptPostEmp.getPostNo());
				msgOldPostName = post.getPostName();
			}
			
			DeptPostEmp targetDeptPostEmp = new DeptPostEmp();
			// With isNotPostChange, a relation already on the target node is skipped. Otherwise
			// the original relation is copied, moved to the target node and keeps its own post,
			// account and flags.
			if(isNotPostChange) {
				//若原部门ID与节点ID相同
				if(origDeptPostEmp.getNodeId().equals(deptPostEmp.getNodeId())) {
					continue;//运行下一个
				}
				//不改变岗位信息则把原部门岗位人员信息的值未改变的数据赋予新的部门岗位对象
				PropertyUtils.copyProperties(targetDeptPostEmp, origDeptPostEmp);
				// The record id is blanked so the copy does not carry the original's id into
				// saveDeptPostEmp. The original is deleted separately by its own id after the copy
				// is saved.
				targetDeptPostEmp.setRecordId("");
				targetDeptPostEmp.setNodeId(deptPostEmp.getNodeId());
				TreeNode targetNode = treeNodeService.getById(targetDeptPostEmp.getNodeId());
				msgNewDeptName = targetNode.getDisplayName();

				if(StringUtils.isNotBlank(origDeptPostEmp.getPostNo())){
					Post post = postService.findPostByNoOrName(origDeptPostEmp.getPostNo());
					targetDeptPostEmp.setPostName(post.getPostName());
					msgNewPostName = post.getPostName();
				}
				//若主副岗位的岗位的上级节点已关联过此此岗位人员，移除关联关系，然后在进行新增操作
				List<DeptPostEmp> deptPostEmpLst = deptPostEmpDao.getListByNodeEmpPost("", 
					targetDeptPostEmp.getNodeId(), origDeptPostEmp.getEmpId(), targetDeptPostEmp.getPostNo());
				for (DeptPostEmp temp : deptPostEmpLst) {
					//不需要事人拷贝
					deleteDeptPostEmp(temp.getRecordId());
				}
			}else{
				//改变岗位信息则把目标部门岗位人员信息的值未改变的数据赋予原部门岗位对象
				PropertyUtils.copyProperties(targetDeptPostEmp, deptPostEmp);
				targetDeptPostEmp.setRecordId("");
				//若 多个人员同时调动的情况下 默认的帐号为第一个人员的，不需要改变帐号
				if(recordIdLst.length > 1){
					targetDeptPostEmp.setAccountId(origDeptPostEmp.getAccountId()); 
				}
				TreeNode targetNode = treeNodeService.getById(targetDeptPostEmp.getNodeId());
				msgNewDeptName = targetNode.getDisplayName();

				// A post name that resolves to a post removes the employee's existing relation
				// with that post on the target node. A post name that does not resolve removes
				// nothing and leaves the new post name as "无" in the log. With no post name, the
				// employee's post-less relation on the target node is removed.
				if(StringUtils.isNotBlank(targetDeptPostEmp.getPostName())){
					Post post = postService.findPostByNoOrName(targetDeptPostEmp.getPostName());
					//若有岗位共同调动
					if(post != null) {
						//若主副岗位的岗位的上级节点已关联过此此岗位人员，移除关联关系，然后在进行新增操作
						List<DeptPostEmp> deptPostEmpLst = deptPostEmpDao.getListByNodeEmpPost("", 
							targetDeptPostEmp.getNodeId(), origDeptPostEmp.getEmpId(), post.getPostNo());
						for (DeptPostEmp temp : deptPostEmpLst) {
							//不需要事人拷贝
							deleteDeptPostEmp(temp.getRecordId());
						}
						msgNewPostName = post.getPostName();
					} 
				}else{
					List<DeptPostEmp> deptPostEmpLst = deptPostEmpDao.getListByNodeEmpPost("", 
							targetDeptPostEmp.getNodeId(), origDeptPostEmp.getEmpId(), "");
					for (DeptPostEmp temp : deptPostEmpLst) {
						//不需要事人拷贝
						deleteDeptPostEmp(temp.getRecordId());
					}
				}
			}
			//清除管理顺序
			targetDeptPostEmp.setManagerOrder(null);
			//保存调动后的部门岗位关系
			saveDeptPostEmp(employee, targetDeptPostEmp, userProfile, false);
			//删除原部门岗位关系
			deleteDeptPostEmp(origDeptPostEmp.getRecordId());
			
			String message = String.format("%s由原部门：“%s”岗位：“%s”,调动到部门：“%s”，岗位：“%s”", msgEmpName, 
					msgOldDeptName, msgOldPostName,msgNewDeptName, msgNewPostName);
			EIPService.getLogService("EIP_DEPT").info(userProfile, "人员岗位-调动", message, null, null);
		}
		result.put("noAccessEmpNames", noAccessEmpNames);
		return result;
	}
	
	/**
	 * 根据部门岗位关系id获取到部门岗位关系对象
	 * @param recordId
	 * @return
	 */
	public DeptPostEmp getDeptPostEmp(String recordId) {
		// Unlike get, which returns the raw record, this loads the handled-business text into
		// chargeOfBusiness. It returns null when the id is unknown.
		DeptPostEmp deptPostEmp = deptPostEmpDao.get(recordId);
		if(deptPostEmp == null) {
			return null;
		} else {
			String chargeOfBusiness = deptPostEmpBusiService.getBusinessByDeptPostEmp(recordId);
			deptPostEmp.setChargeOfBusiness(chargeOfBusiness);
		}
		return deptPostEmp;
	}
	
	/**
	 * 判断此节点下或子节点下是否有人员存在
	 * @param nodeId
	 * @return
	 */
	public boolean isExistsPerson(String nodeId) {
		// An empty id gives false without querying; a null id fails on length(). The count covers
		// relations on the node itself and on every node returned by getSubTreeNodes. Any count
		// above zero means true.
		if(nodeId.length()>0) {
			List<TreeNode> allNodes = new ArrayList<TreeNode>();
			
			TreeNode rootNode = treeNodeService.getById(nodeId);
			allNodes.add(rootNode);
			
			List<TreeNode> allSubTreeNodes = treeNodeService.getSubTreeNodes(nodeId);
			if(CollectionUtils.isNotEmpty(allSubTreeNodes)){
				allNodes.addAll(allSubTreeNodes);
			}
			long count = deptPostEmpDao.getDeptPostEmpCount(allNodes);
			
			if(count> 0 ) {
				return true;
			}else {
				return false;
			}
			
		}else {
			return false;
		}
	}
	
	/**
	 * Resolved lazily from SpringContextHolder the first time and then cached in the field.
	 */
	private ContextListenerService getContextListenerCacheService(){
		if(this.contextListenerService == null)
			this.contextListenerService = SpringContextHolder.getBean(ContextListenerService.class);
		return this.contextListenerService;
	}

	/**
	 * 获取节点下的部门岗位人员数量
	 * @param nodeId
	 * @return
	 */
	public int getDeptPostEmpCountByNode(String nodeId){
		return vDeptPostEmpDao.getDeptPostEmpCountByNode(nodeId);
	}

	/**
	 * Turns the DAO rows into a map from nodeId to employee count. empCount must come back as a
	 * Long, because it is cast before being narrowed to int. A null or empty result gives an empty
	 * map.
	 */
	public Map<String,Integer> getAllDeptPostEmpCountByNode(){
		Map<String,Integer> result= new HashMap<String,Integer>();
		List<Map<String,Object>> list = vDeptPostEmpDao.getAllDeptPostEmpCountByNode();
		if (list==null||list.size()==0) {
			return result;
		}
		for(Map<String,Object> map:list){
			result.put(String.valueOf(map.get("nodeId")), ((Long)map.get("empCount")).intValue());
		}
		return result;
	}
	
	/**
	 * 根据人员获取所有岗位
	 * @return
	 */
	public Map<String,List<VDeptPostEmp>> getActiveAllDeptPostEmp(){
		return vDeptPostEmpService.getActiveAllDeptPostEmp();
	}

	/**
	 * 通过Excel创建Cell样式
	 * @param wb
	 * @return
	 */
	private HSSFCellStyle getCellStyle(HSSFWorkbook wb){
		// Each call creates a new style object in the workbook with thin borders on all four
		// sides. The title styles below start from it.
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		return cellStyle;
	}
	
	/**
	 * 获取一级标题样式
	 * @param wb
	 * @return
	 */
	private HSSFCellStyle getMainTitleCellStyle(HSSFWorkbook wb){
	   // The main title style is the bordered style with an 18-point bold font and centred text.
	   HSSFCellStyle mainTitleCellStyle = getCellStyle(wb);
       HSSFFont font = wb.createFont(); //创建一个Font对象
       font.setFontHeightInPoints((short) 18); //设置字体高度
       font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD); //加粗
       mainTitleCellStyle.setFont(font);
       mainTitleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
       
       return mainTitleCellStyle;
	}
	
	/**
	 * 获取二级标题样式
	 * @param wb
	 * @return
	 */
	private HSSFCellStyle getTitleCellStyle(HSSFWorkbook wb){
		// The column header style is the same, but with a 14-point bold font.
		HSSFCellStyle titleCellStyle = getCellStyle(wb);
		HSSFFont titleFont = wb.createFont(); //创建一个Font对象
		titleFont.setFontHeightInPoints((short) 14); //设置字体高度
		titleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD); //加粗
		titleCellStyle.setFont(titleFont);
		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		
		return titleCellStyle;
	}
	
	/**
	 * 人员信息导出
	 * @param params
	 * @param userProfile
	 */
	public HSSFWorkbook exportEmployeeList(Map<String, Object> params,UserProfile userProfile) throws Exception {
		// Returns null without writing the log when no root node is found. Other exceptions are
		// printed and thrown without writing the log.
		String msgDeptName = "";
		// The sheet layout is row 0 for the title merged over columns 0 to 11, row 1 for the 12
		// headers, and data from row 2. A data failure is printed and rethrown, so the export log
		// below is written only after a successful build.
		String msgContainSub = "";
		HSSFWorkbook wb = null;
		try {
			wb = new HSSFWorkbook();
			 Sheet sheet = wb.createSheet();
			 //获取样式
			 HSSFCellStyle cellStyle = getCellStyle(wb);  
			 HSSFCellStyle mainTitleCellStyle = getMainTitleCellStyle(wb);
			 HSSFCellStyle titleCellStyle = getTitleCellStyle(wb);
	        //===设置列宽
			int defColWidth = 6000;      
	        for(int i=0; i<12; i++) {        	
	        	sheet.setColumnWidth(i, defColWidth);	  
	        }
	       //===== 人员列表
	        Row firstRow = sheet.createRow(0);
	        createXlsCell(firstRow, 0, Cell.CELL_TYPE_STRING,  "人员列表", mainTitleCellStyle);  //设置人员列表样式
	        sheet.addMergedRegion(new CellRangeAddress(0,(short)0,0,(short) (11)));   //设置为合并单元格
	        
	        //=====标题文字列表
	        Row title = sheet.createRow(1);
	        //声明文字数组
	        String[] arrTitle={"姓名","工号","所属单位","部门名称","部门编号","岗位名称","是否兼职","职位类型",
	        		"分管业务","移动电话","电子邮箱","人员状态"};
	        for(int i=0;i<arrTitle.length;i++){
	        	 createXlsCell(title, i, Cell.CELL_TYPE_STRING, arrTitle[i], titleCellStyle);//设定标题列表的内容，并设置样式
	        }
	       
			//取得部门ID
	        Object nodeId = params.get("nodeId");
	        if(nodeId == null || CommonUtil.trim(nodeId.toString()).length()==0 ){			
				nodeId = treeNodeService.getRootIdByTreeIdOrInnerName("ORG_TREE");
				if(nodeId == null ){			
					EIPService.getLogService().error("无法获取根节点");
					nodeId = "";
					return null ;
				}
				params.put("nodeId", nodeId);
			}
	        // 并获取部门名称
	        TreeNode node = treeNodeService.getById(nodeId.toString());
	        msgDeptName = node.getDisplayName();
	        //设置标示当前是否含下级
	        Object showSubDeptEmp = params.get("showSubDeptEmp");
	        if (showSubDeptEmp != null && "true".equals(showSubDeptEmp.toString())) {
	        	msgContainSub = "含下级";
			}
			//获取ID正确后就获取List<VDeptPostEmp vDeptPostEmps> 并循环插入到内容
			List<VDeptPostEmp> vDeptPostEmps =  vDeptPostEmpDao.findEmps(params);
           
            //=====循环插入Excel的内容
            if(vDeptPostEmps != null && vDeptPostEmps.size() > 0){
            	int length = vDeptPostEmps.size();
            	Row row = null;
            	for(int i = 0; i<length; i++){
            		VDeptPostEmp vDeptPostEmp = vDeptPostEmps.get(i);
            		// Data row i goes to sheet row i + 2, below the title and header rows.
            		row = sheet.createRow(i + 2);
            		String companyName = "";
            		String deptNo = "";
            		String deptName = "";
            		String postName = "";
            		//----获取所属公司
            		TreeNode companyNode = treeNodeService.getOwnedCompanyTreeNode(vDeptPostEmp.getNodeId());
            		if(companyNode != null){
            			companyName = companyNode.getDisplayName();
            		}
            		//----获取部门编号
            		if(CommonUtil.trim(vDeptPostEmp.getNodeId()).length() > 0 ){
            			TreeNode treeNode = treeNodeService.getById(vDeptPostEmp.getNodeId());
            			if(treeNode != null && treeNode.getNodeType() == NodeType.DEPARTMENT ){
            				deptNo = treeNode.getRefEntityId();
            				deptName = treeNode.getDisplayName();
            			}
            		}
            		//----获取岗位名称
            		if(CommonUtil.trim(vDeptPostEmp.getPostNo()).length() > 0){
            			Post post = postService.getById(CommonUtil.trim(vDeptPostEmp.getPostNo()));
            			if(post !=null){
            				postName = post.getDisplayName();
            			}
            		}
            		//---通过循环设置部门岗位员工同列的值
            		createXlsCell(row, 0, Cell.CELL_TYPE_STRING, CommonUtil.trim(vDeptPostEmp.getEmpName()), cellStyle);
            		createXlsCell(row, 1, Cell.CELL_TYPE_STRING, CommonUtil.trim(vDeptPostEmp.getEmpNo()), cellStyle);
            		createXlsCell(row, 2, Cell.CELL_TYPE_STRING, CommonUtil.trim(companyName), cellStyle);
            		createXlsCell(row, 3, Cell.CELL_TYPE_STRING, CommonUtil.trim(deptName), cellStyle);
            		createXlsCell(row, 4, Cell.CELL_TYPE_STRING, CommonUtil.trim(deptNo), cellStyle);
            		createXlsCell(row, 5, Cell.CELL_TYPE_STRING, CommonUtil.trim(postName), cellStyle);
            		// isPartTime is unboxed, so a null value would fail here. Post type 0 prints
            		// as "普通职务" and any other value as "管理职务". The status column uses
            		// Employee.EmpStatus's code table display text.
            		createXlsCell(row, 6, Cell.CELL_TYPE_STRING, vDeptPostEmp.getIsPartTime()?"是":"否", cellStyle);
            		createXlsCell(row, 7, Cell.CELL_TYPE_STRING, vDeptPostEmp.getPostType() == 0?"普通职务":"管理职务", cellStyle);
            		createXlsCell(row, 8, Cell.CELL_TYPE_STRING, CommonUtil.trim(deptPostEmpBusiService.getBusinessByDeptPostEmp(vDeptPostEmp.getRecordId())), cellStyle);
            		createXlsCell(row, 9, Cell.CELL_TYPE_STRING, CommonUtil.trim(vDeptPostEmp.getMobilePhone()), cellStyle);
            		createXlsCell(row, 10, Cell.CELL_TYPE_STRING, CommonUtil.trim(vDeptPostEmp.getEmail()), cellStyle);
            		createXlsCell(row, 11, Cell.CELL_TYPE_STRING, CommonUtil.trim(Employee.EmpStatus.getCodeTable().getDisplay(vDeptPostEmp.getEmpStatus())), cellStyle);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		String message = String.format("导出“%s”%s下的人员信息", msgDeptName, msgContainSub);
		EIPService.getLogService("EIP_DEPT").info(userProfile, "人员导出", message, null, null);
		return wb;
	}
	@SuppressWarnings("deprecation")
	private Cell createXlsCell(Row row, int colIndex, int cellType, String cellValue,HSSFCellStyle cellStyle){
		// Every cell is written as a string with the given style, whatever cellType is passed.
		Cell cell = row.createCell(colIndex, cellType);
		cell.setCellValue(cellValue);
		cell.setCellStyle(cellStyle);
		return cell;
	}
	
	/**
	 * 更新原部门岗位人员关系的树节点id
	 * @param origNode
	 * @param newParentNode
	 * @param newCompanyNode
	 */
	@SuppressWarnings("unchecked")
	@Transactional(value = "transactionManager_sys")
	public boolean updateEmpByCompanyOrDept(TreeNode origNode,TreeNode newParentNode, TreeNode newCompanyNode) {
		// Moves every relation on origNode to newParentNode and returns false without changes if
		// any of the three nodes is null. When the employee already has a relation with the same
		// postNo on newParentNode, that existing one is deleted, so the moved relation keeps its
		// own record id and business rows.
		boolean flag = true;
		if(origNode != null && newParentNode != null && newCompanyNode != null) {
			List<DeptPostEmp> origDeptPostEmps = deptPostEmpDao.findByNodeId(origNode.getNodeId());
			if(CollectionUtils.isNotEmpty(origDeptPostEmps)) {
				for(DeptPostEmp origDeptPostEmp : origDeptPostEmps) {
					if(origDeptPostEmp == null) {
						continue;
					}
					//1、新的部门岗位人员关系中有相同的部门岗位人员，把原1部门岗位人员移除
					DeptPostEmp targetDpe = deptPostEmpDao.findByEmpIdAndNodeIdAndPostNo(
							origDeptPostEmp.getEmpId(), newParentNode.getNodeId(),origDeptPostEmp.getPostNo());
					if(targetDpe != null) {
						deleteDeptPostEmp(targetDpe.getRecordId());
					}
					//2、更新原部门岗位人员对象的部门岗位
					origDeptPostEmp.setNodeId(newParentNode.getNodeId());
					origDeptPostEmp.setRefEntityId(newParentNode.getRefEntityId());
					
					// The update goes straight to the DAO, so this path does not remove the
					// employee's cached department ids; only deleteDeptPostEmp above does.
					deptPostEmpDao.update(origDeptPostEmp);
				}
			}
		} else {
			return false;
		}
		return flag;
	}
	
	/**
	 * 此节点移动后，若帐号未被修改，同步更新部门岗位人员相关信息
	 * @param origNodeId
	 * @param newNodeId
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Transactional(value = "transactionManager_sys")
	public boolean updateEmpByReset(String origNodeId, String newNodeId, int type) {
		// Only type values 5 and 6 move any relations; every other type returns true without
		// changes.
		boolean flag = true;
		if( type == 5 ||
				type == 6 ) {
			TreeNode origNode = treeNodeService.getById(CommonUtil.trim(origNodeId));
			TreeNode newParentNode = treeNodeService.getById(CommonUtil.trim(newNodeId));
			//所属公司
			TreeNode newCompanyNode = treeNodeService.getOwnedCompanyTreeNode(CommonUtil.trim(newNodeId));
			flag = updateEmpByCompanyOrDept(origNode, newParentNode, newCompanyNode);
		}
		return flag;
	}
	
	/**
	 * 导入人员列表
	 * @param nodeId
	 * @param employee
	 * @param accountName
	 * @param contactsVO
	 * @param rowIndex
	 * @param returnMap
	 * @param userProfile
	 */
	@Transactional(value = "transactionManager_sys")
	public void importDeptPostEmp(String nodeId,Employee employee,String accountName,ContactsVO contactsVO,int rowIndex,Map<Integer, String> returnMap,UserProfile userProfile){
		//1.获取或保存帐号
		boolean isNameOnly = accountEntityService.checkAccountNameOnly(employee.getEmpId(), accountName);
		AccountEntity account = null;
		if (!isNameOnly) {
			String errorMsg = "帐号"+accountName+"已被占用,将使用系统默认帐号，如果系统默认帐号不存在的情况下，则根据业务参数S_AUTO_CREATE_ACCOUNT判断是否自动生成帐号";
			returnMap.put(rowIndex, errorMsg);
			account = saveAccount(employee.getEmpId(), "","", employee.getEmpNamePinyin(),"",userProfile);
		}else{
			account = saveAccount(employee.getEmpId(),"",accountName, employee.getEmpNamePinyin(),"",userProfile);
		}
		
		//3.生成或更新部门岗位人员关系
		TreeNode treeNode = treeNodeService.getById(nodeId);
		TreeNode companyOrDeptNode = getParentCompanyDeptTreeNode(nodeId);
		DeptPostEmp deptPostEmp = null;
		String postNo = "";
		if(treeNode.getNodeType() == NodeType.POST){
			postNo = treeNode.getRefEntityId();
		}
		List<DeptPostEmp> deptPostEmps = deptPostEmpDao.findBy("empId", employee.getEmpId());
		// An existing relation counts as a match when its trimmed nodeId and postNo equal the
		// resolved parent and postNo. If several match, the last one in the list is updated.
		if(CollectionUtils.isNotEmpty(deptPostEmps)){
			for(DeptPostEmp dpe : deptPostEmps) {
				if(CommonUtil.trim(dpe.getNodeId()).equals(CommonUtil.trim(companyOrDeptNode.getNodeId()))
						&& CommonUtil.trim(dpe.getPostNo()).equals(CommonUtil.trim(postNo))) {
					deptPostEmp = dpe;
				}
			}
		}
		// A new relation chosen through a post node is stored on the post's parent with the post's
		// number. Its nodeType is copied from the chosen node, so it stays POST.
		if(deptPostEmp == null){
			deptPostEmp = new DeptPostEmp();
			if(treeNode.getNodeType() == NodeType.POST){
				deptPostEmp.setNodeId(treeNode.getParentNodeId());
				deptPostEmp.setRefEntityId(companyOrDeptNode.getRefEntityId());
				deptPostEmp.setPostNo(treeNode.getRefEntityId());
			}else{
				deptPostEmp.setNodeId(treeNode.getNodeId());
				deptPostEmp.setRefEntityId(treeNode.getRefEntityId());
			}
			deptPostEmp.setEmpId(employee.getEmpId());
			deptPostEmp.setNodeType(treeNode.getNodeType());
			deptPostEmp.setTreeId(treeNode.getTreeId());
		}
		if(account != null){
			deptPostEmp.setAccountId(account.getAccountId());
			deptPostEmp.setAccountName(account.getAccountName());
		}
		
		deptPostEmp.setChargeOfBusiness(contactsVO.getBusinessName());
		// A manager row gets post type 1 and a manager order 10 above the current maximum for the
		// node and post, so a maximum of 20 gives 30. Other rows get type 0 and keep any manager
		// order they already had.
		if("管理职务".equals(CommonUtil.trim(contactsVO.getPostType()))){
			deptPostEmp.setPostType(1);
			int maxManagerOrder = deptPostEmpDao.getMaxManagerOrder(deptPostEmp.getNodeId(),	deptPostEmp.getPostNo());
			deptPostEmp.setManagerOrder((maxManagerOrder + 10));
		}else{
			deptPostEmp.setPostType(0);
		}
		// Only the exact text "是" marks the row as part-time; any other value, null included,
		// means a main relation.
		if("是".equals(contactsVO.getIsPartTime())){
			deptPostEmp.setIsPartTime(true);
		}else{
			deptPostEmp.setIsPartTime(false);
		}
		//4.保存或更新
		deptPostEmpDao.saveOrUpdate(deptPostEmp);
		if(!"是".equals(contactsVO.getIsPartTime())){
			updatePartTimeByEmpId(employee.getEmpId(),deptPostEmp.getRecordId());
		}
		deptPostEmpBusiService.saveBusiness(deptPostEmp.getRecordId(), deptPostEmp.getChargeOfBusiness());
		//==============清除缓存
		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +employee.getEmpId());
	}
	
	/**
	 * 人员特殊导入
	 * @param nodeId
	 * @param employee
	 * @param accountName
	 * @param contactsVO
	 * @param rowIndex
	 * @param returnMap
	 * @param needExecutedDPEId 需要刷新兼职的部门岗位人员
	 * @param userProfile 
	 */
	@Transactional(value = "transactionManager_sys")
	public void importDeptPostEmpSpecial(String nodeId,Employee employee,String accountName,ContactsSpecialVO contactsVO,
			int rowIndex,Map<Integer, String> returnMap,Map<String, List<String>> needExecutedDPEId, UserProfile userProfile) {
		//1.获取或保存帐号
		boolean isNameOnly = accountEntityService.checkAccountNameOnly(employee.getEmpId(), accountName);
		AccountEntity account = null;
		
		// 帐号密码
		String accountPwd = CommonUtil.trim(contactsVO.getAccountPwd());
		if (!isNameOnly) {
			String errorMsg = "帐号"+accountName+"已被占用,将使用系统默认帐号，如果系统默认帐号不存在的情况下，则根据业务参数S_AUTO_CREATE_ACCOUNT判断是否自动生成帐号";
			returnMap.put(rowIndex, errorMsg);
			account = saveAccount(employee.getEmpId(), contactsVO.getAccountId(),"", employee.getEmpNamePinyin(),accountPwd,userProfile);
		}else{
			account = saveAccount(employee.getEmpId(), contactsVO.getAccountId(),contactsVO.getAccountName(), employee.getEmpNamePinyin(), accountPwd,userProfile);
		}
		
		//3.生成或更新部门岗位人员关系
		TreeNode treeNode = treeNodeService.getById(nodeId);
		TreeNode companyOrDeptNode = getParentCompanyDeptTreeNode(nodeId);
		DeptPostEmp deptPostEmp = null;
		String postNo = "";
		if(treeNode.getNodeType() == NodeType.POST){
			postNo = treeNode.getRefEntityId();
		}
		List<DeptPostEmp> deptPostEmps = deptPostEmpDao.findBy("empId", employee.getEmpId());
		if(CollectionUtils.isNotEmpty(deptPostEmps)){
			for(DeptPostEmp dpe : deptPostEmps) {
				if(CommonUtil.trim(dpe.getNodeId()).equals(CommonUtil.trim(companyOrDeptNode.getNodeId()))
						&& CommonUtil.trim(dpe.getPostNo()).equals(CommonUtil.trim(postNo))) {
					deptPostEmp = dpe;
				}
			}
		}
		if(deptPostEmp == null){
			deptPostEmp = new DeptPostEmp();
			if(treeNode.getNodeType() == NodeType.POST){
				deptPostEmp.setNodeId(treeNode.getParentNodeId());
				deptPostEmp.setRefEntityId(companyOrDeptNode.getRefEntityId());
				deptPostEmp.setPostNo(treeNode.getRefEntityId());
			}else{
				deptPostEmp.setNodeId(treeNode.getNodeId());
				deptPostEmp.setRefEntityId(treeNode.getRefEntityId());
			}
			deptPostEmp.setEmpId(employee.getEmpId());
			deptPostEmp.setNodeType(treeNode.getNodeType());
			deptPostEmp.setTreeId(treeNode.getTreeId());
		}
		if(account != null){
			deptPostEmp.setAccountId(account.getAccountId());
			deptPostEmp.setAccountName(account.getAccountName());
		}
		
		deptPostEmp.setChargeOfBusiness(contactsVO.getBusinessName());
		if("管理职务".equals(CommonUtil.trim(contactsVO.getPostType()))){
			deptPostEmp.setPostType(1);
			// A non-blank managerOrder must be numeric, or Integer.valueOf throws. A blank one
			// falls back to the maximum plus 10.
			if(StringUtils.isNotBlank(contactsVO.getManagerOrder())){
				deptPostEmp.setManagerOrder(Integer.valueOf(contactsVO.getManagerOrder()));
			}else{
				int maxManagerOrder = deptPostEmpDao.getMaxManagerOrder(deptPostEmp.getNodeId(),	deptPostEmp.getPostNo());
				deptPostEmp.setManagerOrder((maxManagerOrder + 10));
			}
		}else{
			deptPostEmp.setPostType(0);
		}
		if("是".equals(contactsVO.getIsPartTime())){
			deptPostEmp.setIsPartTime(true);
		}else{
			deptPostEmp.setIsPartTime(false);
		}
		//4.保存或更新
		deptPostEmpDao.saveOrUpdate(deptPostEmp);
		// The ids of main relations are gathered per employee in needExecutedDPEId instead of
		// being applied here. For example, two main rows for e1 give {"e1": [r1, r2]}, which the
		// caller processes after the import.
		if(!deptPostEmp.getIsPartTime()){
			if(needExecutedDPEId.containsKey(deptPostEmp.getEmpId())){
				List<String> dpeIdList = needExecutedDPEId.get(deptPostEmp.getEmpId());
				dpeIdList.add(deptPostEmp.getRecordId());
				needExecutedDPEId.put(deptPostEmp.getEmpId(), dpeIdList);
			}else{
				List<String> dpeIdList = new ArrayList<String>();
				dpeIdList.add(deptPostEmp.getRecordId());
				needExecutedDPEId.put(deptPostEmp.getEmpId(), dpeIdList);
			}
		}
		deptPostEmpBusiService.saveBusiness(deptPostEmp.getRecordId(), deptPostEmp.getChargeOfBusiness());
		
		//==============清除缓存
		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS + employee.getEmpId());
	}
	
	//-------------------------部门岗位关系的判断-（关系是否存在、是否失效）----------
	
	//-------部门岗位是否失效------
	
	/**
	 * 检验部门岗位是否可用
	 * @param nodeId
	 * @param postName
	 * @return
	 */
	public boolean  checkDeptPostIsCanUse(String nodeId,String postName)	{
		
		//根据节点判断
		TreeNode treeNode = treeNodeService.getById(nodeId);
		if("ORG_TREE".equals(treeNode.getTreeId())){
			return getTreeNodeStatus(treeNode,postName);
		}else if(treeNode.getPersonInfoSrc() == TreeNode.PersonInfoSrc.ASSIGN) {
			//岗位为空值判断
			if(StringUtils.isBlank(postName)) {
				return treeNode.isActive();//返回树节点的状态
			}else{
				if(!treeNode.isActive())	return false;
				
				//判断岗位状态
				Post post = postService.findPostByNoOrName(postName);
				if(post != null && !post.getIsActive())
					return false;
				return true;
			}
		}else {
			TreeNode refNode = treeNodeService.getById(treeNode.getRefNodeId());
			//判断引用节点的状态
			return getTreeNodeStatus(refNode,postName);
		}
		
	}
	/**
	 * 根据节点获取节点状态
	 * @param treeNode
	 * @param postName
	 * @return
	 */
	private boolean getTreeNodeStatus(TreeNode treeNode,String postName){
		// A post node is judged by its own active flag alone. For a company or department with a
		// post name, the node must be active, the post must not be inactive, and the post's child
		// node under it, if present, must be active. Without a post name, only the node's active
		// flag counts.
		if (treeNode.getNodeType() == NodeType.POST) {//若为岗位节点 直接返回节点状态
			return treeNode.isActive() ;//返回树节点的状态
		} else {
			if (StringUtils.isNotBlank(postName)) {	//若不为空，判断此岗位是否可用
				if(!treeNode.isActive())	return false;
				
				//判断岗位状态
				Post post = postService.findPostByNoOrName(postName);
				if (post != null && !post.getIsActive()) 
					return false;
				
				if(post != null){
					//判断岗位对应的树状态
					TreeNode postNode = treeNodeService.getPostNodeByParentAndPostNo(treeNode.getNodeId(), post.getPostNo());
					if(postNode != null && !postNode.isActive())
						return false;
				}
				return true;
			}else
				return treeNode.isActive();
		}
	}
	
	//--------------------部门岗位是否已存在--------
	
	/**
	 * 检验部门岗位关系是否已存在，不存在则返回true
	 * @param recordId
	 * @param empId
	 * @param nodeId
	 * @param postName
	 * @return
	 */
	public boolean checkDeptPostEmpIsNotExists(String recordId,String empId,String nodeId,String postName) {
		//根据节点判断	
		TreeNode treeNode = treeNodeService.getById(nodeId);
		// In ORG_TREE, and for reference nodes through their source node, the duplicate check is
		// done by isDeptPostEmpNotExists. An ASSIGN node is checked directly by its own nodeId
		// with the post's number, or with an empty postNo when no post is named.
		if("ORG_TREE".equals(treeNode.getTreeId())) {//判断是否为兼职树
			return isDeptPostEmpNotExists(recordId, treeNode, empId, postName);
		} else if(treeNode.getPersonInfoSrc() == TreeNode.PersonInfoSrc.ASSIGN) {
			if(StringUtils.isBlank(postName)) {		//岗位为空 判断人员关系是否存在
				//查询部门人员关系中是否存在
				List<DeptPostEmp> deptPostEmps = deptPostEmpDao.getListByNodeEmpPost(recordId, treeNode.getNodeId(), empId, "");
				return CollectionUtils.isEmpty(deptPostEmps);
			}else {
				//查询岗位是否删除
				Post post = postService.findPostByNoOrName(postName);
				if(post != null) {
					//查询部门人员关系中是否存在
					List<DeptPostEmp> deptPostEmps = deptPostEmpDao.getListByNodeEmpPost(recordId, treeNode.getNodeId(), empId, post.getPostNo());
					if(CollectionUtils.isNotEmpty(deptPostEmps)) {
						return false;
					} else {
						return true;
					}
				}
				return true;
			}
		} else {
			TreeNode refNode = treeNodeService.getById(treeNode.getRefNodeId());
			return isDeptPostEmpNotExists(recordId, refNode, empId, postName);
		}
		
	}
	
	/**
	 * 根据节点类型，确定是否存在重复的部门岗位人员
	 * @param recordId
	 * @param treeNode
	 * @param empId
	 * @param postName
	 * @return
	 */
	private boolean isDeptPostEmpNotExists(String recordId, TreeNode treeNode, String empId, String postName){
		// recordId is passed to every DAO lookup along with the node, employee and post. A post
		// node is checked against its parent with its own number, matching how saveDeptPostEmp
		// stores post relations. Otherwise a resolvable post name is checked by its number, and no
		// name checks for a post-less relation.
		if(treeNode.getNodeType() == NodeType.POST) {
			List<DeptPostEmp> deptPostEmps = deptPostEmpDao.getListByNodeEmpPost(recordId, treeNode.getParentNodeId(), empId, treeNode.getRefEntityId());
			return CollectionUtils.isEmpty(deptPostEmps);
		}else{
			if (StringUtils.isNotBlank(postName)) { //岗位名称输入了，需要判断
				//查询岗位是否删除
				Post post = postService.findPostByNoOrName(postName);
				if(post != null) {
					//查询部门人员关系中是否存在
					List<DeptPostEmp> deptPostEmps = deptPostEmpDao.getListByNodeEmpPost(recordId, treeNode.getNodeId(), empId, post.getPostNo());
					if(CollectionUtils.isNotEmpty(deptPostEmps)) {
						return false;
					} else {
						return true;
					}
				}
				return true;
			} else {//未输入岗位名称，需要判断空岗位节点是否存在
				//查询部门人员关系中是否存在
				List<DeptPostEmp> deptPostEmps = deptPostEmpDao.getListByNodeEmpPost(recordId, treeNode.getNodeId(), empId, "");
				return CollectionUtils.isEmpty(deptPostEmps);
			}
		}
	}
	
	/**
	 * 检验部门岗位关系集合是否存在，返回为true说明都不存在，为false说明都存在，为halfExists说明都存在一部分
	 * @param empIds
	 * @param nodeId
	 * @param postName
	 * @return
	 */
	public Map<String, Object> checkDeptPostEmpsIsNotExists(String empIds,String nodeId,String postName) {
		Map<String, Object> map = new HashMap<String,Object>();
		
		String result = "";
		String disableEmpName = "";
		String usableEmpId = "";
		int falseCount = 0;
		String[] empIdLst = empIds.split(",");
		// The ids are de-duplicated before checking, and the "false" result compares against the
		// de-duplicated count. For "a,a" where a already exists, falseCount is 1 and the set size
		// is 1, so the result is "false".
		Set<String> empIdSet = new HashSet<String>();
		for(int i=0; i<empIdLst.length;i++) {
			empIdSet.add(empIdLst[i]);
		}
		
		Iterator<String> ite = empIdSet.iterator();
		while(ite.hasNext()) {
			// Each id is checked with a blank recordId. Names and ids are built with a leading
			// comma that is cut off below, so two unavailable employees give "NameA,NameB".
			// Because the ids come from a HashSet, the order of both lists is not defined.
			String empId = ite.next();
			boolean isNotExists = checkDeptPostEmpIsNotExists("", empId, nodeId, postName);
			if(!isNotExists) {
				falseCount++;
				//记录不可用员工的人员名称
				Employee employee = employeeService.get(empId);
				disableEmpName +="," + employee.getEmpName();
			}else {
				//记录未存在的人员id
				usableEmpId += "," + empId;
			}
		}
		//员工全不为禁用
		if( falseCount == 0) {
			result = "true";
		}
		//员工全部被禁用
		else if (falseCount == empIdSet.size()) {
			result = "false";
		}
		else {
			result = "halfExists";
		}
		
		if(disableEmpName.length() > 0) {
			disableEmpName = disableEmpName.substring(1);
		}
		if(usableEmpId.length() > 0 ) {
			usableEmpId = usableEmpId.substring(1);
		}
		/**
		 * isNotExists：判断部门岗位人员状态
		 * 				true 表示选择的人员都可用
		 * 				false表示选择的人员都不可用
		 * 				halfExists表示选择的人员内有部分不可用
		 * disableEmpName：禁用员工姓名
		 * usableEmpId：可用员工ID 
		 */
		map.put("isNotExists", result);
		map.put("disableEmpName", disableEmpName);
		map.put("usableEmpId", usableEmpId);
		return map;
	}
	
	/**
	 * 重置部门岗位关系中的默认帐号
	 * @param empId
	 * @param defaultAccountId
	 */
	@Transactional(value = "transactionManager_sys")
	public void reValueAccountIdForDeptPostEmp(String empId, String defaultAccountId){
		// All of the employee's relations are repointed in the DAO, and the employee's cache entry
		// is dropped afterwards.
		deptPostEmpDao.reValueAccountIdForDeptPostEmp(empId, defaultAccountId);
		//==============清除缓存
		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +empId);
	}
	
	/**
	 * 删除部门岗位关系中的accountid字段
	 * @param personId
	 * @param accountId
	 */
	@Transactional(value = "transactionManager_sys")
	public void deleteAccount(String personId, String accountId){
		// Clears the given account id from the person's relations, then removes that person's
		// cache entry.
		deptPostEmpDao.clearAccountId(personId, accountId);
		//==============清除缓存
		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +personId);
	}
	
	
    @Transactional(value = "transactionManager_sys")
	public void saveOrupdate(DeptPostEmp deptPostEmp){
		// Unlike get, this clears the employee's cache entry, so it is the method to use when
		// saving a raw record.
		deptPostEmpDao.saveOrUpdate(deptPostEmp);
		//==============清除缓存
		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +deptPostEmp.getEmpId());
	}
    
    /**
     * 此方法并没有清除缓存，请注意如果在外面的方法上应SaveOrUPdate 并不能清除缓存。
     * @param id
     * @return
     */
    public DeptPostEmp get(String id){
    	return deptPostEmpDao.get(id);
    }
    
    /**
     * 根据postNo删除部门岗位关系，如果父节点中含有员工，则只删除岗位信息
     * @param postNo
     */
    @Transactional(value = "transactionManager_sys")
    public void deleteByPostNo(String postNo){
    	// For each relation using the post: if the employee also has a post-less relation on the
    	// same node, the post relation is deleted as redundant. Otherwise it is kept and turned
    	// back into a plain relation on its node, taking the node's type and an empty postNo.
    	List<DeptPostEmp> dpeAtPosts = deptPostEmpDao.findByPostNo(postNo);
    	for(DeptPostEmp dpeAtPost : dpeAtPosts){
    		//如果父节点含有员工关联
    		DeptPostEmp dpeAtParent = deptPostEmpDao.findByEmpIdAndNodeIdAndPostNo(dpeAtPost.getEmpId(), dpeAtPost.getNodeId(), "");
    		if(dpeAtParent != null){
    			//删除岗位关联关系
    			deleteDeptPostEmp(dpeAtPost.getRecordId());
    		}else{
    			//只删除岗位信息
    			TreeNode treeNode= treeNodeService.getById(dpeAtPost.getNodeId());
    			dpeAtPost.setNodeType(treeNode.getNodeType());
    			dpeAtPost.setPostNo("");
    			deptPostEmpDao.update(dpeAtPost);
    		}
    		
    		//==============清除缓存
    		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +dpeAtPost.getEmpId());
    	}
    }
    
    /**
     * 把父节点或原岗位下的员工移动到新的岗位，如果子和同级岗位已存在相同员工的关联记录，则只删除岗位节点关联关系
     * @param srcPostNo 原岗位
     * @param targetPostNo 目标岗位
     */
    @Transactional(value = "transactionManager_sys")
    public void tranferByPostNo(String srcPostNo,String targetPostNo,UserProfile userProfile) throws Exception{
    	// For each relation on srcPostNo: if the employee already has targetPostNo on the same
    	// node, the source relation is just deleted. Otherwise a copy with the target post and the
    	// copied business text is saved, and then the source is deleted. targetPostNo must exist,
    	// because its name is read without a null check.
    	List<DeptPostEmp> dpeAtPosts = deptPostEmpDao.findByPostNo(srcPostNo);
    	for(DeptPostEmp dpeAtPost : dpeAtPosts){
    		DeptPostEmp targetDpe = deptPostEmpDao.findByEmpIdAndNodeIdAndPostNo(dpeAtPost.getEmpId(), dpeAtPost.getNodeId(), targetPostNo);
    		if(targetDpe != null){
    			deleteDeptPostEmp(dpeAtPost.getRecordId());
    		}else{
    			targetDpe = new DeptPostEmp();
            	PropertyUtils.copyProperties(targetDpe, dpeAtPost);
            	// The copy gets a blank record id, and its business text is read from the source
            	// before the source is deleted together with its business rows.
            	targetDpe.setRecordId("");
            	//====经办业务
            	String chargeOfBusiness = deptPostEmpBusiService.getBusinessByDeptPostEmp(dpeAtPost.getRecordId());
            	targetDpe.setChargeOfBusiness(chargeOfBusiness);
            	//===岗位
            	Post post = postService.getById(targetPostNo);
            	targetDpe.setPostNo(targetPostNo);
            	targetDpe.setPostName(post.getPostName());
            	Employee employee = employeeService.get(dpeAtPost.getEmpId());
            	saveDeptPostEmp(employee, targetDpe, userProfile, false);
            	deleteDeptPostEmp(dpeAtPost.getRecordId());
    		}
    		
    		//==============清除缓存
    		EIPService.getCacheService().remove(KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS +dpeAtPost.getEmpId());
    	}
    }
    
    /**
     * 获取部门内管理职务排序为1的人数
     * @param empId
     * @param nodeId 树节点ID
     * @param postNo
     * @return
     */
    public long getManagerOrder1Count(String empId,String nodeId,String postNo) {
    	return deptPostEmpDao.getManagerOrder1Count(empId, nodeId, postNo);
    }
    
    /**
	 * 获取挂有员工的树节点，引用节点取其引用源节点
	 * @param nodeId
	 */
	public TreeNode getTreeNodeWithEmployee(String nodeId) {
		// A blank id is logged and yields null. A reference node with a non-ASSIGN person source
		// has no employees of its own, so its source node is returned. Any other node, ASSIGN
		// references included, is returned as it is.
		if(StringUtils.isBlank(nodeId)) {
			EIPService.getLogService().debug("参数nodeId不能为空！");
			return null;
		}
		TreeNode treeNode = treeNodeService.getById(nodeId);
		if(treeNode.isRefNode() && treeNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN) {
			//对于引用节点，nodeId是没有挂员工的，应该取引用源节点作为nodeId
			return treeNodeService.getById(treeNode.getRefNodeId());
		}
			
		return treeNode;
	}
	
	/**
	 * 根据Person,单位类型判断，判断为关系是否存在
	 * @param person
	 * @param dept
	 * @return
	 */
	public boolean isMember(Person person, Dept dept) {
		return deptPostEmpDao.isMember(person, dept);
	}
	
}
