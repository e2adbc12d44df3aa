/*
 * Do-nothing implementation: copying and deleting a desktop's component operations both return at
 * once, without using the user profile or desktop IDs.
 */
package com.caltetor.prj.eip_service.com_operation.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * 组件操作接口的默认实现类
 */
public class MockComOperationService implements IComOperationService {

	@Override
	public void copyDesktopComOperations(UserProfile userProfile, String fromDesktopId, String toDesktopId) {
	}

	@Override
	public void deleteComOperationsByDesktop(UserProfile userProfile, String desktopId) {
	}
}
