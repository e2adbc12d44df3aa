/*
 * Loads view rows describing employees' department and post assignments from VDeptPostEmpDao and
 * fills in derived fields before returning them. reLoadVDeptPostEmp copies each row into a new
 * object and sets its comma-joined business string. reLoadForVDeptPostEmp and
 * reLoadDeptPostEmpForCard change rows in place, adding company and department names from
 * TreeNodeService as well as the business string. Those helpers query DeptPostEmpBusiService once
 * per row. getActiveAllDeptPostEmp instead fetches every business string in one call and groups
 * the active rows by the tree node each one resolves to. Leader and direct lookups return DAO rows
 * unchanged.
 */
package com.caltetor.prj.eip.emp.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip.emp.dao.VDeptPostEmpDao;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VDeptPostEmpService {
	@Autowired
	private VDeptPostEmpDao vDeptPostEmpDao;	
	@Autowired
	private TreeNodeService treeNodeService;
	@Autowired
	private DeptPostEmpBusiService deptPostEmpBusiService;
		
	public ListPage<VDeptPostEmp> findEmpsByListPage(ListPage<VDeptPostEmp> listPage, Map<String, Object> params) {
		ListPage<VDeptPostEmp> pages = vDeptPostEmpDao.findEmpsByListPage(listPage, params);
		// Only the rows are replaced by enriched copies; the other page fields stay as the DAO set
		// them.
		pages.setRows(reLoadVDeptPostEmp(pages.getRows()));
		return pages;
	}	

	/**
	 * 根据员工主键获取该员工所在的部门、岗位以及职务信息的视图对象
	 * @param empId
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmpsByEmp(String empId){
		
		// This method and findDeptPostEmpsByEmpForCard run the same DAO query and differ only in
		// how the company name is formed.
		return reLoadForVDeptPostEmp(vDeptPostEmpDao.findDeptPostEmpsByEmp(empId));
		
	}
	
	//放到卡片缓存中时组装的公司部门名称
	public List<VDeptPostEmp> findDeptPostEmpsByEmpForCard(String empId){
		return reLoadDeptPostEmpForCard(vDeptPostEmpDao.findDeptPostEmpsByEmp(empId));
	}

	//补充公司名称(含部门)、部门名称及负责工作
	private List<VDeptPostEmp> reLoadForVDeptPostEmp(List<VDeptPostEmp> results){
		List<VDeptPostEmp> lstVDeptPostEmp = new ArrayList<VDeptPostEmp>();
		if(results != null && results.size() > 0 ){
			TreeNode treeNode = null;
			TreeNode companyNode = null;
			for(VDeptPostEmp dpe : results){
				String companyName = "";
				String deptName = "";
				treeNode = treeNodeService.getById(dpe.getNodeId());
				// In ORG_TREE a company node gives its own name and an empty department. Any other
				// node gives the owning company plus "." plus the node's name, so a node Sales
				// under company North gives company "North.Sales" and department "Sales". Nodes of
				// other trees give their own name as the company.
				if("ORG_TREE".equals(treeNode.getTreeId())){
					if(treeNode.getNodeType() == NodeType.COMPANY ){
						companyName = treeNode.getDisplayName();
					}else{
						companyNode = treeNodeService.getOwnedCompanyTreeNode(dpe.getNodeId());
						companyName = companyNode.getDisplayName() + "." + treeNode.getDisplayName();
						deptName = treeNode.getDisplayName();
					}
				}else{
					companyName = treeNode.getDisplayName();
				}
				dpe.setCompanyName(companyName);
				dpe.setDeptName(deptName);
				// The business string is looked up by the row's record id, which costs one query
				// per row.
				dpe.setChargeOfBusiness(deptPostEmpBusiService.getBusinessByDeptPostEmp(dpe.getRecordId()));
				lstVDeptPostEmp.add(dpe);
			}
		}
		return lstVDeptPostEmp;
	}
	
	//相对于上面的方法,公司名称中去掉了部门信息
	private List<VDeptPostEmp> reLoadDeptPostEmpForCard(List<VDeptPostEmp> results){
		List<VDeptPostEmp> lstVDeptPostEmp = new ArrayList<VDeptPostEmp>();
		if(results != null && results.size() > 0 ){
			TreeNode treeNode = null;
			TreeNode companyNode = null;
			for(VDeptPostEmp dpe : results){
				String companyName = "";
				String deptName = "";
				treeNode = treeNodeService.getById(dpe.getNodeId());
				if("ORG_TREE".equals(treeNode.getTreeId())){
					if(treeNode.getNodeType() == NodeType.COMPANY ){
						companyName = treeNode.getDisplayName();
					}else{
						companyNode = treeNodeService.getOwnedCompanyTreeNode(dpe.getNodeId());
						// Unlike reLoadForVDeptPostEmp, only the company's own name is kept, so
						// the same example gives "North" with department "Sales".
						companyName = companyNode.getDisplayName();
						deptName = treeNode.getDisplayName();
					}
				}else{
					companyName = treeNode.getDisplayName();
				}
				dpe.setCompanyName(companyName);
				dpe.setDeptName(deptName);
				dpe.setChargeOfBusiness(deptPostEmpBusiService.getBusinessByDeptPostEmp(dpe.getRecordId()));
				lstVDeptPostEmp.add(dpe);
			}
		}
		return lstVDeptPostEmp;
	}
	
	private List<VDeptPostEmp> reLoadVDeptPostEmp(List<VDeptPostEmp> results){
		List<VDeptPostEmp> lstVDeptPostEmp = new ArrayList<VDeptPostEmp>();
		if(results != null && results.size() > 0 ){
			for(VDeptPostEmp dpe : results){
				VDeptPostEmp deptPostEmp = new VDeptPostEmp();
				try {
					// Commons BeanUtils takes the destination first and the source second. If the
					// copy throws, the trace is printed and the row is still added with whatever
					// was copied.
					BeanUtils.copyProperties(deptPostEmp, dpe);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// The record id is read from the copy, so it depends on the copy having carried
				// that property over.
				deptPostEmp.setChargeOfBusiness(deptPostEmpBusiService.getBusinessByDeptPostEmp(deptPostEmp.getRecordId()));
				lstVDeptPostEmp.add(deptPostEmp);
			}
		}
		return lstVDeptPostEmp;
	}
	
	/**
	 * 根据部门主键获取该部门下所有有效人员数量
	 * @param nodeId 部门主键
	 * @return 数量
	 */
	public int getDeptPostEmpCountByNode(final String nodeId) {
		return vDeptPostEmpDao.getDeptPostEmpCountByNode(nodeId);
	}	
	
	//查找出系统中的所有员工,再组装到对应的nodeId下返回
	//过滤掉非法数据,如:nodeId为空的值等
	/**
	 * 查询出所有有效人员信息
	 * @return Map<deptId, List<VDeptPostEmp>
	 */
	public Map<String, List<VDeptPostEmp>> getActiveAllDeptPostEmp() {
		List<VDeptPostEmp> vDeptPostEmps = vDeptPostEmpDao.getActiveAll();
		// One bulk map replaces per-row queries; a row with no business items gets null because
		// Map.get returns null for an absent key.
		Map<String, String> business = deptPostEmpBusiService.getAllBusiness();

		Map<String, List<VDeptPostEmp>> results = new HashMap<String, List<VDeptPostEmp>>();
		if(CollectionUtils.isNotEmpty(vDeptPostEmps)) {
			for(VDeptPostEmp deptPostEmp:vDeptPostEmps) {
				deptPostEmp.setChargeOfBusiness(business.get(deptPostEmp.getRecordId()));
				String realDpeNodeId = "";
				// A row whose node is not a post is grouped under its own node id. A post row is
				// resolved to the post node found under its node id with the row's post number,
				// and grouped under that node's id.
				if(deptPostEmp.getNodeType() != NodeType.POST) {
					realDpeNodeId = deptPostEmp.getNodeId();
				}else {
					TreeNode realDpeNode = treeNodeService.getPostNodeByParentAndPostNo(deptPostEmp.getNodeId(), deptPostEmp.getPostNo());
					if(realDpeNode!=null)
						realDpeNodeId = realDpeNode.getNodeId();
				}
				// When no post node matches, the id stays empty and the row is dropped from the
				// result.
				if(StringUtils.isNotBlank(realDpeNodeId)) {
					// The first row for a node creates that node's list; later rows are appended
					// to it.
					if(!results.containsKey(realDpeNodeId)) {
						results.put(realDpeNodeId, new ArrayList<VDeptPostEmp>());
						results.get(realDpeNodeId).add(deptPostEmp);
					}else {
						results.get(realDpeNodeId).add(deptPostEmp);
					}
				}
			}
		}
		return results;
	}

	/**
	 * 查找组织树或组织树成员中某个人所任的职务
	 * @param treeIdOrInnerName - 组织树类型
	 * @param accountId - 账号 ID
	 * @return 指定用户的任职信息
	 */
	public List<VDeptPostEmp> getDeptPostEmps(String treeIdOrInnerName,	String accountId) {
		// Rows from this and the other list lookups below get only the business string, not the
		// company or department names.
		return reLoadVDeptPostEmp(vDeptPostEmpDao.findDeptPostEmps(treeIdOrInnerName, accountId));
	}

	/**
	 * 查找某个人所任的职务
	 * @param accountId - 账号 ID
	 * @return 指定用户的任职信息
	 */
	public List<VDeptPostEmp> getDeptPostEmps(String accountId) {
		return reLoadVDeptPostEmp(vDeptPostEmpDao.findDeptPostEmpsByAccountId(accountId));
	}
	
	/**
	 * 查找组织树成员中的领导
	 * @param treeIdOrInnerName - 组织树类型
	 * @param orgNodeType - 行政级部门层级
	 * @return 对应树成员中的领导信息
	 */
	public List<VDeptPostEmp> getOrgLeaders(String treeIdOrInnerName, int orgNodeType) {
		return reLoadVDeptPostEmp(vDeptPostEmpDao.getOrgLeaders(treeIdOrInnerName, orgNodeType));
	}	

	/**
	 * 查找组织树或组织树成员中的领导
	 * @param treeId - 组织树类型
	 * @param orgNodeType - 行政级部门层级
	 * @param onlyChief - true:只返回部门的主岗信息; false:返回所有(含主岗和副岗)信息
	 * @param onlyBranchLeaders - true:只返回分管领导
	 * @param accountId - 账号ID
	 * @param deptId - 单位、部门节点ID
	 * @return 领导信息
	 */
	public List<IDeptPostEmp> getLeaders(String treeId, int orgNodeType, boolean onlyChief, boolean onlyBranchLeaders, String accountId, String deptId) {
		List<IDeptPostEmp> deptPostEmps = new ArrayList<IDeptPostEmp>();
		// Leader rows are returned as the DAO gives them, without a business string.
		deptPostEmps.addAll(vDeptPostEmpDao.getLeaders(treeId, orgNodeType, onlyChief, onlyBranchLeaders, accountId, deptId));
		return deptPostEmps;
	}		

	/**
	 * 根据条件查询所有的部岗聘对象
	 * @param param
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmps(Map<String, Object> param){
		return reLoadVDeptPostEmp(vDeptPostEmpDao.findDeptPostEmps(param));
	}
	
	public VDeptPostEmp findByEmpId(String empId) {
		return vDeptPostEmpDao.findByEmpId(empId);
	}

	/**
	 * 根据人员主键查找直接人员信息
	 * @param empId - 人员主键
	 * @return 直接人员信息列表
	 */
	public List<IDeptPostEmp> findDeptPostEmpByEmpId(String empId) {
		// These rows also come back without enrichment.
		return vDeptPostEmpDao.findDeptPostEmpByEmpId(empId);
	}

	/**
	 * 判断人员是否分管指定业务
	 * @param empId - empId 人员id
	 * @param businessName  -业务名称
	 * @return true: 分管该业务； false 不分管该业务
	 */
	public boolean isInChargeOfBussiness(String empId, String businessName) {
		// A blank employee id or business name answers false after a debug message, without
		// querying the DAO.
		if (StringUtils.isBlank(empId) || StringUtils.isBlank(businessName)){
			EIPService.getLogService().debug("\u53c2\u6570\u503c\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return false;
		}
		return vDeptPostEmpDao.isInChargeOfBussiness(empId, businessName);
	}

}
