/*
 * Maps the EIP_CODETABLE_EXT_SETTING table for a code set's extension setting and adds transient
 * display properties. equals and hashCode rest only on extSettingId. The nested constant classes
 * hold the numeric codes for input mode and length type. getInputModeDesc and getLengthTypeDesc
 * turn those codes into labels, and CodetableExportVO reuses the same constants for its own
 * descriptions.
 */
package com.caltetor.prj.eip.com_codetable.entity;

import com.caltetor.prj.eip.com_codetable.entity.base.BaseCodetableExtSetting;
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
@Table(name = "EIP_CODETABLE_EXT_SETTING", schema="")
public class CodetableExtSetting extends BaseCodetableExtSetting {
		
	private static final long serialVersionUID = 1L;
	
	//物理字段名
	@Transient
	private String physicalFieldName;
	
	/****
	 * 录入方式 
	 */
	public class InputMode {
		
		/**
		 * These values are compared with getInputMode() here and in CodetableExportVO, so a change
		 * must keep both label mappings aligned.
		 */
		public static final int TEXT   	= 0;			//普通文本框
		public static final int SELECT  = 1;			//下拉选择框 
		public static final int RADIO 	= 2;			//是否选项
	}
	
	/****
	 * 长度分类 
	 */
	public class LengthType {
		
		public static final int SHORT   = 0;			//短长度 0~100
		public static final int LONG  	= 1;			//长长度 100~500
	}
	
	
	public CodetableExtSetting() {
		super();
	}

	/**
	 * @param extSettingId
	 */
	public CodetableExtSetting(String extSettingId) {
		super(extSettingId);
	}

	
	/** 重写equals方法
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object other) {
		// Any object that is not a CodetableExtSetting, including null, is unequal; two null IDs
		// compare equal.
		if (!(other instanceof CodetableExtSetting))
			return false;
		CodetableExtSetting castOther = (CodetableExtSetting) other;
		return StringUtils.equals(this.getExtSettingId(), castOther.getExtSettingId());
	}

	/** 重写hashCode方法
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getExtSettingId()).toHashCode();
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

	public String getPhysicalFieldName() {
		return physicalFieldName;
	}

	public void setPhysicalFieldName(String physicalFieldName) {
		this.physicalFieldName = physicalFieldName;
	}
	
	//录入方式说明
	@Transient
	private String inputModeDesc;
	
	//长度类别描述
	@Transient
	private String lengthTypeDesc;
	
	//名称
	@Transient
	private String displayName;
	
	@Transient
	private String readonlyFields;
	
	public String getInputModeDesc() {
		// Recomputed on each read, replacing any value set through setInputModeDesc. Code 0 gives
		// 普通文本框, 1 gives 下拉选择, 2 gives 是否选项, and anything else gives 未知.
		if (this.getInputMode() == InputMode.TEXT) {
			inputModeDesc = "普通文本框";
		} else if (InputMode.SELECT == this.getInputMode()) {
			inputModeDesc = "下拉选择";
		} else if (InputMode.RADIO == this.getInputMode()) {
			inputModeDesc = "是否选项";
		} else {
			inputModeDesc = "未知";
		}
		return inputModeDesc;
	}
	
	public void setInputModeDesc(String inputModeDesc) {
		this.inputModeDesc = inputModeDesc;
	}

	public String getLengthTypeDesc() {
		
		// Code 0 gives "0~100", 1 gives "100~500", and anything else gives 未知; the result replaces
		// any value set earlier.
		if (this.getLengthType() == LengthType.SHORT) {
			lengthTypeDesc = "0~100";
		} else if (LengthType.LONG == this.getLengthType()) {
			lengthTypeDesc = "100~500";
		} else {
			lengthTypeDesc = "未知";
		}
		return lengthTypeDesc;
	}
	
	public void setLengthTypeDesc(String lengthTypeDesc) {
		this.lengthTypeDesc = lengthTypeDesc;
	}
	
	public String getDisplayName() {
		// Re-read through I18NUtil from this setting's displayName property on each call.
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
