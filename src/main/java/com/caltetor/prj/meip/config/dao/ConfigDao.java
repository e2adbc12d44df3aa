/*
 * Queries MEIP_CONFIG rows through the Hibernate base DAO. It offers a paged grid query, narrowed
 * by module and a free-text name search, and a name-uniqueness check. Both match names across all
 * four columns: displayNameZh, displayNameEn, displayName3 and displayName4.
 */
package com.caltetor.prj.meip.config.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip.config.entity.Config;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ConfigDao extends MainDaoSupport<Config, String>{

	public List<Config> findPage(JqGrid jqGrid, Config config){
		// Filters are added only for non-empty criteria, so an empty Config pages through every
		// row.
		if(StringUtils.isNotEmpty(config.getModuleId()))
    		jqGrid.addHqlFilter("moduleId = ?",config.getModuleId());
    	if(StringUtils.isNotEmpty(config.getSearchName())) {
    		// Wrapped in % for a substring match, so "mail" becomes "%mail%" and is bound once for
    		// each of the four columns. Any % or _ typed by the user keeps its LIKE meaning.
    		String searchName = "%" + config.getSearchName() + "%";
    		jqGrid.addHqlFilter("(displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?)",
    				searchName, searchName, searchName, searchName);
    	}
		return retrievePage(jqGrid);
	}
	
	/**
	 * 检查名称是否有效。<br>
	 * 如果名称没有被使用，名称有效，返回 true 否则返回false。
	 * @param settingId 当前设置项ID，新建时为空
	 * @param settingName 待检查的名称
	 * @return 名称是否有效
	 */
	public boolean nameIsValid(String settingId,String settingName){
		String hql = null;
		List retList = null;
		// Blank covers null, empty and whitespace-only ids, which all take the new-record branch.
		if(StringUtils.isBlank(settingId)){//新建时判断
			hql = new StringBuilder("from ").append(Config.class.getName()).append(" where  displayNameZh = ? or displayNameEn = ? or displayName3= ? or displayName4=?").toString();
			retList = retrieve(hql, settingName, settingName,settingName,settingName);
		}else{// 修改时判断
			hql = new StringBuilder("from ").append(Config.class.getName())
					.append(" where settingId != ? and (displayNameZh = ? or displayNameEn = ? or displayName3= ? or displayName4=?)").toString();
			// Parameters follow the placeholders: settingId first, then the name four times.
			retList = retrieve(hql, settingId, settingName,settingName,settingName,settingName);
		}
		
		// A match in any language column of any row makes the name invalid.
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}
}
