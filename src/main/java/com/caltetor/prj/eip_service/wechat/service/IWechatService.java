/*
 * Produces the URL of a QR code for binding the given user profile.
 */
package com.caltetor.prj.eip_service.wechat.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

public interface IWechatService {

	public String getBindingQrCodeUrl(UserProfile userProfile);

}
