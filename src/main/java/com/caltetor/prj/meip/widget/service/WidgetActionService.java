/*
 * Serves the widget action screens by passing each call to the action DAO. It loads one action or
 * all actions of a widget, pages grid data, prepares an entity for the edit form, saves or
 * updates, deletes, and checks name clashes. saveOrUpdate picks save for a blank action ID and
 * update otherwise, and update falls back to save when no stored row has that ID.
 */
package com.caltetor.prj.meip.widget.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.dao.WidgetActionDao;
import com.caltetor.prj.meip.widget.entity.WidgetAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WidgetActionService {
	@Autowired
	private WidgetActionDao widgetActionDao;
	
	public WidgetAction get(String widgetActionId){
		return widgetActionDao.get(widgetActionId);
	}
	
	public List<WidgetAction> getWidgetActionByWidgetId(String widgetId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("widgetId", widgetId);
		return widgetActionDao.find(params);
	}
	
	/**
	 * 重载获取表格数据的方法
	 * @param user
	 * @param jqGrid
	 * @return
	 */
	public List<WidgetAction> getGrid(UserProfile user, JqGrid jqGrid, WidgetAction widgetAction) {
		return widgetActionDao.findPage(jqGrid, widgetAction);
	}
	
	/**
	 * 初始化编辑/查看画面
	 * @param actionId
	 * @return
	 */
	public WidgetAction initEditOrViewPage(String actionId, String widgetId){
		WidgetAction entity = null;
		// A blank ID means a new action. It gets the widget ID up front, so the form saves it
		// under that widget.
		if(StringUtils.isBlank(actionId)){
			entity = new WidgetAction();
			entity.setWidgetId(widgetId);
		}else{
			entity = widgetActionDao.get(actionId);
		}		
		
		return entity;
	}
	
	/**
	 * 更新操作
	 * @param user
	 * @param widgetAction
	 * @return
	 */
	public WidgetAction saveOrUpdate(UserProfile user,WidgetAction widgetAction){
		if(StringUtils.isBlank(widgetAction.getActionId())){
			return this.save(user, widgetAction);
		}
		return this.update(user, widgetAction);
	}
	
	/**
	 * No duplicate check runs before the DAO save, unlike the layout service's save.
	 */
	private WidgetAction save(UserProfile user,WidgetAction widgetAction){
		widgetActionDao.save(widgetAction);	
		return widgetAction;
	}
	
	private WidgetAction update(UserProfile user,WidgetAction widgetAction){
		WidgetAction widgetActionDb = widgetActionDao.get(widgetAction.getActionId());
		if(widgetActionDb == null){
			return this.save(user, widgetAction);
		}
		widgetActionDao.update(widgetAction);
		return widgetAction;
	}
	
	public void delete(UserProfile user,String actionIds){
		if(StringUtils.isNotBlank(actionIds)){
			// IDs are comma-separated: "x,y" deletes x and then y. Blank input deletes nothing.
			for(String actionId:actionIds.split(",")){
				widgetActionDao.delete(actionId);
			}
		}
	}
	
	public void delete(UserProfile user,String widgetId,String actionId){
		Map<String, Object> map = new HashMap<String, Object>();
		// Only non-empty arguments go into the filter map passed to the DAO delete.
		if(StringUtils.isNotEmpty(widgetId)){
			map.put("widgetId", widgetId);
		}
		if(StringUtils.isNotEmpty(actionId)){
			map.put("actionId", actionId);
		}
		widgetActionDao.delete(map);
	}
	
	/**
	 * 判断操作点Name是否重复
	 * @param actionId
	 * @param widgetId
	 * @param widgetName
	 * @return
	 */
	public boolean nameIsValid(String actionId, String widgetId, String widgetName){
		// The DAO does the whole comparison; this method passes on the action ID together with the
		// widget ID and name.
		return widgetActionDao.nameIsValid(actionId, widgetId, widgetName);
	}
}
