/*
 * Declares the trigger handler contract: execute acts on a trigger source against a list of target
 * positions, and check takes the same inputs; both return an ITriggerResult.
 */
package com.caltetor.prj.eip_service.trigger.handler;

import com.caltetor.prj.eip_service.trigger.entity.ITrigger;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;

import java.util.List;

public interface AbstractTriggerHandler
{
    public ITriggerResult execute(ITrigger trigger, List<Object> targetPositionList);

    public ITriggerResult check(ITrigger trigger, List<Object> targetPositionList);
}
