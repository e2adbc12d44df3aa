/*
 * Exposes getTablesList over the inherited SuppAppDaoSupport data source, passing its session
 * factory, the fixed name SUPP_APP and the caller's table-name pattern to
 * TableUtils.getTablesList; any SQLException passes through to the caller.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SuppAppDaoSupport;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.util.TableUtils;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * 租户模块管理应用库数据源
 *
 */
@Repository
public class ModuleSuppAppDaoSupport extends SuppAppDaoSupport implements IModuleDaoSupport {

	public List<Tablet> getTablesList(String tableNamePattern) throws SQLException{
		return TableUtils.getTablesList(this.getHibernateTemplate().getSessionFactory(), "SUPP_APP", tableNamePattern);
	}
}
