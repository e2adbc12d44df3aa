/*
 * Maps one field of a form definition: the form and attribute it belongs to, labels and hints in
 * four language slots, a default value, behaviour flags, rendering details such as tag name, data
 * URL and date format, drop-down options, ordering and grouping. Entity subclasses inherit these
 * mappings. Unlike the module-keyed classes here, the key is produced by Hibernate's uuid
 * generator at save time, so callers normally leave it unset. Several numeric and boolean settings
 * are primitives, so an unset value reads as 0 or false rather than null. Every flag column is
 * stored as 'T'/'F'.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**表单定义
 */
@MappedSuperclass
public class BaseModuleFormItem implements Serializable
{
	/**
	 * Held at 1 so serialized instances stay compatible while unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/*主关联ID */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name="ITEM_ID", nullable=false, length=32)	
	private String itemId;


	/*属性ID*/
	@Column(name="ATTR_ID", nullable=true, length=50)	
	private String attrId;


	/*表单ID*/
	@Column(name="FORM_ID", nullable=true, length=32)	
	private String formId;


	/*布局： 1:一行 2:多行*/
	@Column(name="LAYOUT", nullable=true, precision=10)	
	private int layout;


	/*标签显示-中文*/
	@Column(name="LABEL_DISPLAY_NAME_ZH", nullable=true, length=150)	
	private String labelDisplayNameZh;


	/*标签显示-英文*/
	@Column(name="LABEL_DISPLAY_NAME_EN", nullable=true, length=150)	
	private String labelDisplayNameEn;


	/*标签显示-保留3*/
	@Column(name="LABEL_DISPLAY_NAME_3", nullable=true, length=150)	
	private String labelDisplayName3;


	/*标签显示-保留4*/
	@Column(name="LABEL_DISPLAY_NAME_4", nullable=true, length=150)	
	private String labelDisplayName4;


	/*提示显示-中文*/
	@Column(name="REMARK_DISPLAY_NAME_ZH", nullable=true, length=150)	
	private String remarkDisplayNameZh;


	/*提示显示-英文*/
	@Column(name="REMARK_DISPLAY_NAME_EN", nullable=true, length=150)	
	private String remarkDisplayNameEn;


	/*提示显示-保留3*/
	@Column(name="REMARK_DISPLAY_NAME_3", nullable=true, length=150)	
	private String remarkDisplayName3;


	/*提示显示-保留4*/
	@Column(name="REMARK_DISPLAY_NAME_4", nullable=true, length=150)	
	private String remarkDisplayName4;


	/*缺省值*/
	@Column(name="DEFAULT_VALUE", nullable=true, length=500)	
	private String defaultValue;


	/*是否必须*/
	@Column(name="REQUIRED", nullable=true)	
	@Type(type = "true_false")  
	private boolean required;


	/*是否可编辑*/
	@Column(name="EDITABLE", nullable=true)	
	@Type(type = "true_false")  
	private boolean editable;


	/*是否可删除*/
	@Column(name="DELETABLE", nullable=true)	
	@Type(type = "true_false")  
	private boolean deletable;


	/*class name*/
	@Column(name="CLASS_NAME", nullable=true, length=500)	
	private String className;


	/*数据URL*/
	@Column(name="DATA_URL", nullable=true, length=256)	
	private String dataUrl;


	/*日期格式*/
	@Column(name="DATE_FORMAT", nullable=true, length=50)	
	private String dateFormat;


	/*选择标题*/
	@Column(name="SELECT_TITLE", nullable=true, length=50)	
	private String selectTitle;


	/*div组件的data-属性*/
	@Column(name="DIV_DATA_ELEMENT", nullable=true, length=500)	
	private String divDataElement;


	/*属性*/
	@Column(name="EXTEND_ATTRIBUTE", nullable=true, length=100)	
	private String extendAttribute;


	/*是否默认*/
	@Column(name="IS_DEFAULT", nullable=true)	
	@Type(type = "true_false")  
	private boolean isDefault;


	/*标签名*/
	@Column(name="TAG_NAME", nullable=true, length=50)	
	private String tagName;


	/*元素类型：
输入控件
5:  日期
6:  下拉框
7:  下拉多选框
8:  选人
9:  选部门
10:  选单位
11:  选角色
12:  列表
13:  下拉多选框列表
14:  下拉单选框列表
15:  复选按钮列表  // 输出控件，不保存数据库   
16:  流程状态
17:  颜色
18:  数字
19:  按钮  // 输出控件，不保存数据库
20:  网络文件夹*/
	@Column(name="ITEM_TYPE", nullable=true, length=20)	
	private String itemType;


	/*是否删除*/
	@Column(name="DELETED", nullable=true)	
	@Type(type = "true_false")  
	private boolean deleted;


	/*显示顺序*/
	@Column(name="DISPLAY_ORDER", nullable=true, precision=10)	
	private int displayOrder;


	/**
	 * 下拉框选项：
	语法：
	major=1,minor=2
	1.以英文逗号分隔
	2.key value以=链接
	*/
	@Column(name="OPTIONS", nullable=true, length=500)	
	private String options;


	/*分组号：
0-N*/
	@Column(name="GROUP_NO", nullable=true, length=50)	
	private String groupNo;


	/*分组类型：
		0: 默认字段，指模块预留字段
		1: 标准字段，指属性字段
		2: 流程字段，指流程发起相关字段 */
	@Column(name="GROUP_TYPE")	
	private int groupType;

	/*主关联ID */
	 public String getItemId()
	 {
		 // Null on a new instance until Hibernate's uuid generator assigns a 32-character
		 // hexadecimal string at save, which exactly fills the 32-wide column.
		 return this.itemId;    
	 }

	 /*主关联ID */
	 public void setItemId(String itemId)
	 {
		 // Sets the key by hand. Leave it unset on new items so the uuid generator can fill it.
		 this.itemId = itemId;
	 }

	/*属性ID*/
	 public String getAttrId()
	 {
		 // Nullable text up to 50 characters. Nothing here checks that the attribute exists.
		 return this.attrId;    
	 }

	 /*属性ID*/
	 public void setAttrId(String attrId)
	 {
		 this.attrId = attrId;
	 }

	/*表单ID*/
	 public String getFormId()
	 {
		 // Declared 32 characters wide, the same width as ITEM_ID.
		 return this.formId;    
	 }

	 /*表单ID*/
	 public void setFormId(String formId)
	 {
		 this.formId = formId;
	 }

	/*布局： 1:一行 2:多行*/
	 public int getLayout()
	 {
		 // Primitive, so an item saved without a layout holds 0, which is neither of the two
		 // listed values.
		 return this.layout;    
	 }

	 /*布局： 1:一行 2:多行*/
	 public void setLayout(int layout)
	 {
		 this.layout = layout;
	 }

	/*标签显示-中文*/
	 public String getLabelDisplayNameZh()
	 {
		 // The four label slots each hold up to 150 characters. Two slots are Chinese and English
		 // and two are reserved, matching the four remark slots.
		 return this.labelDisplayNameZh;    
	 }

	 /*标签显示-中文*/
	 public void setLabelDisplayNameZh(String labelDisplayNameZh)
	 {
		 this.labelDisplayNameZh = labelDisplayNameZh;
	 }

	/*标签显示-英文*/
	 public String getLabelDisplayNameEn()
	 {
		 return this.labelDisplayNameEn;    
	 }

	 /*标签显示-英文*/
	 public void setLabelDisplayNameEn(String labelDisplayNameEn)
	 {
		 this.labelDisplayNameEn = labelDisplayNameEn;
	 }

	/*标签显示-保留3*/
	 public String getLabelDisplayName3()
	 {
		 return this.labelDisplayName3;    
	 }

	 /*标签显示-保留3*/
	 public void setLabelDisplayName3(String labelDisplayName3)
	 {
		 this.labelDisplayName3 = labelDisplayName3;
	 }

	/*标签显示-保留4*/
	 public String getLabelDisplayName4()
	 {
		 return this.labelDisplayName4;    
	 }

	 /*标签显示-保留4*/
	 public void setLabelDisplayName4(String labelDisplayName4)
	 {
		 this.labelDisplayName4 = labelDisplayName4;
	 }

	/*提示显示-中文*/
	 public String getRemarkDisplayNameZh()
	 {
		 // The remark slots mirror the label slots: four languages, each 150 characters.
		 return this.remarkDisplayNameZh;    
	 }

	 /*提示显示-中文*/
	 public void setRemarkDisplayNameZh(String remarkDisplayNameZh)
	 {
		 this.remarkDisplayNameZh = remarkDisplayNameZh;
	 }

	/*提示显示-英文*/
	 public String getRemarkDisplayNameEn()
	 {
		 return this.remarkDisplayNameEn;    
	 }

	 /*提示显示-英文*/
	 public void setRemarkDisplayNameEn(String remarkDisplayNameEn)
	 {
		 this.remarkDisplayNameEn = remarkDisplayNameEn;
	 }

	/*提示显示-保留3*/
	 public String getRemarkDisplayName3()
	 {
		 return this.remarkDisplayName3;    
	 }

	 /*提示显示-保留3*/
	 public void setRemarkDisplayName3(String remarkDisplayName3)
	 {
		 this.remarkDisplayName3 = remarkDisplayName3;
	 }

	/*提示显示-保留4*/
	 public String getRemarkDisplayName4()
	 {
		 return this.remarkDisplayName4;    
	 }

	 /*提示显示-保留4*/
	 public void setRemarkDisplayName4(String remarkDisplayName4)
	 {
		 this.remarkDisplayName4 = remarkDisplayName4;
	 }

	/*缺省值*/
	 public String getDefaultValue()
	 {
		 // Always stored as text of up to 500 characters, whatever the item type. Callers convert
		 // it as needed.
		 return this.defaultValue;    
	 }

	 /*缺省值*/
	 public void setDefaultValue(String defaultValue)
	 {
		 this.defaultValue = defaultValue;
	 }

	/*是否必须*/
	 public boolean getRequired()
	 {
		 // Stored as 'T'/'F' through true_false. A fresh instance holds false until set.
		 return this.required;    
	 }

	 /*是否必须*/
	 public void setRequired(boolean required)
	 {
		 this.required = required;
	 }

	/*是否可编辑*/
	 public boolean getEditable()
	 {
		 return this.editable;    
	 }

	 /*是否可编辑*/
	 public void setEditable(boolean editable)
	 {
		 this.editable = editable;
	 }

	/*是否可删除*/
	 public boolean getDeletable()
	 {
		 return this.deletable;    
	 }

	 /*是否可删除*/
	 public void setDeletable(boolean deletable)
	 {
		 this.deletable = deletable;
	 }

	/*选择标题*/
	 public String getSelectTitle()
	 {
		 // Up to 50 characters.
		 return this.selectTitle;    
	 }

	 /*选择标题*/
	 public void setSelectTitle(String selectTitle)
	 {
		 this.selectTitle = selectTitle;
	 }

	/*div组件的data-属性*/
	 public String getDivDataElement()
	 {
		 // Up to 500 characters of text.
		 return this.divDataElement;    
	 }

	 /*div组件的data-属性*/
	 public void setDivDataElement(String divDataElement)
	 {
		 this.divDataElement = divDataElement;
	 }

	/*属性*/
	 public String getExtendAttribute()
	 {
		 return this.extendAttribute;    
	 }

	 /*属性*/
	 public void setExtendAttribute(String extendAttribute)
	 {
		 this.extendAttribute = extendAttribute;
	 }

	/*是否默认*/
	 public boolean getIsDefault()
	 {
		 // Separate from required, editable and deletable. It is a fifth independent 'T'/'F' flag.
		 return this.isDefault;    
	 }

	 /*是否默认*/
	 public void setIsDefault(boolean isDefault)
	 {
		 this.isDefault = isDefault;
	 }

	/*标签名*/
	 public String getTagName()
	 {
		 return this.tagName;    
	 }

	 /*标签名*/
	 public void setTagName(String tagName)
	 {
		 this.tagName = tagName;
	 }

	/*是否删除*/
	 public boolean getDeleted()
	 {
		 // Only a flag kept in the row. Setting it does not remove the row from the table.
		 return this.deleted;    
	 }

	 /*是否删除*/
	 public void setDeleted(boolean deleted)
	 {
		 this.deleted = deleted;
	 }

	/*显示顺序*/
	 public int getDisplayOrder()
	 {
		 // Primitive, so items saved without an order all hold 0 and tie with each other.
		 return this.displayOrder;    
	 }

	 /*显示顺序*/
	 public void setDisplayOrder(int displayOrder)
	 {
		 this.displayOrder = displayOrder;
	 }

	/*class name*/
	 public String getClassName()
	 {
		 return this.className;    
	 }

	 /*class name*/
	 public void setClassName(String className)
	 {
		 this.className = className;
	 }

	/*数据URL*/
	 public String getDataUrl()
	 {
		 // Up to 256 characters.
		 return this.dataUrl;    
	 }

	 /*数据URL*/
	 public void setDataUrl(String dataUrl)
	 {
		 this.dataUrl = dataUrl;
	 }

	/*日期格式*/
	 public String getDateFormat()
	 {
		 // Stored as a free pattern string of up to 50 characters. Nothing here parses it.
		 return this.dateFormat;    
	 }

	 /*日期格式*/
	 public void setDateFormat(String dateFormat)
	 {
		 this.dateFormat = dateFormat;
	 }

	/*元素类型：
输入控件
5:  日期
6:  下拉框
7:  下拉多选框
8:  选人
9:  选部门
10:  选单位
11:  选角色
12:  列表
13:  下拉多选框列表
14:  下拉单选框列表
15:  复选按钮列表  // 输出控件，不保存数据库   
16:  流程状态
17:  颜色
18:  数字
19:  按钮  // 输出控件，不保存数据库
20:  网络文件夹*/
	 public String getItemType()
	 {
		 // Kept as a string of up to 20 characters although the listed codes are numbers, so
		 // comparisons must use text such as "6", not the integer 6.
		 return this.itemType;    
	 }

	 /*元素类型：
输入控件
5:  日期
6:  下拉框
7:  下拉多选框
8:  选人
9:  选部门
10:  选单位
11:  选角色
12:  列表
13:  下拉多选框列表
14:  下拉单选框列表
15:  复选按钮列表  // 输出控件，不保存数据库   
16:  流程状态
17:  颜色
18:  数字
19:  按钮  // 输出控件，不保存数据库
20:  网络文件夹*/
	 public void setItemType(String itemType)
	 {
		 this.itemType = itemType;
	 }

	/**
	 * 下拉框选项：
	语法：
	major=1,minor=2
	1.以英文逗号分隔
	2.key value以=链接
	*/
	 public String getOptions()
	 {
		 // Up to 500 characters. Under the stated syntax, "major=1,minor=2" splits on ',' into
		 // "major=1" and "minor=2", then each splits on '=' into key major value 1 and key minor
		 // value 2. Nothing here does that parsing.
		 return this.options;    
	 }

	 /**
	 * 下拉框选项：
	语法：
	major=1,minor=2
	1.以英文逗号分隔
	2.key value以=链接
	*/
	 public void setOptions(String options)
	 {
		 this.options = options;
	 }

	/*分组号：
0-N*/
	 public String getGroupNo()
	 {
		 // A string of up to 50 characters, so plain string ordering puts "10" before "2" unless
		 // callers compare numerically.
		 return this.groupNo;    
	 }

	 /*分组号：
0-N*/
	 public void setGroupNo(String groupNo)
	 {
		 this.groupNo = groupNo;
	 }

	/*分组类型：
		0: 默认字段，指模块预留字段
		1: 标准字段，指属性字段
		2: 流程字段，指流程发起相关字段 */
	 public int getGroupType()
	 {
		 // The column sets no nullability. Being primitive, an unset instance holds 0, which
		 // coincides with the first listed group type.
		 return this.groupType;    
	 }

	 /*分组类型：
		0: 默认字段，指模块预留字段
		1: 标准字段，指属性字段
		2: 流程字段，指流程发起相关字段 */
	 public void setGroupType(int groupType)
	 {
		 this.groupType = groupType;
	 }

	 /**
	  * JPA requires this no-argument constructor to instantiate subclasses when loading rows.
	  */
	 public BaseModuleFormItem(){	} 
	 
	 /**
	  * Sets the key directly. Every other field keeps its Java default: null, 0 or false.
	  */
	 public BaseModuleFormItem(String itemId) {
		 this.itemId = itemId;
	 }
}
