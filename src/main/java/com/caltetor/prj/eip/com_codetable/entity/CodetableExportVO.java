/*
 * Flattens a code set and its extension setting into one object for export. The constructor copies
 * each extension-setting value into a matching *Setting property. When there is no setting, it
 * instead fills notExportFields with the names of all thirteen of those properties so they are
 * left out. The two description getters recompute their labels from the copied numeric codes
 * rather than returning the copied text. The class has no no-argument constructor, so an instance
 * is built from a setting or from an explicit null.
 */
package com.caltetor.prj.eip.com_codetable.entity;

/**
 * 导出的VO
 */
public class CodetableExportVO extends CodetableEntity{
	
	private static final long serialVersionUID = 1L;
	private String displayNameZhSetting;	//中文名称
	private String displayNameEnSetting;	//英文名称
	private String displayName3Setting;	//名称三
	private String displayName4Setting;	//名称四
	private int inputModeSetting;			//录入方式0:普通文本输入1:下拉选择2:是否选择
	private String inputSrcCodetableIdSetting;	//下拉选择代码集ID
	private int minLevelSetting;			//最小层级
	private int maxLevelSetting;			//最大层级
	private int lengthTypeSetting;			//长度类型（0:0~100 1:100~500	）
	private String physicalFieldSetting;	//对应物理字段
	private int displayOrderSetting;		//显示顺序
	
	private String inputModeDescSetting;			//返回录入方式的描述
	private String lengthTypeDescSetting;			//返回长度类别描述
	
	private String notExportFields;			//不导出的字段，逗号分隔
	
	//无扩展设置时，扩展设置相关字段均不导出
	public CodetableExportVO(CodetableExtSetting codetableExtSetting) {
		
		// With a null setting the int properties stay 0. The description getters would read 0 as
		// TEXT (普通文本框) and SHORT (0~100), so these properties are listed in notExportFields
		// instead.
		if (null != codetableExtSetting) {
		displayNameZhSetting = codetableExtSetting.getDisplayNameZh();
		displayNameEnSetting = codetableExtSetting.getDisplayNameEn();
		displayName3Setting = codetableExtSetting.getDisplayName3();
		displayName4Setting = codetableExtSetting.getDisplayName4();
		inputModeSetting = codetableExtSetting.getInputMode();
		inputSrcCodetableIdSetting = codetableExtSetting.getInputSrcCodetableId();
		minLevelSetting = codetableExtSetting.getMinLevel();
		maxLevelSetting = codetableExtSetting.getMaxLevel();
		lengthTypeSetting = codetableExtSetting.getLengthType();	
		physicalFieldSetting = codetableExtSetting.getPhysicalField();
		displayOrderSetting = codetableExtSetting.getDisplayOrder();
		// This copied label is replaced the next time getInputModeDescSetting runs, because that
		// getter derives the label from inputModeSetting.
		inputModeDescSetting = codetableExtSetting.getInputModeDesc();

		lengthTypeDescSetting = codetableExtSetting.getLengthTypeDesc();
		} else {
			// These comma-separated names match this class's thirteen *Setting property names
			// exactly, so renaming any of those properties means updating this list.
			notExportFields = "displayNameZhSetting,displayNameEnSetting,displayName3Setting,displayName4Setting,inputModeSetting,inputSrcCodetableIdSetting,minLevelSetting,maxLevelSetting,lengthTypeSetting,physicalFieldSetting,displayOrderSetting,inputModeDescSetting,lengthTypeDescSetting";
		}
		
	}

	public String getDisplayNameZhSetting() {
		return displayNameZhSetting;
	}

	public void setDisplayNameZhSetting(String displayNameZhSetting) {
		this.displayNameZhSetting = displayNameZhSetting;
	}

	public String getDisplayNameEnSetting() {
		return displayNameEnSetting;
	}

	public void setDisplayNameEnSetting(String displayNameEnSetting) {
		this.displayNameEnSetting = displayNameEnSetting;
	}

