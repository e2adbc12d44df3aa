/*
 * Adds a bulk delete of every PasswordPolicy row, naming the entity in the HQL by its fully
 * qualified class name.
 */
package com.caltetor.prj.eip.security_policy.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.security_policy.entity.PasswordPolicy;

import org.springframework.stereotype.Repository;

@Repository
public class PasswordPolicyDao extends SysDaoSupport<PasswordPolicy, String> {
	public void deleteAll() {
		String hql = "delete from " + PasswordPolicy.class.getName();
		super.execUpdate(hql);
	}

}
