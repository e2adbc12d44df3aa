package com.caltetor.prj.meip.app.version.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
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
	        jqGrid.addHqlFilter(" ( appVersion like ? or developer like ?)",
	                "%" + appVersion.getAppVersion() + "%",
	                "%" + appVersion.getAppVersion() + "%"
	        );
	    }
	    if(CommonUtils.isNotEmpty(appVersion.getModuleId())){
	    	jqGrid.addHqlFilter(" moduleId = ?", appVersion.getModuleId());
	    }

	    return retrievePage(jqGrid);
	}
	
	public List<AppVersion> findPageByIsLastestVersion(JqGrid jqGrid, AppVersion appVersion){
		jqGrid.addHqlFilter(" isLatestVersion = ?", true);
		return retrievePage(jqGrid);
	}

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

	public long getMaxVersionByModuleId(String minfoId, String moduleId) {
		String hql = null;
		if(StringUtils.isBlank(minfoId)){
			hql = new StringBuilder(" select max(appVersionNum) from ")
			.append(AppVersion.class.getName())
			.append(" where  moduleId = ? ")
			.toString();
			List<Long> list = this.find(hql, moduleId);
			if(list != null && list.size() > 0){
				if(list.get(0) != null){
					return list.get(0);
				}
				return 0;
			}
		}else{
			hql = new StringBuilder(" select max(appVersionNum) from ")
			.append(AppVersion.class.getName())
			.append(" where minfoId != ? and moduleId = ?")
			.toString();
			List<Long> list = this.find(hql, minfoId, moduleId);
			if(list != null && list.size() > 0){
				if(list.get(0) != null){
					return list.get(0);
				}else{
					return 0;
				}
				
			}
		}
		return 0;
		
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
		.append(" where  moduleId = ? order by appVersionNum desc")
		.toString();
		List<AppVersion> list = this.find(hql, moduleId);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}

}
