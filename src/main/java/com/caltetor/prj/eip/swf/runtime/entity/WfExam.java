/*
 * JPA entity for the SWF_EXAM table that adds three @Transient display fields, kept in memory only
 * and not mapped to columns, beside the columns inherited from BaseWfExam.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfExam;

import java.text.SimpleDateFormat;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_EXAM", schema = "")
public class WfExam extends BaseWfExam {

	private static final long serialVersionUID = 1L;
	
	@Transient
	private String empNameDisplay;	//员工名称
	
	@Transient
	private String empIcon;	//员工头像
	
	@Transient
	private String examDateStr;	//格式化的批阅时间

	public String getEmpNameDisplay() {
		return empNameDisplay;
	}
	public void setEmpNameDisplay(String empNameDisplay) {
		this.empNameDisplay = empNameDisplay;
	}
	public String getEmpIcon() {
		return empIcon;
	}
	public void setEmpIcon(String empIcon) {
		this.empIcon = empIcon;
	}

	/**
	 * The text is built on every call from getExamDate in yyyy-MM-dd HH:mm form, with a new
	 * SimpleDateFormat per call so no formatter is shared between threads.
	 */
	public String getExamDateStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(getExamDate());
	}
	public void setExamDateStr(String examDateStr) {
		this.examDateStr = examDateStr;
	}
}
