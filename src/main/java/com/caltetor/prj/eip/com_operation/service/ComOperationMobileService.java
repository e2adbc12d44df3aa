/*
 * Maintains common-operation records through ComOperationMobileDao. It checks whether a name is
 * free, sends a record to save or update based on whether its id is blank, and loads a record with
 * its navigation page's display name. It can also delete a record on its own or together with its
 * whole subtree.
 */
package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.eip.com_operation.dao.ComOperationMobileDao;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "transactionManager_app")
public class ComOperationMobileService {
	
	@Autowired
	private ComOperationMobileDao	dao;
	
	/**
	 * Returns true when no other record shares the same Chinese name, desktop and operation type,
	 * so true means the name is available.
	 */
	public boolean existsComOperation(ComOperation comOperation){
		String hql = null;
		List<?> retList = null;
		if (StringUtils.isBlank(comOperation.getComOperationId())){
			hql = new StringBuilder("from ").append(ComOperation.class.getName()).append(" where  nameZh = ? and desktopId = ? and operationType = ?").toString();
			retList = dao.retrieve(hql, new Object[]{comOperation.getNameZh(), comOperation.getDesktopId(), comOperation.getOperationType()});
		} else {
			// For an existing record, its own id is excluded so it does not conflict with itself.
			hql = new StringBuilder("from ").append(ComOperation.class.getName()).append(" where comOperationId != ? and nameZh = ? and desktopId = ? and operationType = ?").toString();
			retList = dao.retrieve(hql, new Object[]{comOperation.getComOperationId(), comOperation.getNameZh(), comOperation.getDesktopId(), comOperation.getOperationType()});
		}
		if (CollectionUtils.isEmpty(retList)){
			return true;
		}
		return false;
	}
	
	/**
	 * A blank id means a new record; any other id is treated as an existing record to update.
	 */
	public ComOperation saveOrUpdate(UserProfile user, ComOperation comOperation){
		if (StringUtils.isBlank(comOperation.getComOperationId())) {
			return save(user, comOperation);
		} else {
			return update(user, comOperation);
		}
	}
	
	private ComOperation save(UserProfile user, ComOperation comOperation){
		if(StringUtils.isEmpty(comOperation.getIconPath())){
			comOperation.setIconPath("/eip/com_operation/img/menu_icon.png");
		}
		// New records are marked system records only in the development environment.
		if(EIPService.getSysRegistryService().isDevelopmentEnv()){
			comOperation.setIsSystem(true);
		}else {
			comOperation.setIsSystem(false);
		}
		
		dao.save(comOperation);
		return comOperation;
	}
	
	private ComOperation update(UserProfile user, ComOperation comOperation){
		//如果图标为空则赋默认值
		if(StringUtils.isEmpty(comOperation.getIconPath())){
			comOperation.setIconPath("/eip/com_operation/img/menu_icon.png");
		}
		dao.update(comOperation);
		return comOperation;
	}
	
	public ComOperation getComOperation(String comOperationId) {
		ComOperation comOperation = dao.get(comOperationId);
		// The navigation display name is set only when the record exists and its navigation id
		// resolves to a page.
		if (comOperation != null) {
			// 补充页面名称
			IPage page = EIPService.getModuleService().getPage(comOperation.getNavigationId());
			if (page != null) {
				comOperation.setNavigationDisplayName(page.getDisplayName());
			}
		}
		return comOperation;
	}

	
	/**
	 * 删除常用项目及子常用操作.
	 * 
	 * @param comOperationId
	 * @param desktopId 桌面ID
	 * @param user
	 */
	public void deleteComOperationType(String comOperationId, String desktopId, UserProfile user) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", comOperationId);
		// The subtree is built only when direct children exist, which avoids loading the whole
		// desktop for a leaf.
		List<ComOperation> childrenList = dao.find(params);
		if (childrenList != null && childrenList.size() > 0) {
			// 有子项目,依次删除
			params.remove("parentId");
			params.put("desktopId", desktopId);
			
			List<ComOperation> allComOperationList = dao.find(params);
			
			//递归获取需要删除的常用操作，不包括自己
			List<ComOperation> allChildrenList = new ArrayList<ComOperation>();
			// For example, if A is parent of B and B is parent of C, deleting A collects [B, C]
			// and deletes them before A.
			subComOperation(allComOperationList, allChildrenList, comOperationId);
			
			int size = allChildrenList.size();
			for (int i = 0; i < size; i++) {
				dao.delete(allChildrenList.get(i));
			}
		}
		
		// The record is reloaded after its children are deleted; if it is already gone, a warning
		// is logged and nothing more happens.
		ComOperation comOperation = dao.get(comOperationId);
		if(comOperation == null){
			EIPService.getLogService("EIP_COMMOPER_DEBUG").warn("常用操作ID为" + comOperationId + "已被删除, 无法再次删除");
			return ;
		}
		dao.delete(comOperation);
	}
	
	/** 
	 * 根据ID删除常用操作并记录日志.
	 * 
	 * @param comOperationId
	 * @param user
	 */
	public void deleteComOperation(String comOperationId, UserProfile user) {
		// Deletes only this id; children are left in place.
		this.dao.delete(comOperationId);
		EIPService.getLogService("EIP_COMMOPER_DEBUG").info(user, comOperationId, null, 
				comOperationId,null);
	}
	
	/**
	 * 递归获取/查找 指定常用操作的所有子常用操作.
	 * 
	 * @param comOperationList
	 * @param childrenList
	 * @param parentId
	 */
	private static void subComOperation(List<ComOperation> comOperationList, List<ComOperation> childrenList, String parentId) {
		for (ComOperation comOperation : comOperationList) {
			// Walks depth first through the flat list, adding each child and then that child's
			// descendants.
			if (StringUtils.isNotEmpty(comOperation.getParentId()) && parentId.equals(comOperation.getParentId())) {
				childrenList.add(comOperation);
				// 递归
				subComOperation(comOperationList, childrenList, comOperation.getComOperationId());
			}
		}
	}
}
