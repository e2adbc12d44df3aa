/*
 * Serializable state of one signed-in user. It holds identity (account, person, depts, roles,
 * tenant) and session choices (desktop, database year, company, locale). The session choices and
 * the initialized flag have setters, so they can change after the profile is built.
 */
package com.caltetor.prj.eip_service.security.entity;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public interface UserProfile extends Serializable {

	public Account getAccount();

	public Person getPerson();

	public Dept getDept();

	/**
	 * All depts of the user, while getDept gives a single one.
	 */
	public Dept[] getDepts();

	public Role[] getRoles();

	public String getTenantNo();

	public String getDesktopId();

	public void setDesktopId(String desktopId);

	public Integer getDBYear();

	public void setDBYear(Integer dbYear);

	public String getCompanyNo();

	public void setCompanyNo(String companyNo);

	public String getPersonId();

	public String getAccountLogin();

	public String getName();

	public String getDeptId();

	/**
	 * A flag that callers set with setInitialized; nothing here checks that the profile is
	 * complete.
	 */
	public boolean isInitialized();

	public void setInitialized(boolean initialized);

	public String getLocale();

	public void setLocale(String locale);
}
