/*
 * Sample handler that prints the trigger to standard output and returns a fixed partial-success
 * result without reading the data ranges.
 */
package com.caltetor.prj.trigger.handler;

import com.caltetor.prj.eip_service.trigger.entity.ITrigger;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.eip_service.trigger.handler.AbstractTriggerHandler;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerResult;

import java.util.List;

/**
 * 测试事件
 * 
 */
public class TestTrggerEvent implements AbstractTriggerHandler {

	@Override
	public ITriggerResult execute(ITrigger trigger, List<Object> dataRanges) {
		System.out.println("..........TestTrggerEvent..........");
		System.out.println(trigger);
		
		TriggerResult result = new TriggerResult();
		// Fixed figures whatever the input: 50 successes out of 1000 executions, status 3 and
		// message 部分成功.
		result.setExecCount(1000);
		result.setSuccessCount(50);
		result.setExecStatus(TriggerCommon.ExecStatus.PARTIAL_SUCCESS);
		result.setMessage(TriggerCommon.ExecStatus.PARTIAL_SUCCESS_DESC);
		return result;
	}

	@Override
	public ITriggerResult check(ITrigger trigger, List<Object> dataRanges) {
		// Returns null for every call.
		return null;
	}

}
