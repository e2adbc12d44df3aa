package com.caltetor.prj.eip_service.dept.entity;

/**
 * 公司接口
 */
public interface ICompany {
	
	/** 方法: 获取公司编号 */
	abstract String getCompanyNo();

	/** 方法: 获取公司名称 */
	abstract String getCompanyName();

	/** 方法: 获取展示公司名称 */
	abstract String getDisplayName();

	/** 方法: 获取中文展示公司名称 */
	abstract String getDisplayNameZh();

	/** 方法: 获取英文展示公司名称 */
	abstract String getDisplayNameEn();

	/** 方法: 获取第三种展示公司名称 */
	abstract String getDisplayName3();

	/** 方法: 获取第四种展示公司名称 */
	abstract String getDisplayName4();
}
