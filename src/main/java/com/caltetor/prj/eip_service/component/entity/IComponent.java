package com.caltetor.prj.eip_service.component.entity;

/**
 * 组件接口
 */
public interface IComponent {

	/** 属性：内部名称 */
	String getInnerName();
	
	/** 属性：名称 */
	String getName();

	/** 属性：所属子系统 */
	ISubsys getSubsys();

}
