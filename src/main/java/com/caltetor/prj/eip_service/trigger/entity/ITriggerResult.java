/*
 * Declares the getter and setter pairs for one trigger execution result: when it ran, its data
 * range, a message, how many items were executed and how many succeeded, and an integer status.
 */
package com.caltetor.prj.eip_service.trigger.entity;

import java.util.Date;

public interface ITriggerResult
{
    public Date getExecDate();

    public String getDataRange();

    public String getMessage();

    public int getExecCount();

    public int getSuccessCount();

    public int getExecStatus();

    public void setExecDate(Date date);

    public void setDataRange(String dataRange);

    public void setMessage(String message);

    public void setExecCount(int count);

    public void setSuccessCount(int successCount);

    public void setExecStatus(int status);
}
