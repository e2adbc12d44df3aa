/*
 * Spring repository for TenantIndustry rows; all behaviour comes from SuppSysDaoSupport.
 */
package com.caltetor.prj.eip.tenant.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SuppSysDaoSupport;
import com.caltetor.prj.eip.tenant.entity.TenantIndustry;

import org.springframework.stereotype.Repository;

@Repository
public class TenantIndustryDao extends SuppSysDaoSupport<TenantIndustry,String>{

}
