/*
 * Gets the table list for the current tenant's main application schema from TableUtils, using this
 * DAO's session factory. The schema name is the tenant's schema prefix upper-cased plus "_APP", so
 * the prefix "t01" gives "T01_APP".
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.util.TableUtils;
import com.caltetor.prj.eip_service.EIPService;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 主要数据源的工具
 * <p>
 * eip平台数据基操作工具
 * 
 */
@Repository
public class ModuleMainDaoSupport extends MainDaoSupport implements
		IModuleDaoSupport {

	/**
	 * 从数据库中获取所有表和视图
	 * 
	 * @param tableNamePattern
	 * @return
	 */
	@Override
	public List<Tablet> getTablesList(String tableNamePattern)
			throws SQLException {
		// 通过当前租户获取租户对应的schema
		String tenantNo = EIPService.getTenantService()
				.getCurrentSchemaPrefix().toUpperCase();
		return TableUtils.getTablesList(getHibernateTemplate()
				.getSessionFactory(), tenantNo + "_APP", tableNamePattern);
	}

}
