/*
 * Thin service over the specified-company child table: it loads one row by id, returns a grid
 * page, or prepares the entity for an edit or view page.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcCompanySpecifiedDao;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompanySpecified;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfDefProcCompanySpecifiedService{
	
	@Autowired
	private WfDefProcCompanySpecifiedDao wfDefProcCompanySpecifiedDao;
	
	public WfDefProcCompanySpecifiedService(){
	}
	
	public WfDefProcCompanySpecified get(String recordId){
		return wfDefProcCompanySpecifiedDao.get(recordId);
	}
	
	/**
	 * The user argument is not used; the JqGrid is cast to ListPage and paged by the DAO.
	 */
	public List<WfDefProcCompanySpecified> getGrid(UserProfile user,JqGrid jqGrid){
		return this.wfDefProcCompanySpecifiedDao.retrievePage((ListPage) jqGrid);
	}
	
	/**
	 * A blank or null id gives a new empty entity for a create page; otherwise the row is loaded,
	 * which may be null if the id is unknown.
	 */
	public WfDefProcCompanySpecified initEditOrViewPage(String recordId){
		WfDefProcCompanySpecified entity = null;
		if(StringUtils.isBlank(recordId)){
			entity = new WfDefProcCompanySpecified();
		}else{
			entity = this.wfDefProcCompanySpecifiedDao.get(recordId);
		}
		return entity;
	}

}
