/*
 * Declares the persistent columns of one extension-field definition on a JPA mapped superclass:
 * the code table it belongs to, its names, how its value is entered, its allowed levels, its
 * length class and the item column that stores it. As in the other code table superclasses, the
 * annotations sit on the fields, so Hibernate uses field access. Unlike the code table and item
 * keys, this key is generated by Hibernate on save.
 */
package com.caltetor.prj.eip.com_codetable.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Mapped superclass of CodetableExtSetting (table EIP_CODETABLE_EXT_SETTING): an extension field of a code table's items,
 * stored in the item column named by physicalField (EXT_FIELD_1..EXT_FIELD_30).
 */
@MappedSuperclass
public class BaseCodetableExtSetting implements Serializable
{
	/**
	 * Fixed serialization version; changing it breaks reading of earlier serialized instances.
	 */
	private static final long serialVersionUID	= 1L;
	
	/**
	 * Hibernate's uuid strategy produces a 32-character hexadecimal string when the object is
	 * first saved, which exactly fills the column length.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name="EXT_SETTING_ID",nullable=false, length=32)
	private String extSettingId;
	
	/**
	 * Same length as the code table key, so it holds a CODETABLE_ID value; nothing here checks
	 * that the table exists.
	 */
	@Column(name="CODETABLE_ID",nullable=true, length=32)
	private String codetableId;
	/**
	 * Up to 64 characters, separate from the four display names.
	 */
	@Column(name="EXT_SETTING_NAME",nullable=true, length=64)
	private String extSettingName;
	@Column(name="DISPLAY_NAME_ZH",nullable=true, length=128)
	private String displayNameZh;
	@Column(name="DISPLAY_NAME_EN",nullable=true, length=128)
	private String displayNameEn;
	@Column(name="DISPLAY_NAME_3",nullable=true, length=128)
	private String displayName3;
	@Column(name="DISPLAY_NAME_4",nullable=true, length=128)
	private String displayName4;
	/**
	 * Plain ints, so inputMode, minLevel, maxLevel, lengthType and displayOrder read 0 until set.
	 */
	@Column(name="INPUT_MODE",nullable=true, precision=10)
	private int inputMode;
	/**
	 * 32 characters, the width of a code table key.
	 */
	@Column(name="INPUT_SRC_CODETABLE_ID",nullable=true, length=32)
	private String inputSrcCodetableId;
	/**
	 * minLevel and maxLevel are stored as given; nothing here checks that minLevel is not above
	 * maxLevel.
	 */
	@Column(name="MIN_LEVEL",nullable=true, precision=10)
	private int minLevel;
	@Column(name="MAX_LEVEL",nullable=true, precision=10)
	private int maxLevel;
	/**
	 * Selects the length class that BaseCodetableItem splits its columns by. Short values go to
	 * EXT_FIELD_1..20 (100 characters) and long ones to EXT_FIELD_21..30 (500 characters), so
	 * physicalField must name a column of the matching group.
	 */
	@Column(name="LENGTH_TYPE",nullable=true, precision=10)
	private int lengthType;
	/**
	 * Holds a column name such as EXT_FIELD_7, whose value lives in BaseCodetableItem.extField7;
	 * the string is not checked against the thirty columns here.
	 */
	@Column(name="PHYSICAL_FIELD",nullable=true, length=32)
	private String physicalField;
	/**
	 * Sort position; equal values are not prevented.
	 */
	@Column(name="DISPLAY_ORDER",nullable=true, precision=10)
	private int displayOrder;
	/**
	 * The audit columns are not filled automatically here; callers set them before saving.
	 */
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
	
	/**
	 * Leaves every field null or 0; JPA needs this constructor to instantiate subclasses.
	 */
	public BaseCodetableExtSetting(){}

	/**
	 * Sets only the key and leaves the other fields unset.
	 */
	public BaseCodetableExtSetting(String extSettingId)
	{
		this.extSettingId = extSettingId;
	}
	
	public String getExtSettingId(){
		return this.extSettingId;
	}
	public void setExtSettingId(String extSettingId){
		this.extSettingId=extSettingId;
	}
	
	public String getCodetableId(){
		return this.codetableId;
	}
	public void setCodetableId(String codetableId){
		this.codetableId=codetableId;
	}
	
	public String getExtSettingName(){
		return this.extSettingName;
	}
	public void setExtSettingName(String extSettingName){
		this.extSettingName=extSettingName;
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
	
	public int getInputMode(){
		return this.inputMode;
	}
	public void setInputMode(int inputMode){
		this.inputMode=inputMode;
	}
	
	public String getInputSrcCodetableId(){
		return this.inputSrcCodetableId;
	}
	public void setInputSrcCodetableId(String inputSrcCodetableId){
		this.inputSrcCodetableId=inputSrcCodetableId;
	}
	
	public int getMinLevel(){
		return this.minLevel;
	}
	public void setMinLevel(int minLevel){
		this.minLevel=minLevel;
	}
	
	public int getMaxLevel(){
		return this.maxLevel;
	}
	public void setMaxLevel(int maxLevel){
		this.maxLevel=maxLevel;
	}
	
	public int getLengthType(){
		return this.lengthType;
	}
	public void setLengthType(int lengthType){
		this.lengthType=lengthType;
	}
	
	/**
	 * Returns the stored name unchanged; matching it to the right getter of BaseCodetableItem is
	 * left to the caller.
	 */
	public String getPhysicalField(){
		return this.physicalField;
	}
	public void setPhysicalField(String physicalField){
		this.physicalField=physicalField;
	}
	
	public int getDisplayOrder(){
		return this.displayOrder;
	}
	public void setDisplayOrder(int displayOrder){
		this.displayOrder=displayOrder;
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
}
