/*
 * Builds HQL queries over FileUploadSetting records: a paged grid, a list for one module, and a
 * single-setting lookup by module and business type. getGrid only adds filters to the caller's
 * JqGrid and then hands it to retrievePage. The other two methods build HQL text with named
 * parameters and pass it to retrieve from MainDaoSupport.
 */
package com.caltetor.prj.eip.file_upload.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class FileUploadSettingDao extends MainDaoSupport<FileUploadSetting, String>{

	/**
	 * 分页查询
	 * @param searchContent
	 * @param isEncrypt
	 * @param moduleName
	 * @param moduleIds
	 * @param jqGrid
	 * @return
	 */
	public List<FileUploadSetting> getGrid(String searchContent,
			String isEncrypt, String moduleName, String moduleIds,JqGrid jqGrid) {
		// The text is wrapped in % on both sides and bound to all five placeholders, so a row
		// matches when any of the five name columns contains it.
		if (StringUtils.isNotBlank(searchContent)){
			searchContent = new StringBuilder("%").append(searchContent).append("%").toString();
			jqGrid.addHqlFilter("moduleDisplayName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?", 
					new Object[] {searchContent, searchContent, searchContent, searchContent, searchContent});			
		}
		// Only the exact value "T" filters on true; any other non-blank value, such as "F" or "t",
		// filters on false.
		if (StringUtils.isNotBlank(isEncrypt)){
			boolean encrypt = false;
			if(isEncrypt.equals("T")){
				encrypt = true;
			}
			jqGrid.addHqlFilter("isEncrypt = ?", new Object[]{encrypt});
		}
		if (StringUtils.isNotBlank(moduleName)){
			jqGrid.addHqlFilter("moduleName = ?", new Object[]{moduleName});
		}
		// Each comma-separated piece gets its own placeholder. For example, "a,b" gives
		// "moduleName = ? or moduleName = ?" with the arguments a and b.
		if (StringUtils.isNotBlank(moduleIds)){
			String[] moduleIdsArr = moduleIds.split(",");
			String hql = "";
			for(int i = 0; i < moduleIdsArr.length; i++){
				if(i == 0){
					hql += "moduleName = ?";
				}else{
					hql += " or moduleName = ?";
				}
			}
			jqGrid.addHqlFilter(hql, moduleIdsArr);
		}
		return retrievePage(jqGrid);
	}
	
	/**
	 * 查询列表
	 * @param moduleName：模块
	 * @return
	 */
	public List<FileUploadSetting> getList(String moduleName){
		StringBuffer hql=new StringBuffer();
		Map<String,Object> params=new HashMap<String,Object>();
		hql.append(" from FileUploadSetting ");
		// moduleName must not be null. An empty string adds no where clause, so every setting is
		// returned, newest recordId first.
		if(moduleName.length()>0){
			params.put("moduleName", moduleName);
			hql.append(" where moduleName = :moduleName");
		}
		hql.append(" order by recordId desc");
		return retrieve(hql.toString(),params);
	}
	
	
	public FileUploadSetting getSettingByBusiType(String moduleName,String busiType){
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("moduleName", moduleName);
		StringBuffer hql=new StringBuffer();
		hql.append(" from FileUploadSetting f where f.moduleName = :moduleName");	
		// busiType must not be null. An empty value matches settings whose busiType is null or an
		// empty string.
		if(busiType.length()>0){
			params.put("busiType", busiType);
			hql.append(" and f.busiType = :busiType");
		}else{		
			hql.append(" and (f.busiType is null or f.busiType='')");
		}
		List<FileUploadSetting> list = retrieve(hql.toString(),params);
		// Returns null when nothing matches. When several rows match, the query has no order by,
		// so which one comes first is left to the database.
		if(list==null || list.size()==0) return null;
		else return list.get(0);
	}
}