	public String getDisplayName3Setting() {
		return displayName3Setting;
	}

	public void setDisplayName3Setting(String displayName3Setting) {
		this.displayName3Setting = displayName3Setting;
	}

	public String getDisplayName4Setting() {
		return displayName4Setting;
	}

	public void setDisplayName4Setting(String displayName4Setting) {
		this.displayName4Setting = displayName4Setting;
	}

	public int getInputModeSetting() {
		return inputModeSetting;
	}

	public void setInputModeSetting(int inputModeSetting) {
		this.inputModeSetting = inputModeSetting;
	}

	public String getInputSrcCodetableIdSetting() {
		return inputSrcCodetableIdSetting;
	}

	public void setInputSrcCodetableIdSetting(String inputSrcCodetableIdSetting) {
		this.inputSrcCodetableIdSetting = inputSrcCodetableIdSetting;
	}

	public int getMinLevelSetting() {
		return minLevelSetting;
	}

	public void setMinLevelSetting(int minLevelSetting) {
		this.minLevelSetting = minLevelSetting;
	}

	public int getMaxLevelSetting() {
		return maxLevelSetting;
	}

	public void setMaxLevelSetting(int maxLevelSetting) {
		this.maxLevelSetting = maxLevelSetting;
	}

	public int getLengthTypeSetting() {
		return lengthTypeSetting;
	}

	public void setLengthTypeSetting(int lengthTypeSetting) {
		this.lengthTypeSetting = lengthTypeSetting;
	}

	public String getPhysicalFieldSetting() {
		return physicalFieldSetting;
	}

	public void setPhysicalFieldSetting(String physicalFieldSetting) {
		this.physicalFieldSetting = physicalFieldSetting;
	}

	public int getDisplayOrderSetting() {
		return displayOrderSetting;
	}

	public void setDisplayOrderSetting(int displayOrderSetting) {
		this.displayOrderSetting = displayOrderSetting;
	}
	

	public String getInputModeDescSetting() {
		// Uses the InputMode constants of CodetableExtSetting: 0 gives 普通文本框, 1 gives 下拉选择, 2
		// gives 是否选项, and anything else gives 未知. For example, a copied inputMode of 1 yields 下拉选择
		// whatever inputModeDescSetting held before.
		if (this.getInputModeSetting() == CodetableExtSetting.InputMode.TEXT) {
			inputModeDescSetting = "普通文本框";
		} else if (CodetableExtSetting.InputMode.SELECT == this.getInputModeSetting()) {
			inputModeDescSetting = "下拉选择";
		} else if (CodetableExtSetting.InputMode.RADIO == this.getInputModeSetting()) {
			inputModeDescSetting = "是否选项";
		} else {
			inputModeDescSetting = "未知";
		}
		return inputModeDescSetting;
	}

	public void setInputModeDescSetting(String inputModeDescSetting) {
		this.inputModeDescSetting = inputModeDescSetting;
	}

	public String getLengthTypeDescSetting() {
		
		// Uses the LengthType constants: 0 gives "0~100", 1 gives "100~500", and anything else
		// gives 未知, overwriting the stored label.
		if (this.getLengthTypeSetting() == CodetableExtSetting.LengthType.SHORT) {
			lengthTypeDescSetting = "0~100";
		} else if (CodetableExtSetting.LengthType.LONG == this.getLengthTypeSetting()) {
			lengthTypeDescSetting = "100~500";
		} else {
			lengthTypeDescSetting = "未知";
		}
		return lengthTypeDescSetting;
	}

	public void setLengthTypeDescSetting(String lengthTypeDescSetting) {
		this.lengthTypeDescSetting = lengthTypeDescSetting;
	}

	public String getNotExportFields() {
		// Null unless the instance was built without a setting or the value was set explicitly.
		return notExportFields;
	}

	public void setNotExportFields(String notExportFields) {
		this.notExportFields = notExportFields;
	}
	
}
