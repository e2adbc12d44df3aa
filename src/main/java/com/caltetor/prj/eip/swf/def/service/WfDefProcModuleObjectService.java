/*
 * Reads a workflow definition's module objects and copies them onto a newly published definition.
 * Copies go through getCopy and are saved in one batch. getVars filters one definition's objects
 * by object type.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.eip.swf.def.dao.WfDefProcModuleObjectDao;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModuleObject;
import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcModuleObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfDefProcModuleObjectService{
	
	@Autowired
	private WfDefProcModuleObjectDao defProcModuleObjectDao;
	
	public WfDefProcModuleObjectService(){
		
	}
	
	/**
	 * 根据记录ID获取流程模块对象
	 * @param recordId
	 * @return
	 */
	public WfDefProcModuleObject get(String recordId){
		return this.defProcModuleObjectDao.get(recordId);
	}
	
	/**
	 * 发布建立新流程时，复制相关变量与流程对象
	 * @param editableDefProcId
	 * @param newDefProcId
	 */
	public void publishDefProc(String editableDefProcId,String newDefProcId){
		// An empty or missing list returns early, so no batch save is made.
		List<WfDefProcModuleObject> list = this.defProcModuleObjectDao.getListByDefId(editableDefProcId);
		if(list==null||list.size()==0){
			return;
		}
		List<WfDefProcModuleObject> listSave = new ArrayList<WfDefProcModuleObject>();
		for(int i=0;i<list.size();i++){
			WfDefProcModuleObject obj = list.get(i);
			WfDefProcModuleObject newObj = getCopy(obj,newDefProcId);
			listSave.add(newObj);
		}
		this.defProcModuleObjectDao.save(listSave);
	}
	
	/**
	 * Copies type, value and inner name and sets the new definition id. The record id is not
	 * copied, so the batch save adds new rows.
	 */
	private WfDefProcModuleObject getCopy(BaseWfDefProcModuleObject oldObj,String newDefProcId){
		WfDefProcModuleObject newObj = new WfDefProcModuleObject();
		newObj.setObjectType(oldObj.getObjectType());
		newObj.setObjectValue(oldObj.getObjectValue());
		newObj.setProcInnerName(oldObj.getProcInnerName());
		newObj.setProcDefId(newDefProcId);
		return newObj;
	}
	
	/**
	 * 获取流程中的变量
	 * @param procDefId
	 * @return
	 */
	public List<WfDefProcModuleObject> getVars(String procDefId){
		// Returns only rows with object type 0 for the given definition.
		return this.defProcModuleObjectDao.getByObjectType(procDefId, 0);
	}

}
