/*
 * Declares the entry points a business module calls when a record is added, changed, deleted or
 * checked. Each passes business and page-element identifiers plus the acting user, and returns a
 * list of ITriggerResult. newResultInstance supplies a result object for callers to fill.
 */
package com.caltetor.prj.eip_service.trigger.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.eip_service.trigger.entity.TriggerType;

import java.util.List;

public interface ITriggerService
{
    public List<ITriggerResult> onAdd(String busiId, String busiNo, String busiName, String pageElementId, UserProfile userProfile);

    public List<ITriggerResult> onAdd(String busiId, String busiNo, String busiName, String pageElementId, String pageElementNo, String pageElementName, UserProfile userProfile);

    /**
     * Only onChange takes an explicit TriggerType together with the source and target values.
     */
    public List<ITriggerResult> onChange(String busiId, String busiNo, String busiName, TriggerType triggerType, String pageElementId, Object sourceValue, Object targetValue, UserProfile userProfile);

    public List<ITriggerResult> onDelete(String busiId, String busiNo, String busiName, String pageElementId, String pageElementNo, String pageElementName, UserProfile userProfile);

    public List<ITriggerResult> check(String busiId, String busiNo, String busiName, String pageElementId, String pageElementNo, String pageElementName, UserProfile userProfile);

    public ITriggerResult newResultInstance();
}
