/*
 * Maps one measured result for a project's KPI as a JPA mapped superclass. It holds project, KPI
 * and measure ids, a measure name, a numeric result, an ordering value and a remark, each mapped
 * to a column of the extending entity's table. The PROP_ constants give the field names for
 * name-based queries.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjKpiMeasure implements Serializable {

	private static final long serialVersionUID = 20161103142509L;
	public static final String PROP_PRJMEASURE_ID = "prjmeasureId";
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_KPI_ID = "kpiId";
	public static final String PROP_MEASURE_ID = "measureId";
	public static final String PROP_MEASURE_NAME = "measureName";
	public static final String PROP_RESULT_VALUE = "resultValue";
	public static final String PROP_DISPLAY_ORDER = "displayOrder";
	public static final String PROP_REMARK = "remark";

	/**
	 * The key is generated on save by Hibernate's uuid strategy as a 32-character hex string.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "PRJMEASURE_ID", unique = true, nullable = false, length = 32)
	private String prjmeasureId;
	@Column(name = "PRJ_ID", length = 32)
	private String prjId;
	@Column(name = "KPI_ID", length = 32)
	private String kpiId;
	@Column(name = "MEASURE_ID", length = 32)
	private String measureId;
	@Column(name = "MEASURE_NAME", length = 128)
	private String measureName;
	/**
	 * The column is DECIMAL(18,4) in the generated schema but a double in Java. A value such as
	 * 2.34567 keeps only four decimal places once stored, and a result that was never set is 0.0,
	 * which cannot be told apart from a measured zero.
	 */
	@Column(name = "RESULT_VALUE", precision = 18, scale = 4)
	private double resultValue;
	/**
	 * This is a primitive int, so rows saved without an explicit order all carry 0 and tie in any
	 * sort on this column.
	 */
	@Column(name = "DISPLAY_ORDER")
	private int displayOrder;
	@Column(name = "REMARK", length = 256)
	private String remark;

	
	public String getPrjmeasureId() {
		return this.prjmeasureId;
	}
	
	public void setPrjmeasureId(String prjmeasureId) {
		this.prjmeasureId = prjmeasureId;
	}
	
	
	public String getPrjId() {
		return this.prjId;
	}
	
	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}
	
	
	public String getKpiId() {
		return this.kpiId;
	}
	
	public void setKpiId(String kpiId) {
		this.kpiId = kpiId;
	}
	
	
	public String getMeasureId() {
		return this.measureId;
	}
	
	public void setMeasureId(String measureId) {
		this.measureId = measureId;
	}
	
	
	public String getMeasureName() {
		return this.measureName;
	}
	
	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}
	
	
	public double getResultValue() {
		return this.resultValue;
	}
	
	public void setResultValue(double resultValue) {
		this.resultValue = resultValue;
	}
	
	
	public int getDisplayOrder() {
		return this.displayOrder;
	}
	
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	
	public String getRemark() {
		return this.remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	

}
