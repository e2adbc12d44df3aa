/*
 * Runs HQL against AppSetting rows, using innerName as the key for lookups, existence checks,
 * renames and module id updates. findPage turns the optional module id list, the optional name
 * text and the user's authority filter into HQL fragments on the JqGrid. It then lets retrievePage
 * run the paged query. Keyword and module filters use LIKE with the value wrapped in "%".
 */
package com.caltetor.prj.eip.app_setting.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.app_setting.constants.AppSettingAuth;
import com.caltetor.prj.eip.app_setting.constants.AppSettingModule;
import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;


@Repository
public class AppSettingDao extends MainDaoSupport<AppSetting, String> {
	/**
	 * Returns true when the query finds no row with this name, so true means the name is free.
	 */
	public boolean nameIsValid(String innerName) {

		String hql = null;
		List retList = null;
		hql = "from " + AppSetting.class.getName() + " where  innerName = ?";
		retList = this.retrieve(hql, new Object[] { innerName });
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first matching row, or null when there is none.
	 */
	public AppSetting getAppSettingBySettingName(String settingName) {
		String hql = "from " + AppSetting.class.getName() + " where innerName = ?";
		List<AppSetting> appSettings = this.retrieve(hql, new Object[] { settingName });

		if (appSettings != null && appSettings.size() > 0) {
			return appSettings.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 without touching the database when either name is null, either name is blank after
	 * trimming, the names are equal after trimming, or no row exists for the trimmed old name. For
	 * example, " A " and "A" return 0. The update itself binds the untrimmed values.
	 */
	public int updateAppSettingKey(String oldInnerName, String newInnerName) {
		int row;

		row = 0;
		if (null == oldInnerName || null == newInnerName)
			return row;
		if (CommonUtil.trim(oldInnerName).length() == 0)
			return row;
		if (CommonUtil.trim(newInnerName).length() == 0)
			return row;

		if (CommonUtil.trim(oldInnerName).equals(CommonUtil.trim(newInnerName)))
			return row;

		AppSetting ls_AppSetting = this.get(CommonUtil.trim(oldInnerName));
		if (ls_AppSetting == null)
			return row;

		String ls_HQL = "update AppSetting appSetting set appSetting.innerName = ?  where appSetting.innerName = ?";
		row = execUpdate(ls_HQL, new Object[] { newInnerName, oldInnerName });

		return row;

	}

	public List<AppSetting> findByKeyword(String keyword) {
		String hql = "from " + AppSetting.class.getName() + " where innerName like ? or displayNameZh like ?";
		// For example, " abc " becomes "%abc%" and is matched against both columns.
		keyword = "%" + CommonUtil.trim(keyword) + "%";
		return this.find(hql, new Object[] { keyword, keyword });
	}

	public List<AppSetting> findPage(UserProfile user, JqGrid jqGrid, AppSetting appSetting) {
		String  hql  = "";
		String moduleIds = appSetting.getModuleIds();
		String innerName = appSetting.getInnerName();
		// For "M1,M2" this builds "moduleIds like ? or moduleIds like ? " with parameters "%M1%"
		// and "%M2%".
		if(CommonUtils.isNotEmpty(moduleIds)) {
			String[] moduleIdsArr = moduleIds.split(",");
			List<Object> moduleParams = new ArrayList<Object>();
			for(int i=0; i<moduleIdsArr.length; i++) {
				if(i == 0) {
					hql +=  "moduleIds like ?";
				}else {
					hql += " or moduleIds like ? ";
				}
				moduleParams.add("%" + moduleIdsArr[i] + "%");
			}
			jqGrid.addHqlFilter(hql, moduleParams.toArray());
		}
		if(CommonUtils.isNotEmpty(innerName)) {
			// The same trimmed pattern is bound once for each of the seven columns.
			innerName = StringUtils.trim(innerName);
			hql = "innerName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ? or settingVal like ? or initVal like ?";
			jqGrid.addHqlFilter(hql, "%" + innerName + "%", "%" + innerName + "%", "%" + innerName + "%",
					"%" + innerName + "%", "%" + innerName + "%", "%" + innerName+ "%", "%" + innerName + "%");
		}
		// The authority filter is added on every call, with or without other filters.
		String hqlFilter = EIPService.getAuthorityService().getHqlFilter(user, AppSettingModule.MODULE_ID,
				AppSettingAuth.AUTH_OPER_NAME_EDIT);
		jqGrid.addHqlFilter(hqlFilter);
		return retrievePage(jqGrid);
	}

	/**
	 * Returns the number of rows updated, which is 0 when no row has this name.
	 */
	public int updateAppSettingModuleIds(String innerName, String moduleIds) {
		String hql = "update AppSetting set moduleIds = ? where innerName = ?";
		return this.execUpdate(hql, new Object[] {moduleIds, innerName });
	}

}
