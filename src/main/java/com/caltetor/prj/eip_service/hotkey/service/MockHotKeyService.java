/*
 * No-op IHotKeyService: copying or deleting desktop hot keys accepts any arguments and changes
 * nothing.
 */
package com.caltetor.prj.eip_service.hotkey.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

public class MockHotKeyService implements IHotKeyService {
	@Override
	public void copyDesktopHotKeys(UserProfile user ,String fromDesktodId ,String toDesktopId) {
	}
	@Override
	public void deleteHotKeysByDesktop(UserProfile user ,String desktopId) {
	}
}
