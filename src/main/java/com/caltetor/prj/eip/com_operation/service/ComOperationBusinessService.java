/*
 * Copies and deletes a desktop's common operations through the DAO. Copying loads the source
 * desktop's records, saves each as a new record on the target desktop, and after each save
 * rewrites, in the same list, the parentId of the records still to be saved from the old id to the
 * new one, so copied children point at copied parents. Deleting removes every record of a desktop
 * in one DAO call, writes a single log entry and drops that desktop's cache.
 */
package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.eip.com_operation.dao.IComOperationDao;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.util.ComOperationUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 常用操作业务接口：
 */
@Service
@Transactional("transactionManager_app")
public class ComOperationBusinessService implements
		com.caltetor.prj.eip_service.com_operation.service.IComOperationService {
	
	@Autowired
	private IComOperationDao dao;

	@Override
	public void copyDesktopComOperations(UserProfile user,
			String fromDesktopId, String toDesktopId) {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", fromDesktopId);
		Map<String,Boolean> order = new HashMap<String, Boolean>();
		order.put("comOperationLevel",true);
		// Sorting by comOperationLevel matters because updateParentId only changes records that
		// are still waiting in the list, so a parent must be saved before its children for them to
		// receive its new id.
		List<ComOperation> listComOperation = dao.queryByParam(params, order);
		//清空数据层缓存
		dao.clearData();
		String oldId;
		for(ComOperation comOperation : listComOperation){
			oldId = comOperation.getComOperationId();
			// Clearing the id before save makes the record save under a fresh id, which is read
			// back right after the save and passed to updateParentId as the new parent id.
			comOperation.setComOperationId(null);
			comOperation.setDesktopId(toDesktopId);
			dao.save(comOperation);
			//更新父Id
			updateParentId(comOperation.getComOperationId(), oldId, listComOperation);
		}
		
	}
	
	@Override
	public void deleteComOperationsByDesktop(UserProfile user, String desktopId){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		//删除该工作平台下的所有常用操作
		dao.delete(params);
		
		//记录日志(统一记录一条工作平台常用操作日志)
		EIPService
		.getLogService("EIP_COMMOPER").info(user, "删除", "删除工作平台ID为"
				+ desktopId + "下的所有常用操作", null, null);
		
		//移除缓存
		ComOperationUtil.removeCache(desktopId);
	}
	
	
	/**
	 * 更新父Id
	 * @param newId 新的常用操作Id
	 * @param oldId 旧的常用操作Id
	 * @param listMenu 常用操作列表
	 */
	private void updateParentId(String newId,String oldId, List<ComOperation> listMenu){
		int size = listMenu.size();
		for(int i=0;i<size;i++){
			//遍历找出与旧的父亲Id相同的操作，并更新该操作的父Id
			if(oldId.equals(listMenu.get(i).getParentId())){
				// Every record whose parentId equals oldId is changed, so each sibling under one
				// parent is relinked by a single call.
				listMenu.get(i).setParentId(newId);
			}
		}
		
	}

}
