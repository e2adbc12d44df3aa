/*
 * Holds the profile of a logged-on user: tenant, desktop, company, database year, locale, logon
 * time, account, person, departments, roles, remote address, signature ID and two flags. Most
 * members are plain accessors. The derived getters read through the account, the person or the
 * first department and return null when that object is absent. Roles come from setRoles or, when
 * none are held, from the role service for the current account, and a list built that way is
 * cached in the field.
 */
package com.caltetor.prj.eip.logon.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserProfileImpl implements UserProfile  {
	private static final long serialVersionUID = 1L;

	/* 租户编号 */
	private String tenantNo = "";
	/* 桌面编号 */
	private String desktopId = "";
	/* 数据库年度 */
	private Integer dbYear;
	/* 公司编号 */
	private String companyNo = "";
	/* 语言 */
	private String locale;
	/**@Type Date
		@Memo 登录时间*/
	private java.util.Date idate_LogonTime = null;
	/**@Type Account
		@Memo 登录帐号接口*/
	private Account iacc_Account = null;
	/**@Type Role
		@Memo 当前帐号拥有的角色数组*/
	private Role[] iarrrole_Roles = null;
	/**@Type Dept
		@Memo 部门数组*/
	private Dept[] depts;
	/**@Type Person
		@Memo 人员接口*/
	private Person ipsn_P = null;
	/**@Type String
		@Memo 远程地址*/
	private String is_RemoteAddr = null;
	/**
	 * Starts false and changes only through setInitialized.
	 */
	private boolean isInitialized = false;
	/**业务密码已正确填写*/
	private boolean businessPwdChecked;

	public UserProfileImpl() {
		super();
	}

	public Account getAccount() {
		return iacc_Account;
	}

	public void setAccount(Account aacc_A) {
		iacc_Account = aacc_A;
	}

	public Dept getDept() {
		// The first department in the array serves as the single department; a null or empty array
		// gives null.
		Dept[] deptArray = getDepts();
		if ((null != deptArray) && (deptArray.length > 0)) {
			return deptArray[0];
		}
		return null;
	}

	public java.util.Date getLogonTime() {
		return idate_LogonTime;
	}

	public void setLogonTime(java.util.Date adate_LogonTime) {
		idate_LogonTime = adate_LogonTime;
	}

	public Person getPerson() {
		return ipsn_P;
	}

	public void setPerson(Person apsn_P) {
		ipsn_P = apsn_P;
	}

	public String getRemoteAddress() {
		return is_RemoteAddr;
	}

	public void setRemoteAddress(String as_Addr) {
		// Stored trimmed; a null address stays null.
		is_RemoteAddr = StringUtils.trim(as_Addr);
	}

	public Role[] getRoles() {
		// A held non-empty array is returned without calling the service. A null or empty array
		// leads to a service call every time.
		if ((null != iarrrole_Roles) && (iarrrole_Roles.length > 0)) {
			return iarrrole_Roles;
		}

		// 取当前登录角色
		List<Role> roleList = EIPService.getRoleService().getRoles(getAccount());
		// A null account or null list returns a new empty array that is not stored, so the next
		// call queries again.
		if ((null == getAccount()) || (null == roleList)) {
			return new Role[0];
		}
		Role[] roles = new Role[roleList.size()];
		for (int i = 0; i < roleList.size(); i++) {
			roles[i] = roleList.get(i);
		}
		// An empty list produces a zero-length array; it is stored but, being empty, still
		// triggers a query on the next call.
		iarrrole_Roles = roles;
		return iarrrole_Roles;
	}

	public void setRoles(Role[] aarrrole_R) {
		iarrrole_Roles = aarrrole_R;
	}

	/**
	*<p> 取得:租户ID</p>
	*@return tenantNo
	*/
	@Override
	public String getTenantNo() {
		return tenantNo;
	}

	/**
	*<p> 设置:租户ID</p>
	*@param paramVal
	*/
	public void setTenantNo(String paramVal) {
		tenantNo = paramVal;
	}

	/**
	*<p> 取得:桌面ID</p>
	*@return desktopId
	*/
	@Override
	public String getDesktopId() {
		return desktopId;
	}

	/**
	*<p> 设置:桌面ID</p>
	*@param paramVal
	*/
	@Override
	public void setDesktopId(String paramVal) {
		desktopId = paramVal;
	}

	/**
	*<p> 取得:数据库年度</p>
	*@return dbYear
	*/
	public Integer getDBYear() {
		return dbYear;
	}
	
	/**
	*<p> 设置:数据库年度</p>
	*@param dbYear
	*/
	@Override
	public void setDBYear(Integer dbYear) {
		this.dbYear = dbYear;
	}
	
	/**
	*<p> 取得:公司ID</p>
	*@return companyNo
	*/
	public String getCompanyNo() {
		return companyNo;
	}

	/**
	*<p> 设置:公司ID</p>
	*@param paramVal
	*/
	@Override
	public void setCompanyNo(String paramVal) {
		companyNo = paramVal;
	}

	/**
	*<p> 取得:部门数组</p>
	*@return depts
	*/
	public Dept[] getDepts() {
		return depts;
	}

	/**
	*<p> 设置:部门数组</p>
	*@param paramVal
	*/
	public void setDepts(Dept[] paramVal) {
		depts = paramVal;
	}

	public String getPersonId() {
		if (null != getPerson()) {
			// Trimmed, and null when no person is set; the account-based getters below follow the
			// same rule.
			return StringUtils.trim(getPerson().getPersonId());
		}
		return null;
	}

	public String getAccountLogin() {
		if (null != getAccount()) {
			return StringUtils.trim(getAccount().getName());
		}
		return null;
	}

	public String getAccountPassword() {
		if (null != getAccount()) {
			return StringUtils.trim(getAccount().getPassword());
		}
		return null;
	}

	public String getName() {
		if (null != getPerson()) {
			return CommonUtil.trim(getPerson().getName());
		}
		return null;
	}
	
	public String getDeptId() {
		if (null != getDept()) {
			// Follows getDept, so this is the first department's ID, or null when there are no
			// departments.
			return CommonUtil.trim(getDept().getDeptId());
		}
		return null;
	}

	public Dept[] getDepts(String as_DeptBusiType) {
		return null;
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}
	public void setInitialized(boolean abool_Initialized) {
		this.isInitialized = abool_Initialized;
	}

	private String signatureId = null;
	
	public String getSignatureId() {
		return signatureId;
	}
	
	public void setSignatureId(String paramVal) {
		signatureId = paramVal;
	}

	/**
	 *<p> 取得:语言</p>
	 *@return locale
	 */
	public String getLocale() {
		return locale;
	}
	/**
	 *<p> 设置:语言</p>
	 *@param locale
	 */
	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}
 
	public void setBusinessPwdChecked(boolean checked) {
		this.businessPwdChecked = checked;
	}

	public boolean getBusinessPwdChecked() {
		return this.businessPwdChecked;
	}

}
