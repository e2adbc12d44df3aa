/*
 * Service for the modules linked to a workflow definition. It loads single rows, grid pages and
 * per-definition lists, and prepares entities for edit or view pages. It returns the definition
 * ids linked to a module, and publishDefProc copies a definition's modules onto a newly published
 * one in one batch save.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcModuleDao;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfDefProcModuleService{
	
	@Autowired
	private WfDefProcModuleDao wfDefProcModuleDao;
	
	public WfDefProcModuleService(){
		
	}
	
	/**
	 * 根据记录ID获取流程模块
	 * @param recordId
	 * @return
	 */
	public WfDefProcModule get(String recordId){
		return this.wfDefProcModuleDao.get(recordId);
	}
	
	/**
	 * The user argument is not used; the JqGrid is cast to ListPage for paging.
	 */
	public List<WfDefProcModule> getGrid(UserProfile user,JqGrid jqGrid){
		return this.wfDefProcModuleDao.retrievePage((ListPage) jqGrid);
	}
	
	public List<WfDefProcModule> getListByDefId(String procDefId){
		return this.wfDefProcModuleDao.getListByDefId(procDefId);
	}
	
	/**
	 * A blank id gives a new entity for a create page; otherwise the row is loaded by id.
	 */
	public WfDefProcModule initEditOrViewPage(String recordId){
		WfDefProcModule entity = null;
		if(StringUtils.isBlank(recordId)){
			entity = new WfDefProcModule();
		}else{
			entity = this.wfDefProcModuleDao.get(recordId);
		}
		return entity;
	}
	
	/**
	 * 获取与模块关联的自定义流程ID
	 * @param moduleId
	 * @return
	 */
	public String getProcDefIdsByModuleId(String moduleId){
		// The returned value is a single String from the DAO, not a list.
		return this.wfDefProcModuleDao.getProcDefIdsByModuleId(moduleId);
	}
	
	/**
	 * 发布建立新流程时，复制相关模块
	 * @param editableDefProcId
	 * @param newDefProcId
	 */
	public void publishDefProc(String editableDefProcId,String newDefProcId){
		// Nothing is saved when the source definition has no modules.
		List<WfDefProcModule> list = this.wfDefProcModuleDao.getListByDefId(editableDefProcId);
		if(list==null||list.size()==0){
			return;
		}
		List<WfDefProcModule> listSave = new ArrayList<WfDefProcModule>();
		for(int i=0;i<list.size();i++){
			WfDefProcModule obj = list.get(i);
			WfDefProcModule newObj = getCopy(obj,newDefProcId);
			listSave.add(newObj);
		}
		this.wfDefProcModuleDao.save(listSave);
	}
	
	/**
	 * Copies module id and name onto the new definition id without the record id, so each saved
	 * copy is a new row.
	 */
	private WfDefProcModule getCopy(BaseWfDefProcModule oldObj,String newDefProcId){
		WfDefProcModule newObj = new WfDefProcModule();
		newObj.setModuleId(oldObj.getModuleId());
		newObj.setModuleName(oldObj.getModuleName());
		newObj.setProcDefId(newDefProcId);
		return newObj;
	}

}
