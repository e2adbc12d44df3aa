/*
 * Persisted execution result that is also an ITriggerResult, so a handler can return it directly;
 * one transient getter labels its status code.
 */
package com.caltetor.prj.trigger.entity;

import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.trigger.entity.base.BaseTriggerResult;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 触发事件执行结果实体类
 * @see com.caltetor.prj.trigger.entity.base.BaseTriggerResult
 * 
 */
@Entity
@Table(name = "EIP_TRIGGER_RESULT")
public class TriggerResult extends BaseTriggerResult implements ITriggerResult{

	private static final long serialVersionUID = 1L;

	@Transient
	public String getExecStatusDesc(){
		// Status 3 reads 部分成功; codes outside 0 to 3 give null.
		return TriggerCommon.ExecStatus.getMap().get(this.getExecStatus());
	}
}
