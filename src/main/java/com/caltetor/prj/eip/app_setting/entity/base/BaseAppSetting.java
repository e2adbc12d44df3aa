/*
 * Maps the shared columns of an application setting row as a JPA mapped superclass, so the
 * concrete AppSetting entity inherits the column mapping, the plain accessors and the identity
 * rules. The string innerName is both the primary key and the only field that equals and hashCode
 * read. Display names, values, audit fields and the comma-separated moduleIds are carried as
 * ordinary columns. Equality accepts only AppSetting instances whose non-null innerName matches,
 * and the hash is computed lazily and then cached in a transient field.
 */
package com.caltetor.prj.eip.app_setting.entity.base;

import com.caltetor.prj.eip.app_setting.entity.AppSetting;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BaseAppSetting implements Serializable
{
	private static final long serialVersionUID	= 1L;
	
    /**
     * Primary key with the "assigned" strategy: Hibernate takes the value already set on the
     * object instead of generating one, so innerName must be filled before the entity is saved.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
	@Column(name="INNER_NAME",nullable=false, length=32)
	private String innerName;
	
	@Column(name="DISPLAY_NAME_ZH",nullable=true, length=128)
	private String displayNameZh;
	@Column(name="DISPLAY_NAME_EN",nullable=true, length=128)
	private String displayNameEn;
	@Column(name="DISPLAY_NAME_3",nullable=true, length=128)
	private String displayName3;
	@Column(name="DISPLAY_NAME_4",nullable=true, length=128)
	private String displayName4;
	
	@Column(name="SETTING_VAL",nullable=true, length=256)
	private String settingVal;
	@Column(name="INIT_VAL",nullable=true, length=256)
	private String initVal;
	@Column(name="VAL_DESC",nullable=true, length=512)
	private String valDesc;
	
	@Column(name="INPUT_MODE",nullable=true, precision=10)
	private int inputMode;
	/**
	 * Comma-separated ids of the modules that own this setting; the assembler service splits on
	 * commas to append or remove a single id.
	 */
	@Column(name="MODULE_IDS",nullable=true, length=500)
	private String moduleIds;

	@Column(name="SOURCE_TYPE",nullable=true, precision=10)
	private int sourceType;
	/**
	 * Hibernate's true_false type stores the flag as a single character, T or F, rather than as a
	 * number.
	 */
	@Column(name="IS_EDITABLE",nullable=true, precision=10)
	@Type(type = "true_false")
	private boolean isEditable;
	
	@Column(name="CREATED_BY_ID",nullable=true, length=32)
	private String createdById;
	@Column(name="CREATED_BY_NAME",nullable=true, length=32)
	private String createdByName;
	@Column(name="CREATED_DATE",nullable=true)
	private Date createdDate;
	@Column(name="MODIFIED_BY_ID",nullable=true, length=32)
	private String modifiedById;
	@Column(name="MODIFIED_BY_NAME",nullable=true, length=32)
	private String modifiedByName;
	@Column(name="MODIFIED_DATE",nullable=true)
	private Date modifiedDate;
	
	@Column(name="INPUT_SRC_CODETABLE_ID",nullable=true, length=32)
	private String inputSrcCodetableId;
	
	public String getInnerName(){
		return this.innerName;
	}
	public void setInnerName(String innerName){
		this.innerName=innerName;
	}
	
	public String getDisplayNameZh(){
		return this.displayNameZh;
	}
	public void setDisplayNameZh(String displayNameZh){
		this.displayNameZh=displayNameZh;
	}
	
	public String getDisplayNameEn(){
		return this.displayNameEn;
	}
	public void setDisplayNameEn(String displayNameEn){
		this.displayNameEn=displayNameEn;
	}
	
	public String getDisplayName3(){
		return this.displayName3;
	}
	public void setDisplayName3(String displayName3){
		this.displayName3=displayName3;
	}
	
	public String getDisplayName4(){
		return this.displayName4;
	}
	public void setDisplayName4(String displayName4){
		this.displayName4=displayName4;
	}
	
	public String getSettingVal(){
		return this.settingVal;
	}
	public void setSettingVal(String settingVal){
		this.settingVal=settingVal;
	}
	
	public String getInitVal(){
		return this.initVal;
	}
	public void setInitVal(String initVal){
		this.initVal=initVal;
	}
	
	public String getValDesc(){
		return this.valDesc;
	}
	public void setValDesc(String valDesc){
		this.valDesc=valDesc;
	}
	
	public int getInputMode(){
		return this.inputMode;
	}
	public void setInputMode(int inputMode){
		this.inputMode=inputMode;
	}
	
	public String getModuleIds(){
		return this.moduleIds;
	}
	public void setModuleIds(String moduleIds){
		this.moduleIds=moduleIds;
	}
	
	public int getSourceType(){
		return this.sourceType;
	}
	public void setSourceType(int sourceType){
		this.sourceType=sourceType;
	}
	
	public boolean getIsEditable(){
		return this.isEditable;
	}
	public void setIsEditable(boolean editable){
		this.isEditable = editable;
	}
	
	public String getCreatedById(){
		return this.createdById;
	}
	public void setCreatedById(String createdById){
		this.createdById=createdById;
	}
	
	public String getCreatedByName(){
		return this.createdByName;
	}
	public void setCreatedByName(String createdByName){
		this.createdByName=createdByName;
	}
	
	public Date getCreatedDate(){
		return this.createdDate;
	}
	public void setCreatedDate(Date createdDate){
		this.createdDate=createdDate;
	}
	
	public String getModifiedById(){
		return this.modifiedById;
	}
	public void setModifiedById(String modifiedById){
		this.modifiedById=modifiedById;
	}
	
	public String getModifiedByName(){
		return this.modifiedByName;
	}
	public void setModifiedByName(String modifiedByName){
		this.modifiedByName=modifiedByName;
	}
	
	public Date getModifiedDate(){
		return this.modifiedDate;
	}
	public void setModifiedDate(Date modifiedDate){
		this.modifiedDate=modifiedDate;
	}
	
	public String getInputSrcCodetableId(){
		return this.inputSrcCodetableId;
	}
	public void setInputSrcCodetableId(String inputSrcCodetableId){
		this.inputSrcCodetableId=inputSrcCodetableId;
	}
	
	public BaseAppSetting(){}
	/**
	 * Builds an instance keyed only by innerName, leaving every other column unset.
	 */
	public BaseAppSetting(String innerName)
	{
		this.innerName = innerName;
	}
	
	/**
	 * Two objects are equal only when obj is an AppSetting and both innerNames are non-null and
	 * equal; a null innerName on either side always yields false.
	 */
	public boolean equals(Object obj)
	{
		if (null == obj)
		{
			return false;
		}
		if (!(obj instanceof AppSetting))
		{
			return false;
		}
		else 
		{
			AppSetting entity = (AppSetting) obj;
			if (null == this.getInnerName() || null == entity.getInnerName())
			{
				return false;
			}
			else
			{
				return (this.getInnerName().equals(entity.getInnerName()));
			}
		}
	}

	@Transient
	private int hashCode	= Integer.MIN_VALUE;

	public int hashCode()
	{
		// If innerName is null, the identity hash from Object is returned and nothing is cached,
		// so a call made after innerName is set computes and stores the innerName-based value.
		// Once stored, later changes to innerName do not alter the result.
		if (Integer.MIN_VALUE == this.hashCode)
		{
			if (null == this.getInnerName())
				return super.hashCode();
			// Uses the AppSetting class name, so subclasses and proxies hash alike. For example,
			// "…AppSetting:" plus the innerName's own hash, then hashed again.
			String hashStr = AppSetting.class.getName() + ":"
					+ this.getInnerName().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}
}
