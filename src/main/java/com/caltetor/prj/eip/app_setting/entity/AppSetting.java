/*
 * Maps the EIP_APP_SETTING table. Equality and hashing use innerName alone. Transient fields carry
 * display text and form state. The description and display getters recompute their field on every
 * call from the persisted codes, so a value stored through the matching setter is replaced the
 * next time it is read. SELECT-mode values are resolved to display names through the code table
 * service, and environment flags are read live from the registry.
 */
package com.caltetor.prj.eip.app_setting.entity;

import com.caltetor.prj.eip.app_setting.entity.base.BaseAppSetting;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.I18NUtil;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;


@Entity
@Table(name = "EIP_APP_SETTING", schema = "")
public class AppSetting extends BaseAppSetting {
	private static final long serialVersionUID = 1L;
	
	public final static String YES = "Y";

	public final static String NO = "N";

	/**
	 * Integer codes stored in sourceType.
	 */
	public class SourceType {

		public static final int SYS = 0;

		public static final int USER = 1;
	}

	public class EditableType {

		public static final boolean NO = false;

		public static final boolean YES = true;
	}

	/**
	 * Integer codes stored in inputMode; they decide how settingVal and initVal are turned into
	 * display text.
	 */
	public class InputMode {

		public static final int TEXT = 0;

		public static final int SELECT = 1;

		public static final int RADIO = 2;
	}


	@Transient
	private String sourceTypeDesc;

	@Transient
	private String editableTypeDesc;

	@Transient
	private String inputModeDesc;

	@Transient
	private String displayName;

	@Transient
	private String settingValDisplay;

	@Transient
	private String initValDisplay;

	/**
	 * Carries the key as it was when read, so an update can target the stored row after innerName
	 * changes.
	 */
	@Transient
	private String oldInnerName;

	@Transient
	private String readonlyFields;

	@Transient
	private String moduleNames;

	public AppSetting() {

	}

	public AppSetting(String settingId) {
		super(settingId);
	}

	@Override
	public boolean equals(Object other) {
		// Two settings with the same innerName are equal whatever their other fields, including
		// two with null names, since StringUtils.equals treats two nulls as equal. Instances of
		// subclasses such as the import row also pass this check.
		if (!(other instanceof AppSetting)) {
			return false;
		}
		AppSetting castOther = (AppSetting) other;
		return StringUtils.equals(this.getInnerName(), castOther.getInnerName());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getInnerName()).toHashCode();
	}

	/**
	 * Needs a non-null user, and stamps the current time as the creation date.
	 */
	public void setCreateUserProp(UserProfile user) {
		this.setCreatedById(user.getPersonId());
		this.setCreatedByName(user.getName());
		this.setCreatedDate(new Date());
	}

	public void setModifyUserProp(UserProfile user) {
		this.setModifiedById(user.getPersonId());
		this.setModifiedByName(user.getName());
		this.setModifiedDate(new Date());
	}

	public String getOldInnerName() {
		return oldInnerName;
	}

	public void setOldInnerName(String oldInnerName) {
		this.oldInnerName = oldInnerName;
	}

	public String getSourceTypeDesc() {
		// Codes other than 0 and 1 give the unknown label.
		if (SourceType.SYS == getSourceType()) {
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
		if (EditableType.NO == getIsEditable()) {
			editableTypeDesc = "否";
		} else if (EditableType.YES == getIsEditable()) {
			editableTypeDesc = "是";
		} else {
			editableTypeDesc = "未知";
		}
		return editableTypeDesc;
	}

	public void setEditableTypeDesc(String editableTypeDesc) {
		this.editableTypeDesc = editableTypeDesc;
	}

	public String getInputModeDesc() {

		if (InputMode.TEXT == getInputMode()) {
			inputModeDesc = "普通文本框";
		} else if (InputMode.SELECT == getInputMode()) {
			inputModeDesc = "下拉选择";
		} else if (InputMode.RADIO == getInputMode()) {
			inputModeDesc = "是否选项";
		} else {
			inputModeDesc = "未知";
		}
		return inputModeDesc;
	}

	public void setInputModeDesc(String inputModeDesc) {
		this.inputModeDesc = inputModeDesc;
	}

	public String getDisplayName() {
		// Recomputed on every read from the object's own properties through I18NUtil.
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
		return EIPService.getSysRegistryService().isDevelopmentEnv();
	}

	@Transient
	public boolean getProductionEnv() {
		return EIPService.getSysRegistryService().isProductionEnv();
	}

	public String getModuleNames() {
		return moduleNames;
	}

	public void setModuleNames(String moduleNames) {
		this.moduleNames = moduleNames;
	}

	public String getSettingValDisplay() {
		// Text mode shows the raw value. Select mode shows the code table item's display name, and
		// if no item is found the previous value is kept. Radio mode shows yes only for "1", so
		// "0" or null shows no. Any other mode leaves settingValDisplay as it was and sets
		// inputModeDesc instead.
		if (InputMode.TEXT == getInputMode()) {
			settingValDisplay = this.getSettingVal();
		}else if(InputMode.SELECT == getInputMode()){
			 IComCodeTableItem item = EIPService.getComCodeTableService().getCodetableItem(this.getSettingVal());
			 if (item != null) {
				 settingValDisplay = item.getDisplayName();
			}
		}else if(InputMode.RADIO == getInputMode()){
			if("1".equals(this.getSettingVal())) {
				settingValDisplay = "是";
			}else {
				settingValDisplay = "否";
			}
		}else {
			 inputModeDesc = "未知";
		}
		
		return settingValDisplay;
	}

	public void setSettingValDisplay(String settingValDisplay) {
		this.settingValDisplay = settingValDisplay;
	}
	
	public String getInitValDisplay() {
		// Uses the same mode rules as getSettingValDisplay, applied to initVal.
		if (InputMode.TEXT == getInputMode()) {
			initValDisplay = this.getInitVal();
		}else if(InputMode.SELECT == getInputMode()){
			 IComCodeTableItem item = EIPService.getComCodeTableService().getCodetableItem(this.getInitVal());
			 if (item != null) {
				 initValDisplay = item.getDisplayName();
			}
		}else if(InputMode.RADIO == getInputMode()){
			if("1".equals(this.getInitVal())) {
				initValDisplay = "是";
			}else {
				initValDisplay = "否";
			}
		}else {
			 inputModeDesc = "未知";
		}
		
		return initValDisplay;
	}

	public void setInitValDisplay(String initValDisplay) {
		this.initValDisplay = initValDisplay;
	}

}
