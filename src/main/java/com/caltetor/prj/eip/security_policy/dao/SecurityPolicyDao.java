package com.caltetor.prj.eip.security_policy.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.security_policy.entity.SecurityPolicy;

import org.springframework.stereotype.Repository;

/**
 * 三员属性数据库操作类
 **/
@Repository
public class SecurityPolicyDao extends SysDaoSupport<SecurityPolicy, String> {
}
