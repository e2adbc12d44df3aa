/*
 * Persistent security policy switches mapped to SPSYS_SECURITY_POLICY; every column comes from
 * BaseSecurityPolicy.
 */
package com.caltetor.prj.eip.security_policy.entity;

import com.caltetor.prj.eip.security_policy.entity.base.BaseSecurityPolicy;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 安全策略对象实体类
 **/
@Entity
@Table(name = "SPSYS_SECURITY_POLICY", schema = "")
public class SecurityPolicy extends BaseSecurityPolicy {

	private static final long serialVersionUID = 1L;
}
