package com.caltetor.prj.eip_service.component.entity;

import com.caltetor.prj.eip_service.webapp.entity.IWebapp;

/**
 * 子系统接口
 */
public interface ISubsys {
	
	/** 属性：内部名称 */
	String getInnerName();

	/** 属性：名称 */
	String getName();

	/** 属性：所属Web应用 */
	IWebapp getWebapp();
}
