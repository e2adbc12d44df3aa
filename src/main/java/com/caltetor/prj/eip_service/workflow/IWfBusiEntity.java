/*
 * Extends IBusiEntity with the identifiers and figures that workflow code reads from a business
 * record: its module, domain object and entity ids, database year, business type, company,
 * operator, department, amount and project.
 */
package com.caltetor.prj.eip_service.workflow;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;

public interface IWfBusiEntity extends IBusiEntity {
	
	/**
	 * 获取(源头)模块id
	 */
	String getModuleId();

	/**
	 * 获取域对象id，如报销单的id，采购订单的id
	 */
	String getDomainObjectId();

	/**
	 * 获取业务实体id，如采购申请、采购报价、合同签订、采购订单、付款申请、付款凭证……的id
	 */
	String getEntityId();

	/**
	 * 获取数据库年度
	 */
	int getDbYear();
	
	/**
	 * 获取业务类型(源头业务模块内的一种业务分类，自由定义，如人工付款与自动付款)
	 */
	String getModuleBusiType();
	
	/**
	 * 获取公司号
	 */
	String getCompanyNo();
	
	/**
	 * 获取操作人员主键
	 */
	String getOperatorId();
	
	/**
	 * 获取部门主键
	 */
	String getDeptId();
	
	/**
	 * 获取流程金额
	 */
	double getAmount();
	
	/**
	 * 获取流程关联项目主键
	 */
	String getProjectId();

}
