/*
 * Reads, saves and deletes widget-to-desktop layout rows through the layout DAO. saveOrUpdate
 * chooses a path by whether the layout ID is blank, and both paths end in save when no stored row
 * exists. Save first queries by widget and desktop, so it skips a second placement of the same
 * pair.
 */
package com.caltetor.prj.meip.widget.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.dao.PortalLayoutDao;
import com.caltetor.prj.meip.widget.entity.PortalLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PortalLayoutService {

	@Autowired
	private PortalLayoutDao dao;
	
	/**
	 * 获取单条数据。
	 * @param layoutId
	 * @return
	 */
	public PortalLayout get(String layoutId){
		return dao.get(layoutId);
	}
	
	/**
	 * 更新操作
	 * @param user
	 * @param portalLayout
	 * @return
	 */
	public PortalLayout saveOrUpdate(UserProfile user,PortalLayout portalLayout){
		if(StringUtils.isBlank(portalLayout.getLayoutId())){
			return this.save(user, portalLayout);
		}
		return this.update(user, portalLayout);
	}
	
	private PortalLayout save(UserProfile user,PortalLayout portalLayout){
		List<PortalLayout> list = this.getValueByProp(portalLayout.getWidgetId(), portalLayout.getDesktopId());
		// When a row for the pair already exists, nothing is written and the caller gets back the
		// passed object with its layout ID still blank.
		if(list == null || list.size()==0){
			dao.save(portalLayout);
		}

		return portalLayout;
	}
	
	private PortalLayout update(UserProfile user,PortalLayout portalLayout){
		PortalLayout portalLayoutdb = dao.get(portalLayout.getLayoutId());
		// A non-blank ID with no stored row is inserted through save, which applies the same
		// duplicate check.
		if(portalLayoutdb == null){
			return this.save(user, portalLayout);
		}
		dao.update(portalLayout);
		return portalLayout;
	}
	
	public void delete(UserProfile user,String layoutIds){
		if(StringUtils.isNotBlank(layoutIds)){
			// IDs are comma-separated: "a,b" deletes a and then b. Blank input deletes nothing.
			for(String layoutId:layoutIds.split(",")){
				dao.delete(layoutId);
			}
		}
	}
	
	public void delete(UserProfile user,String widgetId,String desktopId){
		Map<String, Object> map = new HashMap<String, Object>();
		// Only non-empty arguments become filters, so the DAO receives just the criteria that were
		// given.
		if(StringUtils.isNotEmpty(widgetId)){
			map.put("widgetId", widgetId);
		}
		if(StringUtils.isNotEmpty(desktopId)){
			map.put("desktopId", desktopId);
		}
		dao.delete(map);
	}
	
	public List<PortalLayout> getValueByProp(String widgetId,String desktopId){
		Map<String, Object> map = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(widgetId)){
			map.put("widgetId", widgetId);
		}
		if(StringUtils.isNotEmpty(desktopId)){
			map.put("desktopId", desktopId);
		}
		return dao.find(map);
	}
}
