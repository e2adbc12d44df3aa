package com.caltetor.prj.testing;

import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * The acting user that the platform services take as their first argument, assembled from the
 * program's own account and employee classes the way sign-in assembles it. It is handed to a
 * service call only: never put into a session, so no filter ever sees it.
 */
public final class ActingUser {

	private ActingUser() {
	}

	public static UserProfile of(String id) {
		Employee person = new Employee();
		person.setEmpId(id);
		person.setEmpNo(id);
		person.setEmpName("Tester " + id);
		AccountEntity account = new AccountEntity();
		account.setAccountId(id);
		account.setAccountName("tester" + id);
		UserProfileImpl user = new UserProfileImpl();
		user.setPerson(person);
		user.setAccount(account);
		return user;
	}
}
