/*
 * Returns null for every profile, so callers get no QR code URL and must handle null.
 */
package com.caltetor.prj.eip_service.wechat.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

public class MockWechatService implements IWechatService {

	@Override
	public String getBindingQrCodeUrl(UserProfile userProfile) {
		return null;
	}

}
