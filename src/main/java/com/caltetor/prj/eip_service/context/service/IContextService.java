package com.caltetor.prj.eip_service.context.service;

import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.Locale;

/**
 * 上下文服务接口
 */
public interface IContextService {

	/**
	 * 方法: 获取语言偏好
	 */
	Locale getLocale();

	/**
	 * 方法: 设置语言偏好
	 * 
	 * @param locale
	 */
	void setLocale(Locale locale);
	
	/** 方法: 获取租户 */
	ITenant getTenant();
	
	/** 方法: 设置租户编号 */
	void setTenantNo(String tenantNo);
	
	/** 方法: 获取租户编号 */
	String getTenantNo();
	
	/** 方法: 获取Schema前缀 */
	String getSchemaPrefix();
	
	/** 方法: 获取根目录路径 */
	String getRootDirPath();
	
	/**
	 * 方法: 设置根目录路径
	 * 
	 * @param rootDirPath 根目录路径
	 */
	void setRootDirPath(String rootDirPath);
}
