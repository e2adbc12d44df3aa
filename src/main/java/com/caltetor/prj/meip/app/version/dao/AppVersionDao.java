/*
 * Queries app version rows through Hibernate: paged grid lists with optional keyword and module
 * filters, a uniqueness check of a version string within a module, and lookups of a module's
 * highest version. The highest version is picked in memory by comparing version strings with
 * ModuleUtils.compareVersion over all matching rows, not by ordering in the query. Where a query
 * receives a minfoId, it excludes that row, so a record being edited does not count against
 * itself.
 */
package com.caltetor.prj.meip.app.version.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.meip.app.version.entity.AppVersion;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

/**
 * AppVersion
 */
@Repository
public class AppVersionDao extends MainDaoSupport<AppVersion, String> {


	public List<AppVersion> findPage(JqGrid jqGrid, AppVersion appVersion) {
	    if(CommonUtils.isNotEmpty(appVersion.getAppVersion())) {
	        // The one keyword matches either column as a substring, so "1.2" finds version
	        // "11.2.0" and also any developer name containing it.
	        jqGrid.addHqlFilter(" ( appVersion like ? or developer like ?)",
	                "%" + appVersion.getAppVersion() + "%",
	                "%" + appVersion.getAppVersion() + "%"
	        );
	    }
	    if(CommonUtils.isNotEmpty(appVersion.getModuleId())){
	    	jqGrid.addHqlFilter(" moduleId = ?", appVersion.getModuleId());
	    }

	    // The filters are recorded on jqGrid before this call, which receives nothing else.
	    return retrievePage(jqGrid);
	}
	
	public List<AppVersion> findPageByIsLastestVersion(JqGrid jqGrid, AppVersion appVersion){
		jqGrid.addHqlFilter(" isLatestVersion = ?", true);
		return retrievePage(jqGrid);
	}

	/**
	 * Returns true only when no row in the module already carries this exact version string. With
	 * a minfoId given, that row is left out, so re-saving record A at its own version "2.0" still
	 * yields true.
	 */
	public boolean versionIsValid(String minfoId, String moduleId, String appVersion) {
		String hql = null;
		List retList = null;
		if(StringUtils.isBlank(minfoId)){
			hql = new StringBuilder("from ")
			.append(AppVersion.class.getName())
			.append(" where  moduleId = ? and appVersion = ?")
			.toString();
			retList = this.retrieve(hql, moduleId, appVersion);
		}else{
			hql = new StringBuilder("from ")
			.append(AppVersion.class.getName())
			.append(" where minfoId != ? and moduleId = ? and appVersion = ?")
			.toString();
			retList = this.retrieve(hql, minfoId, moduleId, appVersion);
		}
		if(CollectionUtils.isEmpty(retList)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns the highest version string in the module, leaving out the row minfoId when one is
	 * given, or null when no row matches.
	 */
	public String getMaxVersionByModuleId(String minfoId, String moduleId) {
		String hql = null;
		if(StringUtils.isBlank(minfoId)){
			hql = new StringBuilder(" select appVersion from ")
			.append(AppVersion.class.getName())
			.append(" where  moduleId = ? ")
			.toString();
			List<String> list = this.find(hql, moduleId);
			return highest(list);
		}else{
			hql = new StringBuilder(" select appVersion from ")
			.append(AppVersion.class.getName())
			.append(" where minfoId != ? and moduleId = ?")
			.toString();
			List<String> list = this.find(hql, minfoId, moduleId);
			return highest(list);
		}
	}

	/** Versions compare part by part, so "1.3.0" is above "1.2.10", whose dot-stripped number is larger. */
	public static final int VERSION_PARTS = 8;

	private static String highest(List<String> versions) {
		String max = null;
		for (String version : versions) {
			// max is kept while compareVersion(max, version, VERSION_PARTS) returns true and is
			// replaced otherwise; an empty list leaves max null.
			if (max == null || !ModuleUtils.compareVersion(max, version, VERSION_PARTS)) {
				max = version;
			}
		}
		return max;
	}

	/**
	 * 查询到最新的app版本
	 * @param moduleId
	 * @return
	 */
	public AppVersion getMaxVersionByModuleId(String moduleId) {
		String hql = null;
		hql = new StringBuilder(" from ")
		.append(AppVersion.class.getName())
		.append(" where  moduleId = ? ")
		.toString();
		List<AppVersion> list = this.find(hql, moduleId);
		AppVersion max = null;
		for (AppVersion version : list) {
			// Uses the same selection as highest, but over whole rows, so the caller gets the
			// record that carries the top version, or null if the module has none.
			if (max == null || !ModuleUtils.compareVersion(max.getAppVersion(), version.getAppVersion(), VERSION_PARTS)) {
				max = version;
			}
		}
		return max;
	}

}
