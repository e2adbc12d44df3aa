/*
 * Queries FileUploadTemplate rows in three ways: a paged grid filtered by module, business type
 * and status; every template of one module; and the total stored file size of a tenant. Filters
 * are added to the caller's JqGrid before retrievePage, and plain HQL is passed to retrieve or
 * find.
 */
package com.caltetor.prj.eip.file_upload.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplate;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class FileUploadTemplateDao extends MainDaoSupport<FileUploadTemplate, String>{

	/**
	 * 查询列表
	 * @param jqGrid
	 * @param moduleName：模块
	 * @return
	 */
	public List<FileUploadTemplate> getGrid(JqGrid jqGrid,String moduleName,String busiType,String status) {
		if (StringUtils.isNotBlank(moduleName)){
			jqGrid.addHqlFilter("moduleName = ?", new Object[]{moduleName});
		}
		
		// Unlike moduleName, busiType must not be null and is always filtered. An empty value
		// limits the page to templates with a null or empty busiType.
		if (busiType.length()>0){
			jqGrid.addHqlFilter("busiType = ?", new Object[]{busiType});
		}else{
			jqGrid.addHqlFilter(" (busiType is null or busiType='')", new Object[0]);
		}

		// Only "T" adds the status filter. Any other value leaves all statuses in the page.
		if (status.length() > 0 && status.equals("T")) {
			jqGrid.addHqlFilter("status = 'T'", new Object[0]);
		}
		return retrievePage(jqGrid);
	}


	/**
	 * 根据模块获取业务类型
	 * @param moduleName
	 */
	public List<FileUploadTemplate> getListBusiType(String moduleName) {
		String hql    = " from  FileUploadTemplate f where f.moduleName = ?";
		return retrieve(hql, new Object[]{moduleName});
	}
	
	/**
	 * 统计租户已上传文件大小
	 * @return 文件大小
	 */
	public long getSumFileSize(String tenantNo){
		String hql="select sum(fileSize) from FileUploadTemplate where tenantNo = ?";
		// sum returns one row, and its value is null when the tenant has no rows. Both that case
		// and any unexpected row count give 0.
		List<Long> list=find(hql, new Object[]{tenantNo});
		if(list==null || list.size()!=1)
			return 0;
		Long sumFileSize = list.get(0);
		if(sumFileSize != null){
			return sumFileSize;
		}
		return 0;
	}
}
