/*
 * A serializable holder for one install check item, made up of its name, the handler that runs it
 * and that handler's parameters.
 */
package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

/**
 * 检查项目对象
 */
public class ModuleInstallCheckItemVO implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String itemName; // 检查项目名称

	private String itemHandler; // 检查项目处理器

	private String handlerParams; // 检查项目处理器参数

	public ModuleInstallCheckItemVO()
	{
	}

	/**
	 * Stores the three arguments as given, with no null or blank checks. The no-argument
	 * constructor plus the setters give the same result.
	 */
	public ModuleInstallCheckItemVO(String itemName, String itemHandler, String handlerParams)
	{
		this.itemName = itemName;
		this.itemHandler = itemHandler;
		this.handlerParams = handlerParams;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public String getItemHandler()
	{
		return itemHandler;
	}

	public void setItemHandler(String itemHandler)
	{
		this.itemHandler = itemHandler;
	}

	public String getHandlerParams()
	{
		return handlerParams;
	}

	public void setHandlerParams(String handlerParams)
	{
		this.handlerParams = handlerParams;
	}
}
