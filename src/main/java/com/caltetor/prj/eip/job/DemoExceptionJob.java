/*
 * Demonstration job that prints the current tenant number, its own job key and the scheduler
 * instance id, pauses briefly, then always ends by throwing BaseRuntimeException so the failure
 * path of job execution can be exercised.
 */
package com.caltetor.prj.eip.job;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public class DemoExceptionJob implements IJob {

    @Override
    public void execute(JobExecutionContext context) {
        System.out.println("tenantNo:" + EIPService.getContextService().getTenantNo());
        System.out.println("job:" + context.getJobDetail().getKey());
        try {
            System.out.println(context.getScheduler().getSchedulerInstanceId());
        } catch (SchedulerException e) {
            e.printStackTrace();
        }

        try {
            // Sleeps for 3 milliseconds; an interrupt is printed and otherwise ignored.
            Thread.sleep(3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        throw new BaseRuntimeException("出错了");
    }
}
