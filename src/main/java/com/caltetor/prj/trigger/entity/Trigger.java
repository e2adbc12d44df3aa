/*
 * Persisted trigger event entity with extra members that are not stored: an in-memory list of
 * child records, and two getters that turn stored codes into Chinese labels through the lookup
 * maps in TriggerCommon.
 */
package com.caltetor.prj.trigger.entity;

import com.caltetor.prj.trigger.entity.base.BaseTrigger;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 实体类:触发事件
 * @see com.caltetor.prj.trigger.entity.base.BaseTrigger
 * 
 */
@Entity
@Table(name = "EIP_TRIGGER")
public class Trigger extends BaseTrigger{
	private static final long serialVersionUID = 1L;
	
	private List<TriggerRec> triggerRecs;
	
	@Transient
	public List<TriggerRec> getTriggerRecs() {
		return this.triggerRecs;
	}
	public void setTriggerRecs(List<TriggerRec> triggerRecs) {
		this.triggerRecs = triggerRecs;
	}
	
	@Transient
	public String getTriggerStatusDesc(){
		String desc = "";
		if(this.getTriggerStatus() != null){
			// Status 1 gives 启用 and 2 gives 停用; a code with no map entry yields null rather than
			// the empty string.
			desc = TriggerCommon.EnableStatus.getMap().get(this.getTriggerStatus());
		}
		return desc;
	}
	
	@Transient
	public String getAutoExecDesc(){
		String autoExecDesc = "";
		if(this.getAutoExec() != null){
			// A null flag leaves the empty string; TRUE reads 是 and FALSE reads 否.
			autoExecDesc = TriggerCommon.YesNo.getMap().get(this.getAutoExec());
		}
		return autoExecDesc;
	}
	
}
