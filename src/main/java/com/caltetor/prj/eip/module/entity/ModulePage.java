/*
 * A persistent page record mapped to EIP_MODULE_PAGE that presents its base-class columns as an
 * IPage and carries transient display state. Default and deletable follow the production flag read
 * from the system registry on each call. Editability instead follows the stored editable column.
 * Designer, developer and tester each have a number and a name: the NoName getters join them with
 * one space, and the split methods turn a joined name back into the two fields.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModulePage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.util.I18NUtil;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块页面功能
 */
@Entity
@Table(name = "EIP_MODULE_PAGE", schema = "")
public class ModulePage extends BaseModulePage implements IPage
{
	// default serial version id, required for serializable classes.
	private static final long serialVersionUID = 1L;

	/**
	 * Separator used when joining a person number and a name. The split methods accept any run of
	 * whitespace, so a joined value splits back.
	 */
	private static final String PERSONNO_NAME_SPLIT = " ";

	/**
	 * Transient, like the fields below: it is filled by callers for display and never saved.
	 */
	@Transient
	private String moduleName; // 对应模块名称

	@Transient
	private String readonlyFields; // 当前记录的只读信息。目前在查询初始界面点击时使用。

	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>(); // 其他过多且必要性小的扩展属性

	/**
	 * Page channels, each pairing an int key with a display label.
	 */
	public enum PageType
	{
		pc(1, "PC端"),
		mobile(2, "移动端"),
		wechat(3, "微信端"),
		;
		private PageType(int key, String value)
		{
			this.key = key;
			this.value = value;
		}

		/**
		 * Linear search by exact label. An unknown or null label falls back to key 1, the pc
		 * channel, rather than signalling a miss.
		 */
		public static int getKeyByValue(String value)
		{
			PageType[] types = values();
			for (PageType type : types)
			{
				if (StringUtils.equals(value, type.getValue()))
				{
					return type.getKey();
				}
			}
			return 1;
		}

		/**
		 * Returns null for any key other than 1, 2 or 3.
		 */
		public static String getValueByKey(int key)
		{
			PageType[] types = values();
			for (PageType type : types)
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
	 * default constructor
	 */
	public ModulePage()
	{
	}

	/**
	 * constructor with id
	 */
	public ModulePage(String pageId)
	{
		super(pageId);
	}

	/*
	 * Implement the equals comparison based on primary key
	 */
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof ModulePage))
		{
			return false;
		}
		ModulePage castOther = (ModulePage) other;
		// Only the page id is compared, and two pages with null ids count as equal. hashCode uses
		// the same id.
		return StringUtils.equals(this.getPageId(), castOther.getPageId());
	}

	/*
	 * Implement the hashCode method based on primary key
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(this.getPageId()).toHashCode();
	}

	public String getName()
	{
		return this.getPageName();
	}

	public String getDisplayName()
	{
		return I18NUtil.getPropValue(this, "displayName");
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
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
	 * False only for a default record in production, so outside production every page is
	 * deletable.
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
	 * Reads the stored editable column, not the default flag. In production a page stored as not
	 * editable gives false. Outside production the result is true even when the stored flag is
	 * false.
	 */
	@Override
	public boolean getIsEditable()
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// 当前记录是否可编辑(存储于数据库中的原始信息)
		boolean isEditable = super.getIsEditable();
		// 生产环境下不可编辑不可编辑的记录
		if (isProductionEnv && !isEditable)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * If the number is blank, only the name is returned. Otherwise number A01 and name Chen give
	 * "A01 Chen".
	 */
	public String getDesignerNoName()
	{
		String no = this.getDesignerNo();
		String name = this.getDesignerName();
		if (StringUtils.isBlank(no))
			return name;
		else
			return no + PERSONNO_NAME_SPLIT + name;
	}

	public String getDeveloperNoName()
	{
		String no = this.getDeveloperNo();
		String name = super.getDeveloperName();
		if (StringUtils.isBlank(no))
			return name;
		else
			return no + PERSONNO_NAME_SPLIT + name;
	}

	public String getTesterNoName()
	{
		String no = this.getTesterNo();
		String name = super.getTesterName();
		if (StringUtils.isBlank(no))
			return name;
		else
			return no + PERSONNO_NAME_SPLIT + name;
	}

	/**
	 * Turns a name such as "A01 Chen" into number A01 and name Chen. A name with one token or more
	 * than two tokens is left as it is, and so is one with leading whitespace, because split
	 * yields an empty first token. The existing number is then kept.
	 */
	public void splitDesignerNoName()
	{
		String name = this.getDesignerName();
		if (StringUtils.isNotBlank(name))
		{
			String[] array = name.split("\\s+");
			if (array.length == 2)
			{
				this.setDesignerNo(array[0]);
				this.setDesignerName(array[1]);
			}
		}
	}

	/**
	 * Same rule as the designer split, applied to the developer fields.
	 */
	public void splitDeveloperNoName()
	{
		String name = this.getDeveloperName();
		if (StringUtils.isNotBlank(name))
		{
			String[] array = name.split("\\s+");
			if (array.length == 2)
			{
				this.setDeveloperNo(array[0]);
				this.setDeveloperName(array[1]);
			}
		}
	}

	/**
	 * Same rule again for the tester fields. It only changes them when exactly two tokens result.
	 */
	public void splitTesterNoName()
	{
		String name = this.getTesterName();
		if (StringUtils.isNotBlank(name))
		{
			String[] array = name.split("\\s+");
			if (array.length == 2)
			{
				this.setTesterNo(array[0]);
				this.setTesterName(array[1]);
			}
		}
	}

	public String getSynonym()
	{
		return I18NUtil.getPropValue(this, "synonym");
	}

	/** 获取当前页面URL */
	public String getPcUrl()
	{
		return this.getPageUrl();
	}

	/** 获取当前手机页面URL */
	public String getMobileUrl()
	{
		// Both URL getters read the single pageUrl column, so the PC and mobile URLs of one page
		// are the same string.
		return this.getPageUrl();
	}
	
	public String getMobileDiagram() 
	{
		// Both diagram getters likewise read the single pageDiagram column.
		return this.getPageDiagram();
	}
	
	public String getPcDiagram() 
	{
		return this.getPageDiagram();
	}
}
