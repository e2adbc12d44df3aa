/*
 * Maps the EIP_CODETABLE table for a code set and adds transient, display-only properties on top
 * of the persisted base fields. Identity rests on codetableId alone: equals and hashCode both read
 * it, so two instances with the same ID are equal whatever their other fields hold. The
 * description getters derive Chinese labels from the stored type codes on every call. The audit
 * helpers stamp the acting user and the current time onto the creation or modification fields.
 */
package com.caltetor.prj.eip.com_codetable.entity;

import com.caltetor.prj.eip.com_codetable.entity.base.BaseCodetableEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.I18NUtil;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "EIP_CODETABLE", schema="")
public class CodetableEntity extends BaseCodetableEntity {
		
	private static final long serialVersionUID = 1L;
	//原ID
	@Transient
	private String oldCodetableId;
	
	//来源类型说明
	@Transient
	private String sourceTypeDesc;
	
	//可编辑类型说明
	@Transient
	private String editableTypeDesc;
	
	//公共代码说明
	@Transient
	private String commonDesc;
	
	//名称
	@Transient
	private String displayName;
	
	//只读字段  逗号分隔
	@Transient
	private String readonlyFields;
	
	public CodetableEntity() {
		super();
	}

	/**
	 * @param codetableId
	 */
	public CodetableEntity(String codetableId) {
		super(codetableId);
	}

	
	/** 重写equals方法
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object other) {
		// Any object that is not a CodetableEntity, including null, is unequal, while subclasses
		// such as CodetableExportVO compare by ID too. StringUtils.equals makes two null IDs
		// equal.
		if (!(other instanceof CodetableEntity))
			return false;
		CodetableEntity castOther = (CodetableEntity) other;
		return StringUtils.equals(this.getCodetableId(), castOther.getCodetableId());
	}

	/** 重写hashCode方法
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Hashes only codetableId, so it stays consistent with equals.
		return new HashCodeBuilder().append(this.getCodetableId()).toHashCode();
	}
	
	//创建者
	public void setCreateUserProp(UserProfile user) {
		// Copies the person ID and name from the user and stamps the current time; the user must
		// not be null.
		this.setCreatedById(user.getPersonId());
		this.setCreatedByName(user.getName());
		this.setCreatedDate(new Date());
	}
	
	//更新者
	public void setModifyUserProp(UserProfile user) {
		this.setModifiedById(user.getPersonId());
		this.setModifiedByName(user.getName());
		this.setModifiedDate(new Date());
	}
	
	public String getOldCodetableId() {
		return oldCodetableId;
	}
	
	public void setOldCodetableId(String oldCodetableId) {
		this.oldCodetableId = oldCodetableId;
	}
	
	/****
	 * 代码集来源类型
	 */
	public class SourceType {
		
		public static final int SYS  = 0;			//系统级
		public static final int USER = 1;			//用户级
	}
	
	/***
	 * 可编辑类型
	 */
	public class EditableType {
		
		public static final int NO   = 0;			//全不可改
		public static final int YES  = 1;			//全部可改 
		public static final int PART = 2;			//部分可改
	}
	
	public String getSourceTypeDesc() {
		// The field is overwritten on every read, so a value given to setSourceTypeDesc is
		// replaced. Code 0 gives 系统级, 1 gives 用户级, and any other value gives 未知.
		if (getSourceType() == SourceType.SYS) {
			sourceTypeDesc = "系统级";
		} else if (SourceType.USER == getSourceType()) {
			sourceTypeDesc = "用户级";
		} else {
			sourceTypeDesc = "未知";
		}
		return sourceTypeDesc;
	}
	
	public void setSourceTypeDesc(String sourceTypeDesc) {
		this.sourceTypeDesc = sourceTypeDesc;
	}
	
	public String getEditableTypeDesc() {
		// The label is recomputed on each read: 0 gives 全部不可改, 1 gives 全部可改, 2 gives 部分可改, and
		// anything else gives 未知.
		if (getEditableType() == EditableType.NO) {
			editableTypeDesc = "全部不可改";
		} else if (EditableType.YES == getEditableType()) {
			editableTypeDesc = "全部可改";
		} else if (EditableType.PART == getEditableType()) {
			editableTypeDesc = "部分可改";
		} else {
			editableTypeDesc = "未知";
		}
		return editableTypeDesc;
	}
	
	public void setEditableTypeDesc(String editableTypeDesc) {
		this.editableTypeDesc = editableTypeDesc;
	}
	
	public String getCommonDesc() {
		// When isCommon is null the field is left untouched, so the getter returns whatever was
		// last set or computed, or null if nothing was.
		if (getIsCommon()!=null) {
		  if (getIsCommon()) {
			commonDesc = "是";
		  } else {
			commonDesc = "否";
		  }
		}
		return commonDesc;
	}
	
	public void setCommonDesc(String commonDesc) {
		this.commonDesc = commonDesc;
	}
	
	public String getDisplayName() {
		// Re-read through I18NUtil from this entity's displayName property on each call, replacing
		// any value set earlier.
		displayName = I18NUtil.getPropValue(this, "displayName");
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}
	
	@Transient
	public boolean getDevelopmentEnv() {
		// Asks the system registry service on every call; nothing is stored.
		return EIPService.getSysRegistryService().isDevelopmentEnv();
	}
	
	@Transient
	public boolean getProductionEnv() {
		return EIPService.getSysRegistryService().isProductionEnv();
	}
}
