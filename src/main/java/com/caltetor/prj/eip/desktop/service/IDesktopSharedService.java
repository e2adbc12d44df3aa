/*
 * Contract for saving, paging, listing and deleting desktop share records, implemented by
 * DesktopSharedService.
 */
package com.caltetor.prj.eip.desktop.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

public interface IDesktopSharedService {
	/**
	 * In DesktopSharedService, a null share, null user or unknown desktop yields msgCode "500".
	 */
	public OperResult<String> save(DesktopShared desktopShared, UserProfile user);
	
	public ListPage<DesktopShared> getPersonalSharedListByPage(String desktopId, ListPage listPage,String searchOwnerName);
	
	public ListPage<DesktopShared> getRoleSharedListByPage(String desktopId, ListPage listPage,String searchOwnerName);
	
	/**
	 * Removes the one share identified by desktop, share type and owner id together.
	 */
	public OperResult<String> delete(String desktopId,int shareType,String ownerId);
	
	public List<DesktopShared> getListByDesktopId(String desktopId);

	public List<String> getOwnerIdByDesktopId(String desktopId,int type);
}
