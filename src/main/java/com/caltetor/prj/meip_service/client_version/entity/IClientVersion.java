/*
 * Read-only client release record: version string and number, a forced-update flag, per-platform
 * download locations and upgrade text.
 */
package com.caltetor.prj.meip_service.client_version.entity;

public interface IClientVersion {
	public String getVersionId();
	public String getVersionNo(); //版本号
	public boolean getForceUpdate(); //是否强制更新
	public String getAndroidUrl(); //安卓下载地址
	public String getIosUrl(); //ios下载地址
	public String getUpgradeInfo(); //升级信息
	public long getVersionNum(); //版次号
}
