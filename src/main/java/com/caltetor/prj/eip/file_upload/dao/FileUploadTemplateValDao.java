/*
 * Loads the per-company value rows for one template through the inherited retrieve, with named HQL
 * parameters so that the optional company condition and its bound value are added together.
 */
package com.caltetor.prj.eip.file_upload.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplateVal;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * <b>function:</b>应用模板个性化Dao
 */
@Repository
public class FileUploadTemplateValDao extends MainDaoSupport<FileUploadTemplateVal, String>{

	public List<FileUploadTemplateVal> getListByTemplate(String templateId,String companyId) {
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("templateId", templateId);

		String hql="from FileUploadTemplateVal where templateId = :templateId";
		// When companyId trims to empty, rows for every company under the template are returned.
		if(CommonUtil.trim(companyId).length() > 0){
			// The untrimmed companyId is bound, so any surrounding spaces take part in the match
			// even though the check above trims them.
			params.put("companyId", companyId);
			hql += " and companyId = :companyId";
		}
		return retrieve(hql.toString(),params);
	}

}
