/*
 * Contract for copying one desktop's component operations to another and for deleting a desktop's
 * operations, both on a user's behalf.
 */
package com.caltetor.prj.eip_service.com_operation.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

public interface IComOperationService {

	//复制特定群组桌面的操作
	public void copyDesktopComOperations(UserProfile userProfile, String fromDesktopId, String toDesktopId);
	
	//删除特定群组桌面的操作
	public void deleteComOperationsByDesktop(UserProfile userProfile, String desktopId);
}
