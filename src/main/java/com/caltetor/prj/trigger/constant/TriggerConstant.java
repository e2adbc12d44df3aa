/*
 * Holds the module ID and operation name that AuthCheck annotations use for trigger permissions.
 */
package com.caltetor.prj.trigger.constant;

public interface TriggerConstant
{
    public static final String MODULE_ID = "EIPTRIGGER";
    public static final String AUTH_OPER_NAME = "TRIGGERMANAGE";
}
