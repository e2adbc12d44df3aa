/*
 * Maintains app version records per module, where the row holding the module's highest version
 * carries the latest flag. save and update turn the dotted version into a number and compare it
 * with the module's maximum through ModuleUtils.compareVersion. When the new version wins, they
 * clear the flag on every row of the module and then set it on this record. delete re-flags the
 * highest remaining row, and the edit page and the module lookup read the flagged row.
 */
package com.caltetor.prj.meip.app.version.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.app.version.dao.AppVersionDao;
import com.caltetor.prj.meip.app.version.entity.AppVersion;
import com.caltetor.prj.meip_service.app_version.entity.IAppVersion;
import com.caltetor.prj.meip_service.app_version.service.IAppVersionService;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppVersionService implements IAppVersionService {
	@Autowired
	private AppVersionDao appVersionDao;

	public AppVersion get(String minfoId) {
		return appVersionDao.get(minfoId);
	}

	public List<AppVersion> getGrid(UserProfile user, JqGrid jqGrid, AppVersion appVersion) {
		return appVersionDao.findPage(jqGrid, appVersion);
	}

	public AppVersion initEditOrViewPage(String minfoId, String moduleId) {
		// A blank id means a new record: the module's latest row serves as a template with a fresh
		// id and cleared version, number and package file; if there is none, an empty entity
		// carrying only a new id is returned.
		if (StringUtils.isBlank(minfoId)) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("moduleId", moduleId);
			paramMap.put("isLatestVersion", true);
			List<AppVersion> list = this.appVersionDao.find(paramMap);
			if ((list != null) && (list.size() > 0)) {
				AppVersion entity = list.get(0);
				entity.setMinfoId(UUIDHex.getUUIDHex());
				entity.setAppVersion("");
				entity.setAppVersionNum(0L);
				entity.setPackageFileId("");
				return entity;
			} else {
				AppVersion entity = new AppVersion();
				entity.setMinfoId(UUIDHex.getUUIDHex());
				return entity;
			}

		} else {
			return this.appVersionDao.get(minfoId);
		}

	}

	public AppVersion saveOrUpdate(UserProfile user, AppVersion appVersion) {
		// A record opened through initEditOrViewPage already has a generated id, so it reaches
		// update, which falls back to save when no row with that id exists yet.
		if (StringUtils.isBlank(appVersion.getMinfoId())) {
			return save(user, appVersion);
		} else {
			return update(user, appVersion);
		}
	}

	private AppVersion save(UserProfile user, AppVersion appVersion) {
		// The number is the version with dots removed, for example "1.2.10" becomes 1210; a
		// version containing other non-digit characters throws NumberFormatException, and a null
		// version throws NullPointerException.
		appVersion.setAppVersionNum(new Long(appVersion.getAppVersion().replaceAll("\\.", "")));
		String maxVersion = this.appVersionDao.getMaxVersionByModuleId(appVersion.getMinfoId(),
				appVersion.getModuleId());
		// Only a version strictly below the module's highest stays not-latest. An equal version
		// takes over the latest flag.
		if (!ModuleUtils.compareVersion(appVersion.getAppVersion(), maxVersion, AppVersionDao.VERSION_PARTS)) {
			appVersion.setLatestVersion(false);
		} else {
			// This runs before the save, so it cannot clear the flag that is set on the row being
			// inserted.
			this.appVersionDao.execUpdate("update AppVersion v set v.isLatestVersion = false where moduleId = ?",
					new Object[] { appVersion.getModuleId() });
			appVersion.setLatestVersion(true);
		}
		this.appVersionDao.save(appVersion);
		return appVersion;
	}

	private AppVersion update(UserProfile user, AppVersion appVersion) {
		AppVersion appVersionDb = this.appVersionDao.get(appVersion.getMinfoId());
		if (appVersionDb == null) {
			return save(user, appVersion);
		} else {
			appVersion.setAppVersionNum(new Long(appVersion.getAppVersion().replaceAll("\\.", "")));
			String maxVersion = this.appVersionDao.getMaxVersionByModuleId(appVersion.getMinfoId(),
					appVersion.getModuleId());
			// Same rule as in save: a version strictly below the module's maximum is stored as not
			// latest.
			if (!ModuleUtils.compareVersion(appVersion.getAppVersion(), maxVersion, AppVersionDao.VERSION_PARTS)) {
				appVersion.setLatestVersion(false);
			} else {
				// The bulk update clears the stored copy of this row as well; the update below
				// then writes it back with the flag set.
				this.appVersionDao.execUpdate(
						"update AppVersion v set v.isLatestVersion = ? where moduleId = ?",
						new Object[] { false, appVersion.getModuleId() });
				appVersion.setLatestVersion(true);
			}

			this.appVersionDao.update(appVersion);
			// Returns the entity loaded at the start, not the argument that was written.
			return appVersionDb;
		}
	}

	/**
	 * minfoIds is a comma-separated list, and the one moduleId is used for every id; after each
	 * delete the highest remaining version of that module is flagged as latest.
	 */
	public void delete(UserProfile user, String minfoIds, String moduleId) {
		if (StringUtils.isNotBlank(minfoIds)) {
			for (String minfoId : minfoIds.split(",")) {
				this.appVersionDao.delete(minfoId);

				AppVersion appVersion = this.appVersionDao
						.getMaxVersionByModuleId(moduleId);
				if (appVersion != null) {
					appVersion.setLatestVersion(true);
					this.appVersionDao.update(appVersion);
				}
			}
		}
	}

	public boolean versionIsValid(String minfoId, String appVersion,
			String moduleId) {
		return this.appVersionDao.versionIsValid(minfoId, moduleId, appVersion);
	}

	/**
	 * 只返回最新的版本
	 */
	public OperResult<JqGrid> getAllLatestAppInfo(UserProfile user,
			JqGrid jqGrid) {
		List<IAppVersion> result = new ArrayList<IAppVersion>();
		// An empty AppVersion is passed as the filter; rows are set on the grid only when the
		// query returns something, otherwise the grid is returned unchanged.
		List<AppVersion> list = this.appVersionDao.findPageByIsLastestVersion(
				jqGrid, new AppVersion());
		if ((list != null) && (list.size() > 0)) {
			for (AppVersion version : list) {
				result.add(version);
			}
			jqGrid.setRows(result);
		}
		return OperResult.succeed(jqGrid);
	}

	public OperResult<IAppVersion> getAppVersionByModuleId(String moduleId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("moduleId", moduleId);
		paramMap.put("isLatestVersion", true);
		List<AppVersion> list = this.appVersionDao.find(paramMap);
		if ((list != null) && (list.size() > 0)) {
			// Takes the first latest-flagged row; with none, the result still succeeds but carries
			// null.
			return OperResult.succeed((IAppVersion) list.get(0));
		}
		return OperResult.succeed(null);
	}
}
