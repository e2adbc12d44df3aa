/*
 * Turns one imported code-table row, given as a map, into a filled-in code-table entity and
 * collects user-facing error text along the way. The constructor trims each raw value into its
 * matching *Imp field. checkDataAndSetVal then runs the per-column check methods. Each check
 * either appends a message to messageSbf and returns false, or converts the raw text (applying
 * empty-input defaults, mapping labels to constants, parsing integers) and stores the result
 * through an inherited or local setter. Call checkDataAndSetVal before reading the converted
 * properties, and read getMessageSbf afterwards to see why a row was rejected.
 */
package com.caltetor.prj.eip.com_codetable.entity;

import com.caltetor.util.CommonUtil;

import java.util.Map;

import org.jasypt.commons.CommonUtils;

/**
 * Extends the code-table entity so that a passing check can write straight into the inherited
 * properties that the row becomes.
 */
public class CodetableImpVO extends CodetableEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * 输入字段区
	 */
	private String numberImp;// "序号"
	/**
	 * These fields hold the raw trimmed text of each imported column, kept apart from the
	 * converted values that the setters hold; only the check methods read them.
	 */
	private String codetableIdImp;// "码表编号"
	private String displayNameZhImp;// "中文显示名称"
	private String displayNameEnImp;// "英文显示名称"
	private String displayName3Imp;// "第三语言显示名称"
	private String displayName4Imp;// "第四语言显示名称"
	private String maxLevelImp;// "最大级数限制"
	private String moduleIdsImp;// "模块编号"
	private String editableTypeImp;// "是否可修改码表值"
	private String isCommonImp;// "是否为常用码表，是将会在常用码表下显示"
	private String sourceTypeImp;// "来源类型"
	private String extDisplayNameZhImp;// "扩展项中文显示名称"
	private String extDisplayNameEnImp;// "扩展项英文显示名称"
	private String extDisplayName3Imp;// "扩展项第三语言显示名称"
	private String extDisplayName4Imp;// "扩展项第四语言显示名称";
	private String extInputModeImp;// "扩展项设置值的输入方式"
	private String extInputSrcCodetableIdImp;// "下拉框数据来源"
	private String extMinLevelImp;// "适用级数范围（起）"
	private String extMaxLevelImp;// "适用级数范围（止）"
	private String extLengthTypeImp;// "扩展项长度类型"
	private String extPhysicalFieldNoImp;// "扩展项物理字段号"
	private String extDisplayOrderImp;// "扩展项显示顺序号";

	// 消息内容描述
	private StringBuffer messageSbf = new StringBuffer("");

	/**
	 * Every failing check appends to this one buffer with no separator other than each message's
	 * trailing '!', so a row that fails two checks shows both texts back to back.
	 */
	public StringBuffer getMessageSbf() {
		return messageSbf;
	}

	/**
	 * 实例化对象
	 * 
	 * @param impmap
	 */
	public CodetableImpVO(Map<String, Object> impmap) {
		// Each key must be present with a non-null value, because toString() is called directly on
		// the map entry; a missing key throws NullPointerException and no object is built.
		// Non-string values reach the fields as their string form.
		this.numberImp = CommonUtil.trim(impmap.get("numberImp").toString());// "序号"
		this.codetableIdImp = CommonUtil
				.trim(impmap.get("codetableIdImp").toString());// "码表编号"
		this.displayNameZhImp = CommonUtil.trim(impmap.get("displayNameZhImp")
				.toString());// "中文显示名称"
		this.displayNameEnImp = CommonUtil.trim(impmap.get("displayNameEnImp")
				.toString());// "英文显示名称"
		this.displayName3Imp = CommonUtil.trim(impmap.get("displayName3Imp")
				.toString());// "第三语言显示名称"
		this.displayName4Imp = CommonUtil.trim(impmap.get("displayName4Imp")
				.toString());// "第四语言显示名称"
		this.maxLevelImp = CommonUtil
				.trim(impmap.get("maxLevelImp").toString());// "最大级数限制"
		this.moduleIdsImp = CommonUtil
				.trim(impmap.get("moduleIdsImp").toString());// "模块编号"
		this.editableTypeImp = CommonUtil.trim(impmap.get("editableTypeImp")
				.toString());// "是否可修改码表值"
		this.isCommonImp = CommonUtil.trim(impmap.get("isCommonImp")
				.toString());// "是否为常用码表，是将会在常用码表下显示"
		this.sourceTypeImp = CommonUtil.trim(impmap.get("sourceTypeImp")
				.toString());// "来源类型"
		this.extDisplayNameZhImp = CommonUtil.trim(impmap.get(
				"extDisplayNameZhImp").toString());// "扩展项中文显示名称"
		this.extDisplayNameEnImp = CommonUtil.trim(impmap.get(
				"extDisplayNameEnImp").toString());// "扩展项英文显示名称"
		this.extDisplayName3Imp = CommonUtil.trim(impmap.get(
				"extDisplayName3Imp").toString());// "扩展项第三语言显示名称"
		this.extDisplayName4Imp = CommonUtil.trim(impmap.get(
				"extDisplayName4Imp").toString());// "扩展项第四语言显示名称";
		this.extInputModeImp = CommonUtil.trim(impmap.get("extInputModeImp")
				.toString());// "扩展项设置值的输入方式"
		this.extInputSrcCodetableIdImp = CommonUtil.trim(impmap.get(
				"extInputSrcCodetableIdImp").toString());// "下拉框数据来源"
		this.extMinLevelImp = CommonUtil.trim(impmap.get("extMinLevelImp")
				.toString());// "适用级数范围（起）"
		this.extMaxLevelImp = CommonUtil.trim(impmap.get("extMaxLevelImp")
				.toString());// "适用级数范围（止）"
		this.extLengthTypeImp = CommonUtil.trim(impmap.get("extLengthTypeImp")
				.toString());// "扩展项长度类型"
		this.extPhysicalFieldNoImp = CommonUtil.trim(impmap.get(
				"extPhysicalFieldNoImp").toString());// "扩展项物理字段号"
		this.extDisplayOrderImp = CommonUtil.trim(impmap.get(
				"extDisplayOrderImp").toString());
		// "扩展项显示顺序号";
	}

	/**
	 * This check always passes, and the row number is neither validated nor copied to the entity.
	 */
	public boolean checkNumberImp() {// "序号"，不校验
		return true;
	}

	/**
	 * Empty input records a message and leaves codetableId unset; any other value is copied to the
	 * inherited codetableId.
	 */
	public boolean checkCodetableIdImp() {// "码表编号"必须填写
		if (CommonUtils.isEmpty(codetableIdImp)) {
			messageSbf.append("码表编号不允许为空!");
			return false;
		} else {
			this.setCodetableId(codetableIdImp);// 码表编号
		}
		return true;
	}

	public boolean checkDisplayNameZhImp() {// "中文显示名称"]必须填写
		if (CommonUtils.isEmpty(displayNameZhImp)) {
			messageSbf.append("中文显示名称不允许为空!");
			return false;
		} else {
			this.setDisplayNameZh(displayNameZhImp);// 中文显示名称("displayNameZh")
		}
		return true;
	}

	/**
	 * This and the next two checks copy the optional names unchanged, empty strings included, and
	 * never fail.
	 */
	public boolean checkDisplayNameEnImp() {// "英文显示名称"
		this.setDisplayNameEn(displayNameEnImp);// 英文显示名称("displayNameEn")
		return true;
	}

	public boolean checkDisplayName3Imp() {// 第三语言显示名称"]
		this.setDisplayName3(displayName3Imp);// 第三语言显示名称("displayName3")
		return true;
	}

	public boolean checkDisplayName4Imp() {// "第四语言显示名称"
		this.setDisplayName4(displayName4Imp);// 第四语言显示名称("displayName4")
		return true;
	}

	/**
	 * Empty input gives 9999 without the range test; any other input must parse as an int from 1
	 * to 10 inclusive. For example, '11' parses but fails the range test, while 'abc' or a number
	 * beyond int range fails parsing. Both cases return false before setMaxLevel runs, so maxLevel
	 * keeps its earlier value.
	 */
	public boolean checkMaxLevelImp() {// "最大级数限制"
		int maxLevel = 0;
		if (CommonUtils.isEmpty(maxLevelImp)) {// 默认值为9999
			maxLevel = 9999;
		} else {// 级数值只能为正整数，最大值设置为10
			try {
				maxLevel = Integer.parseInt(maxLevelImp);
			} catch (Exception e) {
				messageSbf.append("最大级数限制请输入数字!");
				return false;
			}
			if (maxLevel > 10 || maxLevel < 1) {
				messageSbf.append("最大级数限制输入不正确!");
				return false;
			}
		}
		this.setMaxLevel(maxLevel);// 最大级数限制("maxLevel")
		return true;
	}

	public boolean checkModuleIdsImp() {// "模块编号"
		// 不校验,只赋值
		this.setModuleIds(moduleIdsImp);// 模块编号("moduleIds")
		return true;
	}

	/**
	 * The Chinese label is mapped to an EditableType constant by exact string match. Empty input
	 * means not editable, and any other text, such as a label with an extra character, is
	 * rejected.
	 */
	public boolean checkEditableTypeImp() {// 是否可修改码表值"]
		/**
		 * 0:不可修改 1:全部可修改 2:部分可修改
		 */
		if (CommonUtils.isEmpty(editableTypeImp)) {// 不可,值为空
			this.setEditableType(EditableType.NO);
		} else if ("全部不可改".equals(editableTypeImp)) {
			this.setEditableType(EditableType.NO);
		} else if ("全部可改".equals(editableTypeImp)) {
			this.setEditableType(EditableType.YES);
		} else if ("部分可改".equals(editableTypeImp)) {
			this.setEditableType(EditableType.PART);
		} else {
			messageSbf.append("是否可修改码表值输入不正确!");
			return false;
		}
		return true;
	}

	/**
	 * Only the yes and no labels are accepted, and empty input counts as no.
	 */
	public boolean checkIsCommonImp() {// "是否为常用码表，是将会在常用码表下显示"
		if (CommonUtils.isEmpty(isCommonImp)) { // 假,值为空
			this.setIsCommon(false);
		} else if ("是".equals(isCommonImp)) {
			this.setIsCommon(true);
		} else if ("否".equals(isCommonImp)) {
			this.setIsCommon(false);
		} else {
			messageSbf.append("是否作为常用码表输入不正确!");
			return false;
		}
		return true;
	}

	/**
	 * Empty input or the system-level label gives SYS; only the user-level label gives USER.
	 */
	public boolean checkSourceTypeImp() {// "来源类型"
		/**
		 * 0:系统级 1:用户级
		 */
		if (CommonUtils.isEmpty(sourceTypeImp)) {// 系统,值为空
			this.setSourceType(SourceType.SYS);
		} else if ("系统级".equals(sourceTypeImp)) {
			this.setSourceType(SourceType.SYS);
		} else if ("用户级".equals(sourceTypeImp)) {
			this.setSourceType(SourceType.USER);
		} else {
			messageSbf.append("来源类型输入不正确!");
			return false;
		}
		return true;
	}

	public boolean checkExtDisplayNameZhImp() {// "扩展项中文显示名称" 必须填写
		if (CommonUtils.isEmpty(extDisplayNameZhImp)) {
			messageSbf.append("扩展项中文显示名称不允许为空!");
			return false;
		} else {
			this.setExtDisplayNameZh(extDisplayNameZhImp);// 扩展项中文显示名称("extDisplayNameZh")
		}
		return true;
	}

	public boolean checkExtDisplayNameEnImp() {// "扩展项英文显示名称"
		this.setExtDisplayNameEn(extDisplayNameEnImp);// 扩展项英文显示名称("extDisplayNameEn")
		return true;
	}

	public boolean checkExtDisplayName3Imp() {// "扩展项第三语言显示名称"
		this.setExtDisplayName3(extDisplayName3Imp);// 扩展项第三语言显示名称("extDisplayName3")
		return true;
	}

	public boolean checkExtDisplayName4Imp() {// "扩展项第四语言显示名称"
		this.setExtDisplayName4(extDisplayName4Imp);// 扩展项第四语言显示名称("extDisplayName4")
		return true;
	}

	/**
	 * An exact label match picks TEXT, SELECT or RADIO, and empty input defaults to TEXT.
	 */
	public boolean checkExtInputModeImp() {// "扩展项设置值的输入方式"
		/**
		 * 0:普通文本框 1:下拉选择 2:是否选项
		 */
		if (CommonUtils.isEmpty(extInputModeImp)) {// 普通文本框,值为空
			this.setExtInputMode(CodetableExtSetting.InputMode.TEXT);
		} else if ("普通文本框".equals(extInputModeImp)) {
			this.setExtInputMode(CodetableExtSetting.InputMode.TEXT);
		} else if ("下拉选择".equals(extInputModeImp)) {
			this.setExtInputMode(CodetableExtSetting.InputMode.SELECT);
		} else if ("是否选项".equals(extInputModeImp)) {
			this.setExtInputMode(CodetableExtSetting.InputMode.RADIO);
		} else {
			messageSbf.append("扩展项设置值的输入方式输入不正确!");
			return false;
		}
		return true;
	}

	public boolean checkExtInputSrcCodetableIdImp() {// "下拉框数据来源"
		// 不校验,只赋值
		this.setExtInputSrcCodetableId(extInputSrcCodetableIdImp);// 下拉框数据来源("extInputSrcCodetableId")
		return true;

	}

	/**
	 * Empty input defaults to 1; otherwise the same parse and 1 to 10 rule as checkMaxLevelImp
	 * applies. Start and end are checked separately, so a start of 8 with an end of 3 passes both
	 * checks.
	 */
	public boolean checkExtMinLevelImp() {// "适用级数范围（起）"
		int extMinLevel = 0;// 适用级数范围（起）("extMinLevel")
		if (CommonUtils.isEmpty(extMinLevelImp)) {// 1,值为空
			extMinLevel = 1;
		} else {
			try {
				extMinLevel = Integer.parseInt(extMinLevelImp);
			} catch (Exception e) {
				messageSbf.append("适用的级数范围（起）请输入数字!");
				return false;
			}
			if (extMinLevel > 10 || extMinLevel < 1) {
				messageSbf.append("适用的级数范围（起）输入不正确!");
				return false;
			}
		}
		this.setExtMinLevel(extMinLevel);// 适用级数范围（起）("extMinLevel")

		return true;
	}

	/**
	 * Empty input defaults to 9999; otherwise the value must be an integer from 1 to 10, and it is
	 * not compared with the start level here.
	 */
	public boolean checkExtMaxLevelImp() {// "适用级数范围（止）"]
		int extMaxLevel = 0;// 适用级数范围（止）("extMaxLevel")
		if (CommonUtils.isEmpty(extMaxLevelImp)) {// 9999,值为空
			extMaxLevel = 9999;
		} else {
			try {
				extMaxLevel = Integer.parseInt(extMaxLevelImp);
			} catch (Exception e) {
				messageSbf.append("适用的级数范围（止）请输入数字!");
				return false;
			}
			if (extMaxLevel > 10 || extMaxLevel < 1) {
				messageSbf.append("适用的级数范围（止）输入不正确!");
				return false;
			}
		}
		this.setExtMaxLevel(extMaxLevel);// 适用级数范围（止）("extMaxLevel")
		return true;
	}

	/**
	 * Only the exact labels '0~100' and '100~500' are accepted, mapped to SHORT and LONG; a spaced
	 * form such as '0 ~ 100' is rejected.
	 */
	public boolean checkExtLengthTypeImp() {// "扩展项长度类型"]必须填写
		/**
		 * 0:0-100 1:100-500
		 */
		if (CommonUtils.isEmpty(extLengthTypeImp)) {
			messageSbf.append("扩展项长度类型不允许为空!");
			return false;
		} else if ("0~100".equals(extLengthTypeImp)) {
			this.setExtLengthType(CodetableExtSetting.LengthType.SHORT);
		} else if ("100~500".equals(extLengthTypeImp)) {
			this.setExtLengthType(CodetableExtSetting.LengthType.LONG);
		} else {
			messageSbf.append("扩展项长度类型输入不正确!");
			return false;
		}
		return true;
	}

	/**
	 * The field number is stored as text with no format check.
	 */
	public boolean checkExtPhysicalFieldNoImp() {// "扩展项物理字段号"
		// 必须填写
		if (CommonUtils.isEmpty(extPhysicalFieldNoImp)) {
			messageSbf.append("扩展项物理字段不允许为空!");
			return false;
		} else {
			this.setExtPhysicalFieldNo(extPhysicalFieldNoImp);// 扩展项物理字段号("extPhysicalFieldNo")
		}

		return true;
	}

	/**
	 * Empty input defaults to 0, and any parsable int is accepted, negatives such as '-5'
	 * included. setExtDisplayOrder runs only after parseInt succeeds, so bad text leaves the
	 * earlier order in place.
	 */
	public boolean checkExtDisplayOrderImp() {// "扩展项顺序"
		if (CommonUtils.isEmpty(extDisplayOrderImp)) {// 0,值为空
			this.setExtDisplayOrder(0);
		} else {
			try {
				this.setExtDisplayOrder(Integer.parseInt(extDisplayOrderImp));// 扩展项显示顺序号("extDisplayOrder")
			} catch (Exception e) {
				messageSbf.append("扩展项显示顺序号请输入数字!");
				return false;
			}
		}
		return true;
	}

	public boolean checkDataAndSetVal() {
		boolean isValid = true;

		// 当扩展项部分有值时，才进行校验；每项都执行，以收集全部错误消息
		if (CommonUtils.isEmpty(extDisplayNameZhImp)) {
			// The Chinese extension name alone decides which branch runs. With it empty, the
			// extension fields keep their defaults (null or 0) and none of their messages can
			// appear. Example: an empty code-table id plus a max level of '20' makes isValid
			// false, and messageSbf then holds both messages in the order the checks are written.
			isValid = checkNumberImp() & checkCodetableIdImp()
					& checkDisplayNameZhImp() & checkDisplayNameEnImp()
					& checkDisplayName3Imp() & checkDisplayName4Imp()
					& checkMaxLevelImp() & checkModuleIdsImp()
					& checkEditableTypeImp() & checkIsCommonImp()
					& checkSourceTypeImp();
		} else {
			isValid = checkNumberImp() & checkCodetableIdImp()
					& checkDisplayNameZhImp() & checkDisplayNameEnImp()
					& checkDisplayName3Imp() & checkDisplayName4Imp()
					& checkMaxLevelImp() & checkModuleIdsImp()
					& checkEditableTypeImp() & checkIsCommonImp()
					& checkSourceTypeImp() & checkExtDisplayNameZhImp()
					& checkExtDisplayNameEnImp() & checkExtDisplayName3Imp()
					& checkExtDisplayName4Imp() & checkExtInputModeImp()
					& checkExtInputSrcCodetableIdImp()
					& checkExtMinLevelImp() & checkExtMaxLevelImp()
					& checkExtLengthTypeImp() & checkExtPhysicalFieldNoImp()
					& checkExtDisplayOrderImp();
		}

		return isValid ? true : false;
	}

	/**
	 * These converted extension settings are filled only by the ext check methods; the int fields
	 * stay 0 until a check succeeds.
	 */
	private String extDisplayNameZh;// 扩展项中文显示名称("extDisplayNameZh")
	private String extDisplayNameEn;// 扩展项英文显示名称("extDisplayNameEn")
	private String extDisplayName3;// 扩展项第三语言显示名称("extDisplayName3")
	private String extDisplayName4;// 扩展项第四语言显示名称("extDisplayName4")
	private int extInputMode;// 扩展项设置值的输入方式("extInputMode")
	private String extInputSrcCodetableId;// 下拉框数据来源("extInputSrcCodetableId")
	private int extMinLevel;// 适用级数范围（起）("extMinLevel")
	private int extMaxLevel;// 适用级数范围（止）("extMaxLevel")
	private int extLengthType;// 扩展项长度类型("extLengthType")
	private String extPhysicalFieldNo;// 扩展项物理字段号("extPhysicalFieldNo")
	private int extDisplayOrder;// 扩展项顺序("extDisplayOrder")

	public String getExtDisplayNameZh() {
		return extDisplayNameZh;
	}

	public void setExtDisplayNameZh(String extDisplayNameZh) {
		this.extDisplayNameZh = extDisplayNameZh;
	}

	public String getExtDisplayNameEn() {
		return extDisplayNameEn;
	}

	public void setExtDisplayNameEn(String extDisplayNameEn) {
		this.extDisplayNameEn = extDisplayNameEn;
	}

	public String getExtDisplayName3() {
		return extDisplayName3;
	}

	public void setExtDisplayName3(String extDisplayName3) {
		this.extDisplayName3 = extDisplayName3;
	}

	public String getExtDisplayName4() {
		return extDisplayName4;
	}

	public void setExtDisplayName4(String extDisplayName4) {
		this.extDisplayName4 = extDisplayName4;
	}

	public String getExtInputSrcCodetableId() {
		return extInputSrcCodetableId;
	}

	public void setExtInputSrcCodetableId(String extInputSrcCodetableId) {
		this.extInputSrcCodetableId = extInputSrcCodetableId;
	}

	public String getExtPhysicalFieldNo() {
		return extPhysicalFieldNo;
	}

	public void setExtPhysicalFieldNo(String extPhysicalFieldNo) {
		this.extPhysicalFieldNo = extPhysicalFieldNo;
	}

	/**
	 * Checks append to whichever buffer is set here, so passing one shared buffer to several
	 * objects gathers all their messages together.
	 */
	public void setMessageSbf(StringBuffer messageSbf) {
		this.messageSbf = messageSbf;
	}

	public int getExtDisplayOrder() {
		return extDisplayOrder;
	}

	public void setExtDisplayOrder(int extDisplayOrder) {
		this.extDisplayOrder = extDisplayOrder;
	}

	public int getExtInputMode() {
		return extInputMode;
	}

	public void setExtInputMode(int extInputMode) {
		this.extInputMode = extInputMode;
	}

	public int getExtMinLevel() {
		return extMinLevel;
	}

	public void setExtMinLevel(int extMinLevel) {
		this.extMinLevel = extMinLevel;
	}

	public int getExtMaxLevel() {
		return extMaxLevel;
	}

	public void setExtMaxLevel(int extMaxLevel) {
		this.extMaxLevel = extMaxLevel;
	}

	public int getExtLengthType() {
		return extLengthType;
	}

	public void setExtLengthType(int extLengthType) {
		this.extLengthType = extLengthType;
	}
}
