package com.caltetor.prj.meip_service.com_operation.entity;

import java.util.List;

/**
 * PC端navigation的model
 */
public interface IComOperation {

	//id
	public abstract String getComOperationId();
	//中文名称
	public abstract String getNameZh();
	//英文名称
	public abstract String getNameEn();
	//其他语言名称
	public abstract String getName3();
	//其他语言名称
	public abstract String getName4();
	//桌面id
	public abstract String getDesktopId();
	//父id
	public abstract String getParentId();
	//图标
	public abstract String getIconPath();
	//页面类型 1:相对地址 2:绝对地址
	public abstract int getPagePathType();
	//页面路径
	public abstract String getPagePath();
	//低版本样式 0:轻量 1:经典
	public abstract int getLowerStyle();
	//排序
	public abstract int getDisplayOrder();
	//是否激活
	public abstract boolean getIsActive();
	//是否系统功能
	public abstract boolean getIsSystem();
	//导航栏id
	public abstract String getNavigationId();
	//组件层次，根层次为1
	public abstract int getComOperationLevel();
	//页面url
	public abstract String getComOperationURL();
	//管理员模块
	public abstract String getModuleId();
	/**
	 * getParentId, getComOperationLevel and getChildCom together form a tree. Level 1 is the root,
	 * and children are of this same type. getDisplayName is one name kept beside the four
	 * per-language names.
	 */
	public abstract String getOperationType();
	//显示名称
	public abstract String getDisplayName();
	public abstract String getWebappName();
	//桌面displayname
	public abstract String getDesktopName();
	//导航栏名称
	public abstract String getNavigationDisplayName();

	//父component名称
	public abstract String getParentDisplayName();
	
	//子component
	public abstract List<IComOperation> getChildCom();
}
