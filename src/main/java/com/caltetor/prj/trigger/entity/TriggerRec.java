/*
 * Persisted child record of a trigger, with transient getters that label its data range and exec
 * type codes.
 */
package com.caltetor.prj.trigger.entity;

import com.caltetor.prj.trigger.entity.base.BaseTriggerRec;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 实体类:触发事件子业务记录
 * @see com.caltetor.prj.trigger.entity.base.BaseTriggerRec
 * 
 */
@Entity
@Table(name = "EIP_TRIGGER_REC")
public class TriggerRec extends BaseTriggerRec{
	private static final long serialVersionUID = 1L;

	@Transient
	public String getDataRangeTypeDesc(){
		// Unknown codes give null; 0 reads 不限, 1 reads 执行时指定 and 2 reads 立即指定.
		return TriggerCommon.DataRange.getMap().get(this.getDataRangeType());
	}
	
	@Transient
	public String getExecTypeDesc(){
		return TriggerCommon.ExecType.getMap().get(this.getExecType());
	}
	
}
