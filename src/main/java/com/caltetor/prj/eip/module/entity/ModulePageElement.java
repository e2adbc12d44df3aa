/*
 * A persistent page element record mapped to EIP_MODULE_PAGE_ELEMENT and exposed as an
 * IPageElement. Nested enums translate integer codes for element type, control mode, check level
 * and supported environment to and from display labels. Transient fields carry type and section
 * labels for display and are never saved. Default, editable and deletable rules depend on the
 * production flag read from the system registry on each call, and in production a default element
 * can be neither edited nor deleted. Equality and hash use only the element id.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModulePageElement;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IPageElement;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 页面要素(公共部分,页面、信息项、区段、按钮、页签、链接)
 */
@Entity
@Table(name = "EIP_MODULE_PAGE_ELEMENT", schema = "")
public class ModulePageElement extends BaseModulePageElement implements IPageElement
{
	// default serial version id, required for serializable classes.
	private static final long serialVersionUID = 1L;

	/**
	 * Transient label of the element's type, set by callers. This class does not derive it from
	 * the stored type code.
	 */
	@Transient
	private String pageElementTypeName; // 页面要素类型名称。(如：信息项、按钮、区段、链接）

	/**
	 * Section number and name are transient and kept for display only.
	 */
	@Transient
	private String pageElementNoAuthSect; // 页面要素区段编号(作显示用)

	@Transient
	private String pageElementNameAuthSect; // 页面要素区段名称(作显示用)

	@Transient
	private String readonlyFields; // 当前记录的只读信息。目前在查询初始界面点击时使用。

	/**
	 * Starts as an empty map, and the setter replaces it without copying.
	 */
	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>(); // 其他过多且必要性小的扩展属性

	public Map<String, Object> getExtMap()
	{
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap)
	{
		this.extMap = extMap;
	}

	public String getReadonlyFields()
	{
		return this.readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields)
	{
		this.readonlyFields = readonlyFields;
	}

	/**
	 * 页面要素类别
	 */
	public enum PageElementType
	{
		/**
		 * Each constant pairs an int code from 1 to 4 with a label. The static methods below look
		 * up in either direction by linear search.
		 */
		page(1, "本页面"),
		attr(2, "信息项"),
		pageOper(3, "按钮或链接"),
		pageArea(4, "区段或页签"),
		;

		private int pageElementType;
		private String pageElementTypeName;

		private PageElementType(int pageElementType, String pageElementTypeName)
		{
			this.pageElementType = pageElementType;
			this.pageElementTypeName = pageElementTypeName;
		}

		/** 根据类型中文名称获取类型代码 */
		public static int getPageElementTypeByName(String pageElementTypeName)
		{
			// Matches the label exactly. An unknown or null label returns 0, a code that no
			// constant uses.
			PageElementType[] types = PageElementType.values();
			for (PageElementType type : types)
			{
				if (StringUtils.equals(pageElementTypeName, type.pageElementTypeName))
				{
					return type.getPageElementType();
				}
			}
			return 0;
		}

		/** 根据类型代码获取类型中文名称 */
		public static String getNameByPageElementType(int pageElementType)
		{
			// Returns null when no constant has the given code.
			PageElementType[] types = PageElementType.values();
			for (PageElementType type : types)
			{
				if (pageElementType == type.getPageElementType())
				{
					return type.getPageElementTypeName();
				}
			}
			return null;
		}

		public int getPageElementType()
		{
			return pageElementType;
		}

		public void setPageElementType(int pageElementType)
		{
			this.pageElementType = pageElementType;
		}

		public String getPageElementTypeName()
		{
			return pageElementTypeName;
		}

		public void setPageElementTypeName(String pageElementTypeName)
		{
			this.pageElementTypeName = pageElementTypeName;
		}
	}

	/**
	 * 控制方式
	 */
	public enum ControlMode
	{
		/**
		 * The keys are 1, 2 and 4, so no constant has key 3, and getValueByKey(3) falls through to
		 * its miss value.
		 */
		none(1, "不控制"),
		byOper(2, "使用权限项控制"),
		byAdmin(4, "使用管理员权限"),
		;

		private ControlMode(int key, String value)
		{
			this.key = key;
			this.value = value;
		}

		/**
		 * Unknown or null labels fall back to key 1, none.
		 */
		public static int getKeyByValue(String value)
		{
			ControlMode[] types = values();
			for (ControlMode type : types)
			{
				if (StringUtils.equals(value, type.getValue()))
				{
					return type.getKey();
				}
			}
			return 1;
		}

		/**
		 * Unlike the other lookups in this class, a miss returns the empty string rather than
		 * null.
		 */
		public static String getValueByKey(int key)
		{
			ControlMode[] types = values();
			for (ControlMode type : types)
			{
				if (key == type.getKey())
				{
					return type.getValue();
				}
			}
			return "";
		}

		private int key;
		private String value;

		public int getKey()
		{
			return key;
		}

		public void setKey(int key)
		{
			this.key = key;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}
	}

