/*
 * Carries one report row: the ids and names of its group, from company down to process, followed
 * by six counts and a percentage. All fields are set and read through plain accessors. Nothing
 * here computes, sums or cross-checks the counts or derives the percentage, so the row holds
 * exactly what its builder put in.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

/**
 * One row of the process reports: the group (company, department, module or process) and its counts.
 */
public class ProcBusiVo {

	/**
	 * The group fields are strings that stay null unless set, so a row whose builder fills only
	 * the company fields leaves the department, module and process fields null.
	 */
	private String companyNo;
	private String companyName;
	private String deptId;
	private String deptName;
	private String moduleId;
	private String moduleName;
	private String procInnerName;
	private String procName;
	/**
	 * Counts are primitive longs, so an unset count reads as 0 rather than null. A group with no
	 * matching processes therefore looks the same as one that was never counted.
	 */
	private long allCount;
	private long activeCount;
	private long allEndCount;
	private long passCount;
	private long abortCount;
	private long giveUpCount;
	/**
	 * Held as text, so it carries whatever formatting its setter was given, and it cannot be
	 * summed or sorted numerically without parsing.
	 */
	private String percentage;

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getProcInnerName() {
		return procInnerName;
	}

	public void setProcInnerName(String procInnerName) {
		this.procInnerName = procInnerName;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public long getAllCount() {
		return allCount;
	}

	public void setAllCount(long allCount) {
		this.allCount = allCount;
	}

	public long getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(long activeCount) {
		this.activeCount = activeCount;
	}

	public long getAllEndCount() {
		return allEndCount;
	}

	public void setAllEndCount(long allEndCount) {
		this.allEndCount = allEndCount;
	}

	public long getPassCount() {
		return passCount;
	}

	public void setPassCount(long passCount) {
		this.passCount = passCount;
	}

	public long getAbortCount() {
		return abortCount;
	}

	public void setAbortCount(long abortCount) {
		this.abortCount = abortCount;
	}

	public long getGiveUpCount() {
		return giveUpCount;
	}

	public void setGiveUpCount(long giveUpCount) {
		this.giveUpCount = giveUpCount;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

}
