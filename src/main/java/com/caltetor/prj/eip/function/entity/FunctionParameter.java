/*
 * JPA entity mapped to table EIP_FUNCTION_PARAMETER, with one row per input parameter of a
 * function, linked to it by the plain functionId column rather than by an association. As in
 * Function, the annotations sit on the getters. FunctionParameterService assigns parameterIndex on
 * save and fills the transient dataTypeName when it lists a page. getParameterName derives its
 * value through I18NUtil.
 */
package com.caltetor.prj.eip.function.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "EIP_FUNCTION_PARAMETER")
public class FunctionParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String parameterId;
	private String functionId;
	private String dataType;
	private String parameterNameZh;
	private String parameterNameEn;
	private String parameterName3; // 第3种语言
	private String parameterName4; // 第4种语言
	/**
	 * Position of the parameter within its function. Page queries sort by it in ascending order,
	 * and save sets it to one more than the current maximum, starting at 0.
	 */
	private int parameterIndex;
	private String isRequired;

	/**
	 * Not persisted; FunctionParameterService.getPage sets it from the dataType code, and it stays
	 * null otherwise.
	 */
	private String dataTypeName;

	/**
	 * Generated by Hibernate's uuid strategy as a 32-character hex string on save.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "parameter_id", unique = true, nullable = false, length = 32)
	public String getParameterId() {
		return parameterId;
	}

	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}

	/**
	 * Computed on each call by I18NUtil from this object and the base name parameterName, which
	 * the four parameterName columns share as a prefix.
	 */
	@Transient
	public String getParameterName() {
		return I18NUtil.getPropValue(this, "parameterName");
	}

	@Column(name = "function_id")
	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	@Column(name = "data_type")
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Column(name = "parameter_name_zh")
	public String getParameterNameZh() {
		return parameterNameZh;
	}

	public void setParameterNameZh(String parameterNameZh) {
		this.parameterNameZh = parameterNameZh;
	}

	@Column(name = "parameter_name_en")
	public String getParameterNameEn() {
		return parameterNameEn;
	}

	public void setParameterNameEn(String parameterNameEn) {
		this.parameterNameEn = parameterNameEn;
	}

	@Column(name = "parameter_name_3")
	public String getParameterName3() {
		return parameterName3;
	}

	public void setParameterName3(String parameterName3) {
		this.parameterName3 = parameterName3;
	}

	@Column(name = "parameter_name_4")
	public String getParameterName4() {
		return parameterName4;
	}

	public void setParameterName4(String parameterName4) {
		this.parameterName4 = parameterName4;
	}

	@Column(name = "parameter_index")
	public int getParameterIndex() {
		return parameterIndex;
	}

	public void setParameterIndex(int parameterIndex) {
		this.parameterIndex = parameterIndex;
	}


	@Column(name = "isrequired")
	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	@Transient
	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}
}
