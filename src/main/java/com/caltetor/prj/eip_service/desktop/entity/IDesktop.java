package com.caltetor.prj.eip_service.desktop.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 桌面接口
 */
public interface IDesktop extends Serializable
{
	/** 启用状态 */
    boolean VAL_IS_ACTIVE_ENABLED = true;
    /** 停用状态 */
    boolean VAL_IS_ACTIVE_DISABLED = false;
    
    /** 桌面类型值：系统桌面 */
    String VAL_DESKTOP_TYPE_SYSTEM = "S";
    /** 桌面类型值：用户桌面 */
    String VAL_DESKTOP_TYPE_USER = "U";
	
	/**
	 * 获取桌面ID
	 * @return String
	 */
	public String getDesktopId();
	
	/**
	 * 获取中文名称
	 * @return String
	 */
	public String getCnName();
	
	/**
	 * 获取英文名称
	 * @return String
	 */
	public String getEnName();
	
	
	/**
	 * 预留名称3
	 * @return String
	 */
	public String getName3();
	
	/**
	 * 预留名称4
	 * @return String
	 */
	public String getName4();
	
	/**
	 * 获取图标路径
	 * @return String
	 */
	public String getIconPath();
	
	/**
	 * 获取桌面类型 
	 * 取值参考类属性中的常量值
	 * @return String
	 */
	public String getDesktopType();
	
	/**
	 * 判断是否启用状态
	 * @return boolean
	 */
	public boolean isActive();
	
	/**
	 * 获取显示顺序号
	 * @return long
	 */
	public long getDisplayOrder();
	
	/**
	 * 获取创建人ID
	 * @return String
	 */
	public String getCreatorId();
	
	/**
	 * 获取创建日期
	 * @return Date
	 */
	public Date getCreateDate();
	
	
	/**
	 * Fixed IDs of the built-in system desktops. Each constant's value is the same as its field
	 * name, so the ID string and the constant can be used interchangeably when matching
	 * getDesktopId().
	 */
	public static class SystemDesktop
	{
		/** 首页门户桌面ID：PTYH */
		public static final String PTYH = "PTYH";
		/** 部门领导桌面ID：BMLD */
		public static final String BMLD = "BMLD";
		/** 项目经理桌面ID：XMJL */
		public static final String XMJL = "XMJL";
		/** 高管领导桌面ID：GSLD */
		public static final String GSLD = "GSLD";
		/** 系统管理桌面ID: XTGL */
		public static final String XTGL = "XTGL";
	}
}
