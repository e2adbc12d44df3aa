/*
 * Persisted logon record for table SPSYS_ACCOUNT_LOGON, taking its columns and identity from
 * BaseAccountLogon and adding a device type label that is not mapped.
 */
package com.caltetor.prj.eip.logon.entity;

import com.caltetor.prj.eip_service.security.entity.ILogon;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户登录 - 持久化用户登录信息
 */
@Entity
@Table(name = "SPSYS_ACCOUNT_LOGON")
public class AccountLogon extends BaseAccountLogon implements ILogon {

	private static final long serialVersionUID = 1L;

	/**
	 * 设备类型描述
	 * 
	 * @return 描述
	 */
	@Transient
	public String getDeviceTypeDesc() {
		// Codes 0, 1 and 2 have fixed labels; any other code, such as 3 or -1, gets the
		// unsupported label.
		if (this.getDeviceType() == 0) {
			return "PC端";
		} else if (1 == this.getDeviceType()) {
			return "移动端";
		} else if (2 == this.getDeviceType()) {
			return "其他";
		} else {
			return "尚未支持的设备类型";
		}
	}

}
