/*
 * Declares the persistent columns of a code table header row on a JPA mapped superclass, so a
 * subclass entity inherits both the fields and their column mappings. The mapping annotations, @Id
 * included, sit on the fields, so Hibernate reads and writes the fields directly and the getters
 * and setters serve Java callers only. The key is assigned by the application. The flags and
 * numbers start at Java's defaults, and the audit fields stay empty unless whoever saves the row
 * fills them.
 */
package com.caltetor.prj.eip.com_codetable.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Mapped superclass of CodetableEntity (table EIP_CODETABLE): the code table (category) columns.
 */
@MappedSuperclass
public class BaseCodetableEntity implements Serializable
{
	/**
	 * Fixed at 1 so Java serialization accepts earlier streams while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID	= 1L;
	
	/**
	 * With the assigned strategy Hibernate never creates the key. codetableId must be set before
	 * the row is saved, for example through the one-argument constructor, and may be at most 32
	 * characters.
	 */
	@Id
	@GeneratedValue(generator = "assigned")
	@GenericGenerator(name = "assigned", strategy = "assigned")
	@Column(name="CODETABLE_ID",nullable=false, length=32)
	private String codetableId;
	
	/**
	 * Four optional names of up to 128 characters each; this class does not choose which one is
	 * shown.
	 */
	@Column(name="DISPLAY_NAME_ZH",nullable=true, length=128)
	private String displayNameZh;
	@Column(name="DISPLAY_NAME_EN",nullable=true, length=128)
	private String displayNameEn;
	@Column(name="DISPLAY_NAME_3",nullable=true, length=128)
	private String displayName3;
	@Column(name="DISPLAY_NAME_4",nullable=true, length=128)
	private String displayName4;
	@Column(name="MAX_LEVEL",nullable=true, precision=10)
	private int maxLevel;
	/**
	 * A single 500-character column, so several module IDs travel as one string whose separator
	 * this class does not define.
	 */
	@Column(name="MODULE_IDS",nullable=true, length=500)
	private String moduleIds;
	@Column(name="EDITABLE_TYPE",nullable=true, precision=10)
	private int editableType;
	/**
	 * Hibernate's true_false type stores the flag as a single T or F character; because the field
	 * is a Boolean object, it can also stay null.
	 */
	@Column(name="IS_COMMON",nullable=true, length=1)
	@Type(type = "true_false")
	private Boolean isCommon;
	@Column(name="SOURCE_TYPE",nullable=true, precision=10)
	private int sourceType;
	/**
	 * The audit columns have no listener or default here, so they stay null unless the caller sets
	 * them.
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
	 * JPA requires entities to have a no-argument constructor; subclasses chain to this one.
	 */
	public BaseCodetableEntity(){}

	public BaseCodetableEntity(String codetableId)
	{
		this.codetableId = codetableId;
	}
	
	public String getCodetableId(){
		return this.codetableId;
	}
	public void setCodetableId(String codetableId){
		this.codetableId=codetableId;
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
	
	public int getMaxLevel(){
		return this.maxLevel;
	}
	public void setMaxLevel(int maxLevel){
		this.maxLevel=maxLevel;
	}
	
	public String getModuleIds(){
		return this.moduleIds;
	}
	public void setModuleIds(String moduleIds){
		this.moduleIds=moduleIds;
	}
	
	public int getEditableType(){
		return this.editableType;
	}
	public void setEditableType(int editableType){
		this.editableType=editableType;
	}
	
	/**
	 * May return null, so unboxing the result to a plain boolean can throw NullPointerException.
	 */
	public Boolean getIsCommon(){
		return this.isCommon;
	}
	public void setIsCommon(Boolean isCommon){
		this.isCommon=isCommon;
	}
	
	public int getSourceType(){
		return this.sourceType;
	}
	public void setSourceType(int sourceType){
		this.sourceType=sourceType;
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
