/*
 * Gets the table list for the current tenant's data-warehouse schema from TableUtils, using this
 * DAO's session factory. The schema name is the tenant's schema prefix upper-cased plus "_DW", so
 * the prefix "t01" gives "T01_DW".
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.DwDaoSupport;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.util.TableUtils;
import com.caltetor.prj.eip_service.EIPService;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据仓库数据源的工具
 * <p>
 * eip平台数据基操作工具
 * 
 */
public class ModuleDwDaoSupport extends DwDaoSupport implements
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
		// 通过当前租户找到相应的数据仓库的schema
		String tenantNo = EIPService.getTenantService()
				.getCurrentSchemaPrefix().toUpperCase();
		return TableUtils.getTablesList(getHibernateTemplate()
				.getSessionFactory(), tenantNo + "_DW", tableNamePattern);
	}

}
