/*
 * Serves the account pages as JSON endpoints. Each endpoint hands work to the account, employee
 * and department-post-employee services. Before it edits, deletes or views another person's
 * account, it looks up the account's owner, loads that employee and checks the current user's
 * right against the employee's company department. Password changes skip that check when the
 * account is the caller's own. Paging endpoints copy request parameters into a ListPage and
 * reshape the service's page for the client.
 */
package com.caltetor.prj.eip.account.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip.account.service.AccountEntityService;
import com.caltetor.prj.eip.account.service.AccountService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.EmployeeService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/eip/account")
public class AccountController extends AbstractController {
	private static final long serialVersionUID = 4968427889456378867L;

	@Autowired
	private AccountEntityService accountEntityService;

	@Autowired
	private AccountService accountService;
	
	@Autowired
	private DeptPostEmpService deptPostEmpService;

	/**
	 * Same service type as deptPostEmpService; this field serves the paged and selected-account
	 * queries, the other serves the record lookup in getAccounts.
	 */
	@Autowired
	private DeptPostEmpService deptPostEmployeeService;
	
	@Autowired
	private EmployeeService employeeService;

	@ResponseBody
	@RequestMapping("/account_list")
	public ListPage<VDeptPostEmp> list(ListPage<VDeptPostEmp> listPage) {
		// All request parameters go to the service unchanged as filter criteria, with no defaults
		// added, unlike getPageData.
		return deptPostEmployeeService.findAccountsByListPage(listPage, getRequestParameters());
	}
	
	@ResponseBody
	@RequestMapping("/getPageData")
	public Map<String, Object> getPageData(ListPage<VDeptPostEmp> listPage) throws Exception {
		Map<String, Object> params = getRequestParameters();
		// A parameter overrides listPage only when its key is present with a non-null value;
		// otherwise the page number and size already bound on listPage stay. The text is trimmed
		// before parsing, so "3 " gives page 3.
		if (params.containsKey("page") && params.get("page") != null) {
			int page = CommonUtil.parseInt(CommonUtil.trim(params.get("page").toString()), 1);
			listPage.setPageNo(page);
		}
		if (params.containsKey("rows") && params.get("rows") != null) {
			int rows = CommonUtil.parseInt(CommonUtil.trim(params.get("rows").toString()), 10);
			listPage.setPageSize(rows);
		}
		// Only an absent key becomes "true"; an explicit "false" from the client is kept.
		if(!params.containsKey("showSubDeptEmp")) {
			params.put("showSubDeptEmp", "true");
		}
		
		ListPage<VDeptPostEmp> lstAccount = deptPostEmployeeService.findAccountsByListPage(listPage, params);
		// The service page is reshaped into records (row count), page (current page), total (page
		// count) and rows (the row list).
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("records", lstAccount.getRowCount());
		map.put("page", lstAccount.getPageNo());
		map.put("total", lstAccount.getPageCount());
		map.put("rows", lstAccount.list());
		return map;
	}
	
	@ResponseBody
	@RequestMapping("/getSelectedAccounts")
	public List<VDeptPostEmp> getSelectedAccounts() {
		return deptPostEmployeeService.findByAccountIds(getRequestPara("selectedAccountIds"));
	}

	/**
	 * 该方法用于取得当前人员的所有账户信息，并做成账户Id map
	 * @param empId
	 * @return Map<Object, Object>
	 */
	@ResponseBody
	@RequestMapping("/getAccountCodeTable")
	public Map<Object, Object> getAccountCodeTable(String empId) {
		// Keys and values are both the account id, so the map works as a lookup set; duplicate ids
		// collapse into one entry and a person with no accounts gives an empty map.
		List<AccountEntity> accounts = accountEntityService.findAccountEntityByPersonId(empId);
		Map<Object, Object> result = new HashMap<Object, Object>();
		for (Account account : accounts) {
			result.put(account.getAccountId(), account.getAccountId());
		}
		return result;
	}

	@ResponseBody
	@RequestMapping("/hasAccounts")
	public boolean hasAccounts(String empId) {
		return CollectionUtils.isNotEmpty(accountEntityService.findAccountEntityByPersonId(empId));
	}

	@ResponseBody
	@RequestMapping("/initEdit/{accountType}")
	public AccountEntity initEdit(@PathVariable String accountType) {
		// The path segment is passed to getAccount as the account id, so the same view-permission
		// rule applies.
		return getAccount(accountType);
	}

