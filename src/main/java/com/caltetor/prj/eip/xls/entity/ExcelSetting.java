/*
 * Describes one Excel import setting as a JPA entity whose mapping is read from the getter
 * annotations (property access), so a getter's annotations decide whether and how its field is
 * stored. The columns of EIP_EXCEL_SETTING hold the template, implementation class, sheet and
 * confirmation options. The getters marked @Transient carry data that is never written to the
 * table: per-sheet column and parameter lists, advanced settings, the module name and the details
 * of one import run. Code that reads an entity through Hibernate must fill those transient
 * properties itself before anything uses them.
 */
package com.caltetor.prj.eip.xls.entity;

import com.caltetor.util.I18NUtil;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "EIP_EXCEL_SETTING")
public class ExcelSetting {
	
	private static final long serialVersionUID = 1L;
	
	/** 主键 */
	private String id;
	/** 内部名称 */
	private String innerName;
	
	/** 设置名称国际化-中文 */
	private String settingNameZh;
	
	/** 设置名称国际化-英文 */
	private String settingNameEn;
	
	/** 设置名称国际化-第3语言 */
	private String settingName3;
	
	/** 设置名称国际化-第4语言 */
	private String settingName4;
	
	/** 导入模板文件模板 */
	private String templateFile;
	
	/** 导入模板文件名称 */
	private String templateFileName;
	
	/** 导入模板文件模式 */
	private int templateFileMode;
	
	/** 导入模板文件URL */
	private String templateFileUrl;
	
	/** XML模板文件 */
	private String xmlTemplateFile;
	
	/** 导入方式 */
	private int impMode;
	
	/** 实现类 */
	private String implClass;
	
	/** 从第几个Sheet中读取 */
	private int sheetNo;
	
	/** 当前导入设置是否含有结果确认功能 */
	private boolean hasConfirmResult;
	
	/** 结果确认的URL地址 */
	private String confirmResultUrl;
	
	/** 导入结果确认Sheet数量 */
	private int sheetCount;
	
	/** 是否含有扩展列功能 */
	private boolean hasExtendCol;
	
	/** 扩展列实现类 */
	private String extendColImplClass;
	
	/** 显示顺序 */
	private int displayOrder;
	
	/** 模块ID */
	private String moduleId;
	
	/** 是否有效 */
	private boolean enabledState;
	
	/** 所属模块名称 */
	private String moduleName;
	
	/** 各Sheet的列设置 */
	private List<List<ExcelSettingXlsCol>> excelSettingXlsColList;
	
	/** 各Sheet的用户参数 */
	private List<List<ExcelUserParameters>> excelUserParametersList;
	
	/** 高级设置 */
	private List<ExcelSettingAdvanced> excelSettingAdvancedList;
	
	/** 导入批次号 */
	private String impBatch;
	
	/** 导入文件ID */
	private String impFileId;
	
	/** 导入文件名称 */
	private String impFileName;
	
	/** 导入时间 */
	private String impDate;
	
	/** 前台传入参数   */
	private String param;
	
	/** 导入错误文件ID */
	private String errFileId;
	
	/** 标题   */
	private String title;
	
