/*
 * JPA entity mapped to table EIP_FUNCTION, describing one function record: its name, four title
 * columns, level, category, module, implementing class, formula and whether it takes parameters.
 * The mapping annotations sit on the getters, so Hibernate reads and writes the entity through its
 * accessors rather than its fields. Getters marked @Transient carry display data set from outside
 * the mapping, such as the level name, the parameter list and the module id and name, and they are
 * not persisted. The display title comes from getFunctionTitle, which hands the lookup to
 * I18NUtil.
 */
package com.caltetor.prj.eip.function.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;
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
@Table(name = "EIP_FUNCTION")
public class Function implements Serializable {
	private static final long serialVersionUID = 1L;
	private String functionId;
	private String functionName = "";
	/**
	 * The four title fields share the prefix functionTitle that getFunctionTitle passes to
	 * I18NUtil, and they default to empty strings rather than null.
	 */
	private String functionTitleZh = "";
	private String functionTitleEn = "";
	private String functionTitle3 = "";
	private String functionTitle4 = "";
	private String functionLevel = "";
	private String functionCategoryId = "";
	private String functionCategoryName = "";
	private String functionModule = "";
	private String implementClass = "";
	private String functionFormula = "";
	private boolean isSupportParameters = false;
	private String functionLevelName = "";
	private List<FunctionParameter> parameterList;
	private String parameter = "";
	private String moduleId = "";
	private String moduleName = "";

	/**
	 * The id is null on new instances; Hibernate's uuid strategy fills it with a 32-character hex
	 * string on save, which matches the column length of 32.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "function_id", unique = true, nullable = false, length = 32)
	public String getFunctionId() {
		return this.functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	@Column(name = "function_name")
	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	@Column(name = "function_title_zh")
	public String getFunctionTitleZh() {
		return functionTitleZh;
	}

	public void setFunctionTitleZh(String functionTitleZh) {
		this.functionTitleZh = functionTitleZh;
	}

	@Column(name = "function_title_en")
	public String getFunctionTitleEn() {
		return functionTitleEn;
	}

	public void setFunctionTitleEn(String functionTitleEn) {
		this.functionTitleEn = functionTitleEn;
	}

	@Column(name = "function_title_3")
	public String getFunctionTitle3() {
		return functionTitle3;
	}

	public void setFunctionTitle3(String functionTitle3) {
		this.functionTitle3 = functionTitle3;
	}

	@Column(name = "function_title_4")
	public String getFunctionTitle4() {
		return functionTitle4;
	}

	public void setFunctionTitle4(String functionTitle4) {
		this.functionTitle4 = functionTitle4;
	}

	@Column(name = "function_level")
	public String getFunctionLevel() {
		return functionLevel;
	}

	public void setFunctionLevel(String functionLevel) {
		this.functionLevel = functionLevel;
	}

	@Column(name = "function_category_id")
	public String getFunctionCategoryId() {
		return functionCategoryId;
	}

	public void setFunctionCategoryId(String functionCategoryId) {
		this.functionCategoryId = functionCategoryId;
	}

	@Column(name = "function_category_name")
	public String getFunctionCategoryName() {
		return functionCategoryName;
	}

	public void setFunctionCategoryName(String functionCategoryName) {
		this.functionCategoryName = functionCategoryName;
	}

	@Column(name = "function_module")
	public String getFunctionModule() {
		return functionModule;
	}

	public void setFunctionModule(String functionModule) {
		this.functionModule = functionModule;
	}

	@Column(name = "implement_class")
	public String getImplementClass() {
		return implementClass;
	}

	public void setImplementClass(String implementClass) {
		this.implementClass = implementClass;
	}

	@Column(name = "function_formula")
	public String getFunctionFormula() {
		return functionFormula;
	}

	public void setFunctionFormula(String functionFormula) {
		this.functionFormula = functionFormula;
	}


	/**
	 * Hibernate's true_false type stores this boolean as 'T' or 'F' in the column. Because the
	 * getter is named getIsSupportParameters, the property is called isSupportParameters, and the
	 * setter has to keep the matching setIsSupportParameters name.
	 */
	@Column(name = "is_support_parameters")
	@Type(type = "true_false")
	public boolean getIsSupportParameters() {
		return isSupportParameters;
	}

	public void setIsSupportParameters(boolean isSupportParameters) {
		this.isSupportParameters = isSupportParameters;
	}

	@Transient
	public String getFunctionLevelName() {
		return functionLevelName;
	}

	public void setFunctionLevelName(String functionLevelName) {
		this.functionLevelName = functionLevelName;
	}

	/**
	 * Holds the function's FunctionParameter rows for display; this mapping does not load it, so
	 * it stays null until a caller sets it.
	 */
	@Transient
	public List<FunctionParameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(List<FunctionParameter> parameterList) {
		this.parameterList = parameterList;
	}

	@Transient
	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	/**
	 * Has no backing field or setter; the value is computed on each call by I18NUtil from this
	 * object and the base name functionTitle.
	 */
	@Transient
	public String getFunctionTitle() {
		return I18NUtil.getPropValue(this, "functionTitle");
	}

	@Transient
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	@Transient
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}


}
