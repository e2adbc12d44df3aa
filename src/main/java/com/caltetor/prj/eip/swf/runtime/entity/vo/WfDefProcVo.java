/*
 * Holds two process name strings for one process definition, with no logic or checks.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

public class WfDefProcVo {

	// 流程名称
	private String procInnerName;
	// 流程定义名称
	private String procName;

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

}