	public enum CheckLevel
	{
		/**
		 * getKeyByValue falls back to 1, none, on a miss, and getValueByKey returns null.
		 */
		none(1, "不检查"),
		fullCheck(2, "检查"),
		checkIgnoreCond(3, "检查忽略限定条件"),
		;

		private CheckLevel(int key, String value)
		{
			this.key = key;
			this.value = value;
		}

		public static int getKeyByValue(String value)
		{
			CheckLevel[] types = values();
			for (CheckLevel type : types)
			{
				if (StringUtils.equals(value, type.getValue()))
				{
					return type.getKey();
				}
			}
			return 1;
		}

		public static String getValueByKey(int key)
		{
			CheckLevel[] types = values();
			for (CheckLevel type : types)
			{
				if (key == type.getKey())
				{
					return type.getValue();
				}
			}
			return null;
		}

		private int key;
		private String value;

		public int getKey()
		{
			return key;
		}

		public void setKey(int key)
		{
			this.key = key;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}
	}

	/**
	 * 支持的环境
	 */
	public enum SupportedEnv
	{
		/**
		 * Key 0 stands for all environments. An unknown label also maps to 0 in getKeyByValue.
		 */
		all(0, "全部"),
		develpment(1, "仅在开发环境显示"),
		production(2, "仅在生产环境显示"),
		;

		private SupportedEnv(int key, String value)
		{
			this.key = key;
			this.value = value;
		}

		public static int getKeyByValue(String value)
		{
			SupportedEnv[] types = values();
			for (SupportedEnv type : types)
			{
				if (StringUtils.equals(value, type.getValue()))
				{
					return type.getKey();
				}
			}
			return 0;
		}

		public static String getValueByKey(int key)
		{
			SupportedEnv[] types = values();
			for (SupportedEnv type : types)
			{
				if (key == type.getKey())
				{
					return type.getValue();
				}
			}
			return null;
		}

		private int key;
		private String value;

		public int getKey()
		{
			return key;
		}

		public void setKey(int key)
		{
			this.key = key;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}
	}

	/**
	 * default constructor
	 */
	public ModulePageElement()
	{
	}

	/**
	 * constructor with id
	 */
	public ModulePageElement(String pageElementId)
	{
		super(pageElementId);
	}

	/*
	 * Implement the equals comparison based on primary key
	 */
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof ModulePageElement))
		{
			return false;
		}
		ModulePageElement castOther = (ModulePageElement) other;
		// Only the element id is compared, and two elements with null ids are equal.
		return StringUtils.equals(this.getPageElementId(), castOther.getPageElementId());
	}

	/*
	 * Implement the hashCode method based on primary key
	 */
	@Override
	public int hashCode()
	{
		// Hashes the same id that equals compares, so equal elements share a hash code.
		return new HashCodeBuilder().append(this.getPageElementId()).toHashCode();
	}

	/** 获取当前页面元素ID */
	public String getId()
	{
		return this.getPageElementId();
	}

	/** 获取当前页面元素名称 */
	public String getName()
	{
		return this.getPageElementName();
	}

	/** 获取当前页面元素类型 */
	public int getElementType()
	{
		// Returns the stored int type code, which PageElementType.getNameByPageElementType can
		// turn into a label.
		return this.getPageElementType();
	}

	public String getPageElementTypeName()
	{
		return pageElementTypeName;
	}

	public void setPageElementTypeName(String pageElementTypeName)
	{
		this.pageElementTypeName = pageElementTypeName;
	}

	/* as IPageElement */
	public int getVisibilityCheckLevel()
	{
		// IPageElement calls this a check level. The value is the stored visibility check type,
		// returned unchanged.
		return super.getVisibilityCheckType();
	}

	/* as IPageElement */
	public int getExecutableCheckLevel()
	{
		// Likewise returns the stored executable check type unchanged.
		return super.getExecutableCheckType();
	}

	public String getPageElementNoAuthSect()
	{
		return pageElementNoAuthSect;
	}

	public void setPageElementNoAuthSect(String pageElementNoAuthSect)
	{
		this.pageElementNoAuthSect = pageElementNoAuthSect;
	}

	public String getPageElementNameAuthSect()
	{
		return pageElementNameAuthSect;
	}

	public void setPageElementNameAuthSect(String pageElementNameAuthSect)
	{
		this.pageElementNameAuthSect = pageElementNameAuthSect;
	}

	/**
	 * Outside production the argument is ignored and true is stored. In production it is stored as
	 * given.
	 */
	@Override
	public void setIsDefault(boolean isDefaultInProduction)
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv)
		{
			super.setIsDefault(isDefaultInProduction);
		}
		else
		{
			super.setIsDefault(true);
		}
	}

	/**
	 * False only for a default element in production. Every other case is deletable.
	 */
	@Override
	public boolean getIsDeletable()
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// 是否默认
		boolean isDefault = this.getIsDefault();
		// 生产环境下不可删除默认记录
		if (isProductionEnv && isDefault)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Editability follows the default flag here: production plus default gives false, and every
	 * other case gives true.
	 */
	@Override
	public boolean getIsEditable()
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// 是否默认
		boolean isDefault = this.getIsDefault();
		// 生产环境下不可编辑默认记录
		if (isProductionEnv && isDefault)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
