/*
 * Maps one assistant-department row attached to a project as a JPA mapped superclass. Its fields
 * become columns of whichever entity extends it, and it has no table of its own. The PROP_
 * constants repeat the field names as strings for name-based queries, so renaming a field means
 * changing its constant as well.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjAssistantDept implements Serializable {

	private static final long serialVersionUID = 20161103142508L;
	public static final String PROP_REC_ID = "recId";
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_ASSISTANT_DEPT_ID = "assistantDeptId";
	public static final String PROP_ASSISTANT_DEPT_NAME = "assistantDeptName";
	public static final String PROP_ASSISTANT_DEPT_DESC = "assistantDeptDesc";
	public static final String PROP_DISPLAY_ORDER = "displayOrder";

	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "REC_ID", unique = true, nullable = false, length = 32)
	private String recId;
	/**
	 * This column is declared NOT NULL, so prjId must be set before the row is written or the
	 * insert fails.
	 */
	@Column(name = "PRJ_ID", nullable = false, length = 32)
	private String prjId;
	@Column(name = "ASSISTANT_DEPT_ID", length = 32)
	private String assistantDeptId;
	@Column(name = "ASSISTANT_DEPT_NAME", length = 128)
	private String assistantDeptName;
	@Column(name = "ASSISTANT_DEPT_DESC", length = 256)
	private String assistantDeptDesc;
	/**
	 * This is a primitive int, so an order that was never set is stored as 0.
	 */
	@Column(name = "DISPLAY_ORDER")
	private int displayOrder;

	
	public String getRecId() {
		return this.recId;
	}
	
	public void setRecId(String recId) {
		this.recId = recId;
	}
	
	
	public String getPrjId() {
		return this.prjId;
	}
	
	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}
	
	
	public String getAssistantDeptId() {
		return this.assistantDeptId;
	}
	
	public void setAssistantDeptId(String assistantDeptId) {
		this.assistantDeptId = assistantDeptId;
	}
	
	
	public String getAssistantDeptName() {
		return this.assistantDeptName;
	}
	
	public void setAssistantDeptName(String assistantDeptName) {
		this.assistantDeptName = assistantDeptName;
	}
	
	
	public String getAssistantDeptDesc() {
		return this.assistantDeptDesc;
	}
	
	public void setAssistantDeptDesc(String assistantDeptDesc) {
		this.assistantDeptDesc = assistantDeptDesc;
	}
	
	
	public int getDisplayOrder() {
		return this.displayOrder;
	}
	
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	

}
