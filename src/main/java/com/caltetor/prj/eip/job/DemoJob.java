/*
 * Demonstration job that prints the tenant number, its job key and the scheduler instance id, and
 * fetches its job parameters through the job schedule service without using them.
 */
package com.caltetor.prj.eip.job;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public class DemoJob implements IJob {

    @Override
    public void execute(JobExecutionContext context) {
        System.out.println("tenantNo:" + EIPService.getContextService().getTenantNo());
        System.out.println("job:" + context.getJobDetail().getKey());
        EIPService.getJobScheduleService().getJobParams(context);
        try {
            // A SchedulerException here is only printed; the job still completes normally.
            System.out.println(context.getScheduler().getSchedulerInstanceId());
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }
}
