/*
 * Lists tables for the current tenant: the tenant service's schema prefix is upper-cased and given
 * the suffix _SYS, and that name goes with the session factory and the pattern to
 * TableUtils.getTablesList.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SuppSysDaoSupport;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.util.TableUtils;
import com.caltetor.prj.eip_service.EIPService;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * 租户模块管理租户库数据源
 *
 */
@Repository
public class ModuleSysDaoSupport extends SuppSysDaoSupport implements IModuleDaoSupport {
	public List<Tablet> getTablesList(String tableNamePattern) throws SQLException{
		// A prefix of t01 gives T01_SYS; the name follows whichever tenant is current when the
		// method is called.
		String tenantNo = EIPService.getTenantService().getCurrentSchemaPrefix().toUpperCase();
		return TableUtils.getTablesList(this.getHibernateTemplate().getSessionFactory(), tenantNo + "_SYS", tableNamePattern);
	}

}
