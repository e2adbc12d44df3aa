/*
 * Persisted record of one trigger execution; its transient getters turn stored progress and status
 * codes and the operation date into display text.
 */
package com.caltetor.prj.trigger.entity;

import com.caltetor.prj.trigger.entity.base.BaseTriggerExecInstance;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 事件执行流水（状态）实体类
 * 
 */
@Entity
@Table(name = "EIP_TRIGGER_EXEC_INSTANCE")
public class TriggerExecInstance extends
		BaseTriggerExecInstance {

	private static final long serialVersionUID = 1L;

	@Transient
	public String getExecProgressDesc(){
		// No null check: a null or unknown progress code gives null, and 2 gives 部分执行.
		return TriggerCommon.ExecProgress.getMap().get(this.getExecProgress());
	}
	
	@Transient
	public String getExecStatusDesc(){
		return TriggerCommon.ExecStatus.getMap().get(this.getExecStatus());
	}
	
	@Transient
	public String getOperDateDesc(){
		String operDateDesc = "";
		
		if(this.getOperDate() != null){
			// Date only, formatted in the JVM default time zone; a null date yields the empty
			// string.
			operDateDesc = DateFormatUtils.format(this.getOperDate(), "yyyy-MM-dd");
		}
		
		return operDateDesc;
	}
	
}