	/**
	 * The title is transient, so it lives only on the in-memory object and is lost when the entity
	 * is reloaded.
	 */
	@Transient
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Hibernate's "uuid" strategy creates a 32-character hexadecimal string when the entity is
	 * saved, which is why the column length is 32; before the save the id is whatever the setter
	 * last stored.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "id", unique = true, nullable = false, length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "inner_name")
	public String getInnerName() {
		return innerName;
	}

	public void setInnerName(String innerName) {
		this.innerName = innerName;
	}

	/**
	 * The Chinese, English, third and fourth language names are stored in separate columns, and
	 * getSettingName reads them through the shared "settingName" prefix.
	 */
	@Column(name = "setting_name_zh")
	public String getSettingNameZh() {
		return settingNameZh;
	}

	public void setSettingNameZh(String settingNameZh) {
		this.settingNameZh = settingNameZh;
	}

	@Column(name = "setting_name_en")
	public String getSettingNameEn() {
		return settingNameEn;
	}

	public void setSettingNameEn(String settingNameEn) {
		this.settingNameEn = settingNameEn;
	}

	@Column(name = "setting_name_3")
	public String getSettingName3() {
		return settingName3;
	}

	public void setSettingName3(String settingName3) {
		this.settingName3 = settingName3;
	}

	@Column(name = "setting_name_4")
	public String getSettingName4() {
		return settingName4;
	}

	public void setSettingName4(String settingName4) {
		this.settingName4 = settingName4;
	}

	@Column(name = "template_file")
	public String getTemplateFile() {
		return templateFile;
	}

	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}

	@Column(name = "template_file_mode")
	public int getTemplateFileMode() {
		return templateFileMode;
	}

	public void setTemplateFileMode(int templateFileMode) {
		this.templateFileMode = templateFileMode;
	}

	@Column(name = "template_file_url")
	public String getTemplateFileUrl() {
		return templateFileUrl;
	}

	public void setTemplateFileUrl(String templateFileUrl) {
		this.templateFileUrl = templateFileUrl;
	}

	@Column(name = "xml_template_file")
	public String getXmlTemplateFile() {
		return xmlTemplateFile;
	}

	public void setXmlTemplateFile(String xmlTemplateFile) {
		this.xmlTemplateFile = xmlTemplateFile;
	}

	@Column(name = "imp_mode")
	public int getImpMode() {
		return impMode;
	}

	public void setImpMode(int impMode) {
		this.impMode = impMode;
	}

	@Column(name = "impl_class")
	public String getImplClass() {
		return implClass;
	}

	public void setImplClass(String implClass) {
		this.implClass = implClass;
	}

	@Column(name = "sheet_no")
	public int getSheetNo() {
		return sheetNo;
	}

	public void setSheetNo(int sheetNo) {
		this.sheetNo = sheetNo;
	}

	/**
	 * The "true_false" type stores the flag as a one-character T/F value; the property is a
	 * primitive, so it cannot be null and reads false until set.
	 */
	@Column(name = "has_confirm_result")
	@Type(type = "true_false")
	public boolean isHasConfirmResult() {
		return hasConfirmResult;
	}

	public void setHasConfirmResult(boolean hasConfirmResult) {
		this.hasConfirmResult = hasConfirmResult;
	}

	@Column(name = "sheet_count")
	public int getSheetCount() {
		return sheetCount;
	}

	public void setSheetCount(int sheetCount) {
		this.sheetCount = sheetCount;
	}

	/**
	 * Stored as T/F like the other flags, this one goes with extendColImplClass, which names the
	 * class used for extension columns.
	 */
	@Column(name = "has_extend_col")
	@Type(type = "true_false")
	public boolean isHasExtendCol() {
		return hasExtendCol;
	}

	public void setHasExtendCol(boolean hasExtendCol) {
		this.hasExtendCol = hasExtendCol;
	}

	@Column(name = "extend_col_impl_class")
	public String getExtendColImplClass() {
		return extendColImplClass;
	}

	public void setExtendColImplClass(String extendColImplClass) {
		this.extendColImplClass = extendColImplClass;
	}

	@Column(name = "display_Order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Column(name = "module_id")
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Stored as T/F; as a primitive it defaults to false, so a new setting starts disabled until
	 * the setter is called.
	 */
	@Column(name = "enabled_state")
	@Type(type = "true_false")
	public boolean isEnabledState() {
		return enabledState;
	}

	public void setEnabledState(boolean enabledState) {
		this.enabledState = enabledState;
	}

	/**
	 * The module name is not stored with the setting; only moduleId is persisted, so this value
	 * must be set by whoever loads the entity.
	 */
	@Transient
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	@Transient
	public String getSettingName(){
		return I18NUtil.getPropValue(this, "settingName");
	}
	
	@Column(name = "confirm_result_url")
	public String getConfirmResultUrl() {
		return confirmResultUrl;
	}

	public void setConfirmResultUrl(String confirmResultUrl) {
		this.confirmResultUrl = confirmResultUrl;
	}

	/**
	 * The outer list is indexed by sheet and each inner list holds that sheet's column settings;
	 * being transient, it is neither loaded nor saved with the entity.
	 */
	@Transient
	public List<List<ExcelSettingXlsCol>> getExcelSettingXlsColList() {
		return excelSettingXlsColList;
	}

	public void setExcelSettingXlsColList(
			List<List<ExcelSettingXlsCol>> excelSettingXlsColList) {
		this.excelSettingXlsColList = excelSettingXlsColList;
	}

	/**
	 * The layout matches the column list: one inner list of user parameters per sheet, held in
	 * memory only.
	 */
	@Transient
	public List<List<ExcelUserParameters>> getExcelUserParametersList() {
		return excelUserParametersList;
	}

	public void setExcelUserParametersList(
			List<List<ExcelUserParameters>> excelUserParametersList) {
		this.excelUserParametersList = excelUserParametersList;
	}

	/**
	 * The advanced rows are linked back through their settingId column, not through a JPA
	 * association, so this list stays null until it is assigned.
	 */
	@Transient
	public List<ExcelSettingAdvanced> getExcelSettingAdvancedList() {
		return excelSettingAdvancedList;
	}

	public void setExcelSettingAdvancedList(List<ExcelSettingAdvanced> excelSettingAdvancedList) {
		this.excelSettingAdvancedList = excelSettingAdvancedList;
	}

	/**
	 * This getter maps to a persisted column, unlike the transient getters placed around it.
	 */
	@Column(name = "template_file_name")
	public String getTemplateFileName() {
		return templateFileName;
	}

	public void setTemplateFileName(String templateFileName) {
		this.templateFileName = templateFileName;
	}
	
	@Transient
	public String getImpBatch() {
		return impBatch;
	}

	public void setImpBatch(String impBatch) {
		this.impBatch = impBatch;
	}

	@Transient
	public String getImpFileId() {
		return impFileId;
	}

	public void setImpFileId(String impFileId) {
		this.impFileId = impFileId;
	}

	@Transient
	public String getImpFileName() {
		return impFileName;
	}

	public void setImpFileName(String impFileName) {
		this.impFileName = impFileName;
	}
	
	@Transient
	public String getImpDate() {
		return impDate;
	}

	public void setImpDate(String impDate) {
		this.impDate = impDate;
	}

	@Transient
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Transient
	public String getErrFileId() {
		return errFileId;
	}

	public void setErrFileId(String errFileId) {
		this.errFileId = errFileId;
	}
	
}
