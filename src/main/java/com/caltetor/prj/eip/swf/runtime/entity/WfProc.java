package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfProc;
import com.caltetor.prj.eip_service.workflow.ProcStatus;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 工作流实例
 */
@Entity
@Table(name="SWF_PROC", schema="")
public class WfProc extends BaseWfProc{
	private static final long serialVersionUID = 1L;
		
	/**
	 * 待办操作类型
	 */
	public static class TodoOper {
		/** 无操作 */
		public static final int NONE = 0;
		/** 插入待办任务 */
		public static final int INSERT = 1;
		/** 删除待办任务 */
		public static final int DELETE = 2;
	}

	
	public WfProc() {
	}

	public WfProc(String procId) {
		super(procId);
	}
	
	/**
	 * 流程放弃原因类型
	 *
	 */
	public static class AbortReasonType{
		public static final int GEIV_UP = 31;
		public static final int INTERVENE = 32;
		public static final int EXC = 33;
		public static final int OVER_TIME = 34;
	}

	/**
	 * Sets the four fields through the inherited setters; every other field keeps its base-class
	 * default.
	 */
	public WfProc(String procId,String proc_def_id,String proc_inner_name,int proc_status)
	{
		super.setProcId(procId);
		super.setProcDefId(proc_def_id);
		super.setProcInnerName(proc_inner_name);
		super.setProcStatus(proc_status);
	}
	
	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof WfProc) ) return false;
		WfProc castOther = (WfProc) other;
		// StringUtils.equals treats two null procIds as equal, so two processes without an id
		// compare equal; hashCode uses the same single field so equal objects hash alike.
		return StringUtils.equals(getProcId(), castOther.getProcId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getProcId())
				.toHashCode();
	}
	
	@Transient
	public boolean isActive()
	{
		if(ProcStatus.ACTIVE.getValue() == this.getProcStatus())
			return true;
		else
			return false;
	}
	
	/**
	 * 流程当前状态的中文描述，带不同的状态颜色
	 * @return 带颜色标记的状态描述
	 */
	@Transient
	public String getProcStatusDescForColor()
	{		
		// Resolves the stored numeric status to a ProcStatus, takes its color from the color code
		// table by the status's string form and its display text, and returns them as <font
		// color='color'>text</font>.
		StringBuilder value = new StringBuilder();
		value.append("<font color='");
		value.append(ProcStatus.getColorCodeTable().getDisplay(ProcStatus.valueOf(this.getProcStatus()).toString()));
		value.append("'>");
		value.append(ProcStatus.valueOf(this.getProcStatus()).getDisplay());
		value.append("</font>");
		return value.toString();
	}

}