	@ResponseBody
	@RequestMapping("/updateAccount")
	public OperResult<String> updateAccount(String accountId, String isDefault, String accountName,
			String electronicSignature, String empId) throws Exception {
		// Steps run in order: account, then owner employee, then the right on the employee's
		// company department, then the update. The change is reached only after the permission
		// call returns.
		Employee employee = employeeService.getEmployee(accountEntityService.getAccount(accountId).getPersonId());
		AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALEMPLOYEE", employee.getCompany().getDeptId());
		accountEntityService.updateAccount(accountId, isDefault, accountName, electronicSignature, getUserProfile());
		return OperResult.succeed("SUCCESS");
	}

	@ResponseBody
	@RequestMapping("/resetPassword")
	public OperResult<Boolean> resetPassword(String accountId, String empId) {
		Employee employee = employeeService.getEmployee(accountEntityService.getAccount(accountId).getPersonId());
		AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALEMPLOYEE", employee.getCompany().getDeptId());
		boolean result = accountEntityService.resetPassword(accountId);
		return OperResult.succeed(result);
	}

	@ResponseBody
	@RequestMapping("/deleteAccount")
	public OperResult<Boolean> deleteAccount(String empId,String accountId) {
		Employee employee = employeeService.getEmployee(accountEntityService.getAccount(accountId).getPersonId());
		AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALEMPLOYEE", employee.getCompany().getDeptId());
		// The owner id comes from the account lookup, not from the empId request parameter.
		accountEntityService.delete(employee.getEmpId(), accountId);
		return OperResult.succeed(true);
	}

	/**
	 * 批量更新账户的移动端和PC端可用状态
	 * @param empIds
	 * @return OperResult<Map<String,Object>>
	 */
	@ResponseBody
	@RequestMapping("/updateAccountsStatus")
	public OperResult<Map<String, Object>> updateAccountsStatus(String empIds, String canUseForMobile,
			String canUseForPc) {
		// The comma-joined text or other form of empIds is passed through as received, and the
		// service's result map is returned as the payload.
		Map<String, Object> result = accountEntityService.updateAccountsStatus(empIds, canUseForMobile, canUseForPc,
				getUserProfile());
		return OperResult.succeed(result);
	}

	@ResponseBody
	@RequestMapping("/updateAccountsStatusById")
	public OperResult<Boolean> updateAccountsStatusById() throws Exception {
		String accountId = CommonUtil.trim(getRequestPara("accountId"));
		Employee employee = employeeService.getEmployee(accountEntityService.getAccount(accountId).getPersonId());
		// Uses the SETVALACCOUNT right, while the other edit endpoints check SETVALEMPLOYEE.
		AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALACCOUNT", employee.getCompany().getDeptId());
		String canUseForMobile = CommonUtil.trim(getRequestPara("canUseForMobile"));
		String canUseForPc = CommonUtil.trim(getRequestPara("canUseForPc"));
		accountEntityService.updateAccountsStatusById(accountId, canUseForMobile, canUseForPc, getUserProfile());
		return OperResult.succeed(true);
	}

	/**
	 * 检测账户名的唯一性，同一个账户名不能赋给多个账户
	 * @return boolean
	 */
	@ResponseBody
	@RequestMapping("/checkAccountNameOnly")
	public boolean checkAccountNameOnly() {
		// Both inputs are trimmed, so names differing only by surrounding spaces are checked as
		// the same.
		String accountName = CommonUtil.trim(getRequestPara("accountName"));
		String personId = CommonUtil.trim(getRequestPara("personId"));
		return accountEntityService.checkAccountNameOnly(personId, accountName);
	}

	/**
	 * 新增账户
	 * 
	 * @param account
	 * @param recordId
	 * @return OperResult<String>
	 */
	@ResponseBody
	@RequestMapping("/addNewAccount")
	public OperResult<String> addNewAccount(AccountEntity account, String recordId) throws Exception {
		// Permission is checked against the employee named by the submitted account's personId
		// before anything is saved.
		Employee employee = employeeService.getEmployee(account.getPersonId());
		AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALEMPLOYEE", employee.getCompany().getDeptId());
		String result = accountEntityService.saveAccount(account, recordId, getUserProfile());
		return OperResult.succeed(result);
	}

	@ResponseBody
	@RequestMapping("/updateNewAccount")
	public OperResult<String> updateNewAccount(AccountEntity account) throws Exception {
		String empId = account.getPersonId();
		Employee employee = employeeService.getEmployee(empId);
		AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALEMPLOYEE", employee.getCompany().getDeptId());

		String result = accountEntityService.updateNewAccount(account, getUserProfile());
		return OperResult.succeed(result);
	}

	@ResponseBody
	@RequestMapping("/getAccount/{accountId}")
	public AccountEntity getAccount(@PathVariable String accountId) {
		AccountEntity account = accountEntityService.getAccount(accountId);
		// The check is skipped when no account is found, which returns null, and when the id is
		// the caller's own account; any other account needs VIEWACCOUNT on its owner's company
		// department.
		if (account != null && !StringUtils.equals(accountId, getUserProfile().getAccount().getAccountId())) {
			Employee employee = employeeService.getEmployee(account.getPersonId());
			AuthUtil.canAccessWithAccessibleException(getUserProfile(), "VIEWACCOUNT", employee.getCompany().getDeptId());
		}
		return account;
	}

