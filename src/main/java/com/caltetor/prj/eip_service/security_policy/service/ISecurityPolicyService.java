package com.caltetor.prj.eip_service.security_policy.service;

/**
 * 安全策略服务
 *
 */
public interface ISecurityPolicyService {
	
	/** 安全策略 - 密码策略 */
	boolean isPwdPolicyEnabled();
	
	/** 安全策略 - 是否启用人员级别策略 */
	boolean isHierarchyEnabled();
	/** 安全策略 - 是否启用三员管理 */
	boolean isThreeMembersEnabled();
	/** 是否是ADMIN */
	boolean isADMIN(String accountName);
	/** 获取ADMIN的账号 */
	String getADMINAccountName();
	/** ADMIN是否有效 */
	boolean isADMINActive();
	/** ADMIN拥有全部业务系统的数据授权权限 */
	boolean isADMINHavingAllBusiDataAuth();
	/** ADMIN拥有全部业务系统的运营和维护授权权限：功能权限和代理授权   */
	boolean isADMINHavingAllBusiOperAndMtnAuth();
	/** ADMIN拥有全部组织机构/角色/业务功能的人员管理、角色管理、功能管理（机构管理）权限 */
	boolean isADMINHavingAllManageAuth();
	
}
