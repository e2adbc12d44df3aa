/*
 * Holds the summary shown above a process definition's validation results: process name, module
 * name, version number, validation time and the list of per-activity results. Plain getters and
 * setters carry the values, except the version description, which is worked out from the version
 * number each time it is read.
 */
package com.caltetor.prj.eip.swf.def.validation.vo;

import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;

import java.util.Date;
import java.util.List;

/**
 * 验证结果父级视图
 * 
 */
public class ValidationResultViewVO {
	
	/**
	 * 流程名称
	 */
	private String procDefName;
    
	/**
	 * 模块名称
	 */
    private String moduleName;
    /**
     * 版本号
     */
    private int procDefVersion;
    /**
     * 验证时间
     */
    private Date validateDate;
    
    /**
     * 流程版本描述
     */
    private String procDefVersionDesc;
    
    
    public String getProcDefName() {
		return procDefName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public int getProcDefVersion() {
		return procDefVersion;
	}

	public Date getValidateDate() {
		return validateDate;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setProcDefVersion(int procDefVersion) {
		this.procDefVersion = procDefVersion;
	}

	public void setValidateDate(Date validateDate) {
		this.validateDate = validateDate;
	}

	public String getProcDefVersionDesc() {
		// The stored field is overwritten on every call, so a value passed to
		// setProcDefVersionDesc is never returned. The description always follows procDefVersion:
		// 0 gives the draft label and 3 gives "3".
		procDefVersionDesc = "";
		if(getProcDefVersion() == 0){	//0表示草稿版本
			procDefVersionDesc = "当前编辑版";
		}else{
			procDefVersionDesc = getProcDefVersion() + "";
		}
		
		return procDefVersionDesc;
	}

	public void setProcDefVersionDesc(String procDefVersionDesc) {
		this.procDefVersionDesc = procDefVersionDesc;
	}

	/**
	 * 活动验证结果列表
	 */
    List<ActivityValidationResult> activityValidationResults;

	public List<ActivityValidationResult> getActivityValidationResults() {
		return activityValidationResults;
	}

	public void setActivityValidationResults(
			List<ActivityValidationResult> activityValidationResults) {
		this.activityValidationResults = activityValidationResults;
	}
    
    
}
