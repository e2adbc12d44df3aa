/*
 * Implements IEmpAssignService by delegating each call to VDeptPostEmpService, DeptPostEmpService,
 * EmployeeService or TreeNodeService, without logic of its own. Every chief and leader lookup
 * funnels into the one six-argument VDeptPostEmpService.getLeaders. getChiefs passes onlyChief
 * true and getLeaders passes false. The node-id overloads send a null tree, node type 0 and a null
 * account, while the overloads without a tree id send an empty tree id. Lists of the view type are
 * copied into new lists to present them as IDeptPostEmp.
 */
package com.caltetor.prj.eip.emp.service;

import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.emp.service.IEmpAssignService;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeptPostEmpServiceImpl implements IEmpAssignService {
	public static final String KEY_EIPDEPT_DEPTPOSTEMP_DEPTIDS = "EIPDEPT_DEPTPOSTEMP_DEPTIDS_";
	
	@Autowired
	private VDeptPostEmpService vDeptPostEmpService;
	
	@Autowired
	private DeptPostEmpService deptPostEmpService;
	
	@Autowired
	private EmployeeService employeeService;
	
	@Autowired
	private TreeNodeService treeNodeService;

	@Override
	public List<IDeptPostEmp> getDeptPostEmpsByTree(String treeIdOrInnerName) {
		// A null argument is logged as an error and answered with null rather than an empty list,
		// so callers must check for null.
		if (treeIdOrInnerName == null){
			EIPService.getLogService().error("getDeptPostEmpsByTree error treeIdOrInnerName is null");
			return null;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// A tree id and an inner name both go in under the single key treeId; findDeptPostEmps
		// hands the map to the DAO and returns copies of the rows with their business strings
		// filled in.
		param.put("treeId", treeIdOrInnerName);
		List<IDeptPostEmp> deptPostEmps = new ArrayList<IDeptPostEmp>();
		// The copy is needed because a List of VDeptPostEmp is not a List of IDeptPostEmp under
		// Java's invariant generics, while addAll accepts the subtype.
		deptPostEmps.addAll(vDeptPostEmpService.findDeptPostEmps(param));
		return deptPostEmps;
	}

	@Override
	public List<IDeptPostEmp> getDeptPostEmps(String treeIdOrInnerName,	String accountId) {
		List<IDeptPostEmp> deptPostEmps = new ArrayList<IDeptPostEmp>();
		deptPostEmps.addAll(vDeptPostEmpService.getDeptPostEmps(treeIdOrInnerName, accountId));
		return deptPostEmps;
	}

	@Override
	public List<IDeptPostEmp> getDeptPostEmps(String accountId) {
		List<IDeptPostEmp> deptPostEmps = new ArrayList<IDeptPostEmp>();
		deptPostEmps.addAll(vDeptPostEmpService.getDeptPostEmps(accountId));
		return deptPostEmps;
	}
	@Override
	public List<IDeptPostEmp> getChiefs(String nodeId) {
		// Selection is by node only: onlyChief is true, there is no branch-leader filter, and
		// tree, node type and account are left unset.
		return vDeptPostEmpService.getLeaders(null, 0, true, false, null, nodeId);
	}
	@Override
	public List<IDeptPostEmp> getChiefs(String treeId, int orgNodeType,
			String accountId) {
		return vDeptPostEmpService.getLeaders(treeId, orgNodeType, true, false, accountId, null);
	}

	@Override
	public List<IDeptPostEmp> getChiefs(int orgNodeType, String accountId) {
		// The tree id here is an empty string rather than the null used by the node-id overloads.
		return vDeptPostEmpService.getLeaders("", orgNodeType, true, false, accountId, null);
	}

	@Override
	public List<IDeptPostEmp> getLeaders(String treeId, int orgNodeType, boolean onlyBranchLeaders, String accountId) {
		// onlyChief is false, which by the VDeptPostEmpService contract returns both main and
		// deputy posts; onlyBranchLeaders comes from the caller.
		return vDeptPostEmpService.getLeaders(treeId, orgNodeType, false, onlyBranchLeaders, accountId, null);
	}

	@Override
	public List<IDeptPostEmp> getLeaders(int orgNodeType, boolean onlyBranchLeaders, String accountId) {
		return vDeptPostEmpService.getLeaders("", orgNodeType, false, onlyBranchLeaders, accountId, null);
	}
	
	@Override
	public List<IDeptPostEmp> getLeaders(String nodeId) {
		// Same as getChiefs(nodeId) except that onlyChief is false, so deputies are included.
		return vDeptPostEmpService.getLeaders(null, 0, false, false, null, nodeId);
	}

	@Override
	public List<IDeptPostEmp> findDeptPostEmpsByEmpId(String empId) {
		return vDeptPostEmpService.findDeptPostEmpByEmpId(empId);
	}

	@Override
	public IEmployee getChiefEmployee(String nodeId) {
		return employeeService.getChiefEmployee(nodeId);
	}

	@Override
	public boolean isInChargeOfBussiness(String empId, String businessName) {
		return vDeptPostEmpService.isInChargeOfBussiness(empId, businessName);
	}

	@Override
	public List<ITreeNode> getTreeNodes(Account account) {
		return treeNodeService.getTreeNodes(account);
	}

	@Override
	public boolean isMember(Person person, Dept dept) {
		return deptPostEmpService.isMember(person, dept);
	}
}