	@ResponseBody
	@RequestMapping("/getAccounts")
	public OperResult<Map<String, Object>> getAccounts(String empId, String recordId) throws Exception {
		Employee employee = employeeService.getEmployee(empId);
		AuthUtil.canAccessWithAccessibleException(getUserProfile(), "VIEWACCOUNT", employee.getCompany().getDeptId());
		Map<String, Object> result = new HashMap<String, Object>();
		// The copy lets entries be moved while the loop walks the original list, so removing from
		// lstAccount does not disturb the iteration.
		List<AccountEntity> lstAccount = new ArrayList<AccountEntity>();
		List<AccountEntity> accounts = accountEntityService.findAccountEntityByPersonId(empId);
		lstAccount.addAll(accounts);
		DeptPostEmp deptPostEmp = deptPostEmpService.getDeptPostEmp(recordId);
		// The account linked to the given department-post record is moved to the front. For
		// example, [A, B, C] with record account B becomes [B, A, C]. A missing record or a blank
		// account id leaves the service's order.
		if(deptPostEmp != null && StringUtils.isNotBlank(deptPostEmp.getAccountId())) {
			for(AccountEntity account : accounts) {
				if(deptPostEmp.getAccountId().equals(account.getAccountId())) {
					lstAccount.remove(account);
					lstAccount.add(0, account);
				}
			}
		}
		result.put("accounts", lstAccount);
		return OperResult.succeed("", "", result);
	}

	/**
	 * 获取密码规则
	 * @param accountName
	 * @return OperResult
	 */
	@ResponseBody
	@RequestMapping("/getIPwdPolicy")
	public OperResult<?> getIPwdPolicy(String accountName) {
		IPwdPolicy pwdPolicy = accountEntityService.getIPwdPolicy(accountName);
		// A missing policy becomes an empty string, so the call still reports success with a
		// non-null payload.
		return OperResult.succeed(pwdPolicy == null ? "" : pwdPolicy);
	}

	@ResponseBody
	@RequestMapping("/getCurrentAccount")
	public AccountEntity getCurrentAccount() {
		// The account is read again through the service by the session's account id rather than
		// returned from the profile.
		String accountId = getUserProfile().getAccount().getAccountId();
		return accountEntityService.getAccount(accountId);
	}

	/**
	 * 检查账户密码是否正确
	 * @param oldAccountPwd
	 * @return boolean
	 */
	@ResponseBody
	@RequestMapping("/checkAccountPwdIsRight")
	public boolean checkAccountPwdIsRight(String oldAccountPwd) {
		// Always checks against the logged-in user's account, never one chosen by the request.
		return accountService.checkAccountPwd(getUserProfile().getAccount(), oldAccountPwd);
	}

	@ResponseBody
	@RequestMapping("/checkBusinessPwdIsRight")
	public boolean checkBusinessPwdIsRight(String oldBusinessPwd) {
		return accountService.checkBusinessPwd(getUserProfile().getAccount(), oldBusinessPwd);
	}

	/**
	 * 修改现有账户密码
	 * @param accountId
	 * @param newAccountPwd
	 * @param pwdStrength
	 * @return String
	 */
	@ResponseBody
	@RequestMapping("/updateAccountPwd")
	public String updateAccountPwd(String accountId, String newAccountPwd, int pwdStrength) {
		// The owner check comes first, so the password is written only after it returns.
		checkAccountOwner(accountId);
		accountEntityService.updateAccountPwd(accountId, newAccountPwd, pwdStrength);
		return "success";
	}

	@ResponseBody
	@RequestMapping("/updateBusinessPwd")
	public String updateBusinessPwd(String accountId, String newBusinessPwd) {
		checkAccountOwner(accountId);
		accountEntityService.updateBusinessPwd(accountId, newBusinessPwd);
		return "success";
	}

	/**
	 * A caller changing their own account passes with no lookup; for any other account the owner's
	 * employee must fall under SETVALEMPLOYEE for its company department.
	 */
	private void checkAccountOwner(String accountId) {
		if (!StringUtils.equals(accountId, getUserProfile().getAccount().getAccountId())) {
			AccountEntity account = accountEntityService.getAccount(accountId);
			Employee employee = employeeService.getEmployee(account.getPersonId());
			AuthUtil.canAccessWithExecutableException(getUserProfile(), "SETVALEMPLOYEE", employee.getCompany().getDeptId());
		}
	}

}
